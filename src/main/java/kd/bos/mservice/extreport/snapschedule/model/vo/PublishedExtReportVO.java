/*
 * Holder describing one published report: the publish entry's id, name, target type and path, the
 * report's id and name, the ids and names of the publish and report creators, a creation time and
 * a preset flag. Values are stored as given, with no checks.
 */
package kd.bos.mservice.extreport.snapschedule.model.vo;

public class PublishedExtReportVO {
	private String publishId;
	private String publishName;
	/**
	 * A primitive int, so an unset target type reads as 0.
	 */
	private int publishTargetType;
	private String path;
	private String reportId;
	private String reportName;
	private String publishCreatorId;
	private String publishCreatorName;
	private String reportCreatorId;
	private String reportCreatorName;
	/**
	 * A long, so an unset creation time reads as 0 rather than null.
	 */
	private long createTime;
	/**
	 * False until setPreset is called; it is read through isPreset.
	 */
	private boolean preset;

	public String getPublishId() {
		return this.publishId;
	}
	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}
	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}
	public int getPublishTargetType() {
		return this.publishTargetType;
	}
	public void setPublishTargetType(int publishTargetType) {
		this.publishTargetType = publishTargetType;
	}
	public String getPath() {
		return this.path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getReportId() {
		return this.reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public String getReportName() {
		return this.reportName;
	}
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}
	public void setPublishCreatorId(String publishCreatorId) {
		this.publishCreatorId = publishCreatorId;
	}
	public void setPublishCreatorName(String publishCreatorName) {
		this.publishCreatorName = publishCreatorName;
	}
	public void setReportCreatorId(String reportCreatorId) {
		this.reportCreatorId = reportCreatorId;
	}
	public void setReportCreatorName(String reportCreatorName) {
		this.reportCreatorName = reportCreatorName;
	}
	public long getCreateTime() {
		return this.createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public boolean isPreset() {
		return this.preset;
	}
	public void setPreset(boolean preset) {
		this.preset = preset;
	}
}
