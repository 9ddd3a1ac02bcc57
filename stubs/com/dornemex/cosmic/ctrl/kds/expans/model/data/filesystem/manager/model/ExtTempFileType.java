// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtTempFileType.
package com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model;

public enum ExtTempFileType {
	TEMP_QS("qs");

	private final String folder;

	ExtTempFileType(String folder) {
		this.folder = folder;
	}

	public String getFolder() {
		return folder;
	}
}
