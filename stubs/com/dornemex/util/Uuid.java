// Stand-in for the platform's class com.dornemex.util.Uuid.
package com.dornemex.util;

import java.io.Serializable;
import java.util.UUID;

public final class Uuid implements Serializable {
	private static final long serialVersionUID = 1L;

	private final UUID uuid;

	private Uuid(UUID uuid) {
		this.uuid = uuid;
	}

	public static Uuid create() {
		return new Uuid(UUID.randomUUID());
	}

	@Override
	public String toString() {
		return uuid.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Uuid && ((Uuid) o).uuid.equals(uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
