/*
 * Display form of a snapshot: ids and name taken from an ExtReportSnapInfoPO, plus creator and
 * modifier names and times held as strings. The PO constructor fills only the four id and name
 * fields, so the names and times stay null unless set separately.
 */
package kd.bos.mservice.extreport.snapcenter.model;

public class ExtReportSnapInfoVO {
	private String snapId;
	private String snapName;
	private String snapGroupId;
	private String reportId;
	private String creatorName;
	private String modifierName;
	/**
	 * Each time is held twice as a String, a plain one and a formatted one, both supplied by the
	 * caller; nothing here derives one from the other.
	 */
	private String createTime;
	private String createFormatTime;
	private String modifyTime;
	private String modifyFormatTime;

	public ExtReportSnapInfoVO() {
	}

	/**
	 * Copies the values from po, which must not be null: po.getId() on null throws
	 * NullPointerException.
	 */
	public ExtReportSnapInfoVO(ExtReportSnapInfoPO po) {
		this.snapId = po.getId();
		this.snapName = po.getName();
		this.snapGroupId = po.getSnapGroupId();
		this.reportId = po.getReportId();
	}

	public String getSnapId() {
		return this.snapId;
	}
	public void setSnapId(String snapId) {
		this.snapId = snapId;
	}
	public String getSnapName() {
		return this.snapName;
	}
	public void setSnapName(String snapName) {
		this.snapName = snapName;
	}
	public String getSnapGroupId() {
		return this.snapGroupId;
	}
	public void setSnapGroupId(String snapGroupId) {
		this.snapGroupId = snapGroupId;
	}
	public String getReportId() {
		return this.reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public String getModifierName() {
		return this.modifierName;
	}
	public void setModifierName(String modifierName) {
		this.modifierName = modifierName;
	}
	public String getCreateTime() {
		return this.createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getCreateFormatTime() {
		return this.createFormatTime;
	}
	public void setCreateFormatTime(String createFormatTime) {
		this.createFormatTime = createFormatTime;
	}
	public String getModifyTime() {
		return this.modifyTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public void setModifyFormatTime(String modifyFormatTime) {
		this.modifyFormatTime = modifyFormatTime;
	}
}
