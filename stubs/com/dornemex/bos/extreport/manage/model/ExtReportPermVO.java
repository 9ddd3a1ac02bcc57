// Stand-in for the platform's class com.dornemex.bos.extreport.manage.model.ExtReportPermVO.
package com.dornemex.bos.extreport.manage.model;

import java.io.Serializable;

public class ExtReportPermVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean published;
	private boolean printPermitted;
	private boolean exportPermitted;
	private boolean saveSnapshotPermitted;

	public void setPublished(boolean published) {
		this.published = published;
	}

	public boolean isPrintPermitted() {
		return printPermitted;
	}

	public void setPrintPermitted(boolean printPermitted) {
		this.printPermitted = printPermitted;
	}

	public boolean isExportPermitted() {
		return exportPermitted;
	}

	public void setExportPermitted(boolean exportPermitted) {
		this.exportPermitted = exportPermitted;
	}

	public boolean isSaveSnapshotPermitted() {
		return saveSnapshotPermitted;
	}

	public void setSaveSnapshotPermitted(boolean saveSnapshotPermitted) {
		this.saveSnapshotPermitted = saveSnapshotPermitted;
	}
}
