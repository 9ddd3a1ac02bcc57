/*
 * Request parameters for creating a report snapshot: the source report and publish, the snapshot
 * name and target group, flags for saving hyperlinks and overwriting, and a list of filter
 * parameters. The nested classes hold each parameter's name, data type and chosen values with
 * their display text.
 */
package kd.bos.mservice.extreport.runtime.model.vo;

import java.util.List;

/**
 * 生成快照的请求参数
 */
public class ExtReportSnapSavingModel {

	private String reportId;
	private String reportName;
	/**
	 * Report name, report group name, snap group type and snap group name have getters but no
	 * setters in this class.
	 */
	private String reportGroupName;
	private String publishId;
	private String snapName;
	private String snapGroupId;
	private String snapGroupType;
	private String snapGroupName;
	/**
	 * Both flags are boxed Booleans, so an absent value arrives as null; a check such as
	 * Boolean.TRUE.equals treats null as false without throwing.
	 */
	private Boolean saveHyperLink;
	private Boolean overwriteSnap;
	/**
	 * filterParam is null until set; there is no default empty list.
	 */
	private List<FilterParam> filterParam;

	public String getReportId() {
		return reportId;
	}
	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
	public String getReportName() {
		return reportName;
	}
	public String getReportGroupName() {
		return reportGroupName;
	}
	public String getPublishId() {
		return publishId;
	}
	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}
	public String getSnapName() {
		return snapName;
	}
	public void setSnapName(String snapName) {
		this.snapName = snapName;
	}
	public String getSnapGroupId() {
		return snapGroupId;
	}
	public void setSnapGroupId(String snapGroupId) {
		this.snapGroupId = snapGroupId;
	}
	public String getSnapGroupType() {
		return snapGroupType;
	}
	public String getSnapGroupName() {
		return snapGroupName;
	}
	public Boolean getSaveHyperLink() {
		return saveHyperLink;
	}
	public void setSaveHyperLink(Boolean saveHyperLink) {
		this.saveHyperLink = saveHyperLink;
	}
	public Boolean getOverwriteSnap() {
		return overwriteSnap;
	}
	public void setOverwriteSnap(Boolean overwriteSnap) {
		this.overwriteSnap = overwriteSnap;
	}
	public List<FilterParam> getFilterParam() {
		return filterParam;
	}
	public void setFilterParam(List<FilterParam> filterParam) {
		this.filterParam = filterParam;
	}

	/**
	 * 过滤参数
	 */
	public static class FilterParam {
		private String paramName;
		private String dataType;
		/**
		 * Each parameter may carry several values, each a value and text pair.
		 */
		private List<FilterParamValue> paramVars;

		public void setParamName(String paramName) {
			this.paramName = paramName;
		}
		public void setDataType(String dataType) {
			this.dataType = dataType;
		}
		public void setParamVars(List<FilterParamValue> paramVars) {
			this.paramVars = paramVars;
		}

		/**
		 * 过滤参数值
		 */
		public static class FilterParamValue {
			/**
			 * value is the filter value and text its display label; only value can be read back
			 * here.
			 */
			private String value;
			private String text;

			public String getValue() {
				return value;
			}
			public void setValue(String value) {
				this.value = value;
			}
			public void setText(String text) {
				this.text = text;
			}
		}
	}
}
