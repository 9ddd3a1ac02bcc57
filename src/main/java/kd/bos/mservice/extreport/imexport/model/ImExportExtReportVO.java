/*
 * Mutable value object that describes one extended report or data set in an import or export
 * package: its ID, name, description, group, template, type and strategy texts, plus lists of
 * related IDs and outbound link IDs. The nested ImportStrategyType enum names what to do with a
 * model that already exists (ignore, overwrite or rename). It also converts those choices to and
 * from their stored text.
 */
package kd.bos.mservice.extreport.imexport.model;

import com.dornemex.bos.qing.util.LogUtil;

import java.util.List;

public class ImExportExtReportVO {

	public enum ImportStrategyType {
		/**
		 * 忽略已存在的模型
		 */
		ignore,
		/**
		 * 覆盖已存在的模型
		 */
		overwrite,
		/**
		 * 自动重命名
		 */
		rename;

		/**
		 * The stored form is the constant's exact name, which fromPersistance turns back into the
		 * constant.
		 */
		public String toPersistance() {
			return name();
		}

		/**
		 * An unknown name, a wrongly cased name or null makes valueOf throw, which is logged and
		 * turned into a null return, so callers must check for null; for example "rename" gives
		 * rename, but "Rename" gives null.
		 */
		public static ImportStrategyType fromPersistance(String name) {
			try {
				return ImportStrategyType.valueOf(name);
			} catch (Exception e) {
				LogUtil.error("StrategyType Error, name:" + name);
				return null;
			}
		}
	}

	private String extreportID;
	private String extreportName;
	private String description;
	private String templateType;
	private String extreportGroupID;
	private String extreportGroupName;
	private String publishStrategy;
	/**
	 * Kept as plain text, not as ImportStrategyType, and nothing in this class checks that it
	 * matches a constant name.
	 */
	private String strategy;
	private String extRptType;
	private String dataSetType;
	/**
	 * The setters for this list and the outbound link list store the caller's reference as given,
	 * with no copy, so later changes made by the caller show through the getters.
	 */
	private List<String> relativeIds;
	private List<String> outLinkIds;// 外链信息

	
	public String getPublishStrategy() {
		return publishStrategy;
	}

	public void setPublishStrategy(String publishStrategy) {
		this.publishStrategy = publishStrategy;
	}

	public String getExtRptType() {
		return extRptType;
	}

	public void setExtRptType(String extRptType) {
		this.extRptType = extRptType;
	}

	public List<String> getRelativeIds() {
		return relativeIds;
	}

	public void setRelativeIds(List<String> relativeIds) {
		this.relativeIds = relativeIds;
	}

	public List<String> getOutLinkIds() {
		return outLinkIds;
	}

	public void setOutLinkIds(List<String> outLinkIds) {
		this.outLinkIds = outLinkIds;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public String getDataSetType() {
		return dataSetType;
	}

	public void setDataSetType(String dataSetType) {
		this.dataSetType = dataSetType;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public String getExtreportID() {
		return extreportID;
	}

	public void setExtreportID(String extreportID) {
		this.extreportID = extreportID;
	}

	public String getExtreportName() {
		return extreportName;
	}

	public void setExtreportName(String extreportName) {
		this.extreportName = extreportName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExtreportGroupID() {
		return extreportGroupID;
	}

	public void setExtreportGroupID(String extreportGroupID) {
		this.extreportGroupID = extreportGroupID;
	}

	public String getExtreportGroupName() {
		return extreportGroupName;
	}

	public void setExtreportGroupName(String extreportGroupName) {
		this.extreportGroupName = extreportGroupName;
	}

}
