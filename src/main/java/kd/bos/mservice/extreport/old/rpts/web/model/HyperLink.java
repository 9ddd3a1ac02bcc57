/*
 * Describes one jump target of a cell link. It holds the report to open (id, name, alias, system
 * and domain), parameter values or a raw params string, an optional id list, a URL, a UI type and
 * a default flag. TargetType records the kind of target: CellModel sets STRING_LINK for string
 * links, and TargetType.getType maps a text prefix to a kind.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import java.util.List;

public class HyperLink {
	private String reportId;

	private String reportName;
	
	private String systemId;
	
	private String domain;

	private String reportAlias;

	private List<ParamValue> paramValues;

	/**
	 * Exposed through isDefaultLink and setDefaultLink, so bean tools see a property named
	 * defaultLink.
	 */
	private boolean isDefaultLink;

	private List<String> idList;

	private String url;
	
	private String uiType;

	/**
	 * Null until setType is called; LinkModel.addHyperLink leaves it unset.
	 */
	private TargetType type;

	private String operateState;

	private String params;

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public List<ParamValue> getParamValues() {
		return paramValues;
	}

	public void setParamValues(List<ParamValue> paramValues) {
		this.paramValues = paramValues;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public void setIdList(List<String> idList) {
		this.idList = idList;
	}

	public List<String> getIdList() {
		return idList;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUiType(String uiType) {
		this.uiType = uiType;
	}

	public String getUiType() {
		return uiType;
	}

	public void setDefaultLink(boolean isDefaultLink) {
		this.isDefaultLink = isDefaultLink;
	}

	public boolean isDefaultLink() {
		return isDefaultLink;
	}

	public String getOperateState() {
		return operateState;
	}

	public void setOperateState(String operateState) {
		this.operateState = operateState;
	}

	public void setReportAlias(String reportAlias) {
		this.reportAlias = reportAlias;
	}

	public String getReportAlias() {
		return reportAlias;
	}

	public static enum UIType {
		UI_DETAIL, UI_LIST;
	}

	public static enum TargetType {
		CUSTOM_HYPER, SUB_REPORT, BILL_HYPER, STRING_LINK;

		/**
		 * Matches the whole prefix exactly, including the trailing colon. "BILL_LINK:" gives
		 * BILL_HYPER, while "BILL_LINK" or null gives null; SUB_REPORT and STRING_LINK are never
		 * returned here.
		 */
		public static TargetType getType(String HYPERLINK_PREFIX) {
			if ("CUSTOM_JUMPER:".equals(HYPERLINK_PREFIX)) {
				return CUSTOM_HYPER;
			} else if ("BILL_LINK:".equals(HYPERLINK_PREFIX)) {
				return BILL_HYPER;
			}
			return null;
		}
	}

	public TargetType getType() {
		return type;
	}

	public void setType(TargetType type) {
		this.type = type;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

}
