// Stand-in for the platform's class com.dornemex.bos.qing.common.namespace.NameSpace.
package com.dornemex.bos.qing.common.namespace;

public enum NameSpace {
	user, preset, publish, system;

	public String toPersistance() {
		return name();
	}
}
