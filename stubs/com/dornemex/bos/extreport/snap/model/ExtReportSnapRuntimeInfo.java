// Stand-in for the platform's class com.dornemex.bos.extreport.snap.model.ExtReportSnapRuntimeInfo.
package com.dornemex.bos.extreport.snap.model;

import java.io.Serializable;

public class ExtReportSnapRuntimeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean hasPrintPermission;
	private boolean hasExportPermission;
	private boolean hasSaveSnapshotPermission;

	public boolean isHasPrintPermission() {
		return hasPrintPermission;
	}

	public void setHasPrintPermission(boolean hasPrintPermission) {
		this.hasPrintPermission = hasPrintPermission;
	}

	public boolean isHasExportPermission() {
		return hasExportPermission;
	}

	public void setHasExportPermission(boolean hasExportPermission) {
		this.hasExportPermission = hasExportPermission;
	}

	public boolean isHasSaveSnapshotPermission() {
		return hasSaveSnapshotPermission;
	}

	public void setHasSaveSnapshotPermission(boolean hasSaveSnapshotPermission) {
		this.hasSaveSnapshotPermission = hasSaveSnapshotPermission;
	}
}
