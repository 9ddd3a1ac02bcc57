// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.model.AbstractQingFileType.
package com.dornemex.bos.qing.filesystem.manager.model;

import java.io.Serializable;

// A kind of file: names the folder, below the data folder, that holds files of this kind.
public abstract class AbstractQingFileType implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	protected AbstractQingFileType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// the folder below the data folder, e.g. "temp/export"
	public abstract String getFolder();

	@Override
	public String toString() {
		return name;
	}
}
