/*
 * Serializable holder for a report's filter settings: parameter descriptions, saved filter
 * schemes, an associate map from a key to a list of strings, a default-entry flag and value, a
 * share strategy number and a hyperlink flag. Every setter stores the given reference as is, so
 * later changes to a passed list or map show through the getters.
 */
package kd.bos.mservice.extreport.old.rpts.web.vo;

import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.old.rpts.web.filter.FilterSchemeInfo;

public class FilterInfo implements Serializable {

	/**
	 * Fixed so that serialized forms stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 4585871870073293001L;

	private List<ReportParamDescription> paramList;

	private List<FilterSchemeInfo> schemeList;

	/**
	 * Has no access modifier, so code in the same package can read or replace it without going
	 * through the accessors.
	 */
	Map<String, List<String>> associate;

	private boolean hasDefaultEnter; // 默认录入
	private String defaultEnter; // 默认录入

	private int shareStrategy;

	private boolean isHyperLink;

	public List<FilterSchemeInfo> getSchemeList() {
		return schemeList;
	}

	public void setSchemeList(List<FilterSchemeInfo> schemeList) {
		this.schemeList = schemeList;
	}

	public List<ReportParamDescription> getParamList() {
		return paramList;
	}

	public void setParamList(List<ReportParamDescription> paramList) {
		this.paramList = paramList;
	}

	public Map<String, List<String>> getAssociate() {
		return associate;
	}

	public void setAssociate(Map<String, List<String>> associate) {
		this.associate = associate;
	}

	public boolean isHasDefaultEnter() {
		return hasDefaultEnter;
	}

	public void setHasDefaultEnter(boolean hasDefaultEnter) {
		this.hasDefaultEnter = hasDefaultEnter;
	}

	public String getDefaultEnter() {
		return defaultEnter;
	}

	public void setDefaultEnter(String defaultEnter) {
		this.defaultEnter = defaultEnter;
	}

	public void setShareStrategy(int shareStrategy) {
		this.shareStrategy = shareStrategy;
	}

	public int getShareStrategy() {
		return shareStrategy;
	}

	/**
	 * The accessors are isHyperLink and setHyperLink, so bean tools see this property as
	 * hyperLink.
	 */
	public boolean isHyperLink() {
		return isHyperLink;
	}

	public void setHyperLink(boolean isHyperLink) {
		this.isHyperLink = isHyperLink;
	}

}
