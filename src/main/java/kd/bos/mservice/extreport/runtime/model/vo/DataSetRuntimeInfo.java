/*
 * Carries runtime facts about one data set: its ID, name, group, description, whether it has a
 * model or a filter, and a cache ID.
 */
package kd.bos.mservice.extreport.runtime.model.vo;

public class DataSetRuntimeInfo {
	private String dataSetId;
	private String dataSetName;
	private String dataSetGroupId;
	private String description;
	/**
	 * hasModel and hasFilter default to false, so an unset instance reports a data set with
	 * neither a model nor a filter.
	 */
	private boolean hasModel;
	private boolean hasFilter;
	/**
	 * cacheId starts as null and can only be written through this class.
	 */
	private String cacheId;

	public void setDataSetId(String dataSetId) {
		this.dataSetId = dataSetId;
	}
	public String getDataSetName() {
		return this.dataSetName;
	}
	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}
	public void setDataSetGroupId(String dataSetGroupId) {
		this.dataSetGroupId = dataSetGroupId;
	}
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isHasModel() {
		return this.hasModel;
	}
	public void setHasModel(boolean hasModel) {
		this.hasModel = hasModel;
	}
	public boolean isHasFilter() {
		return this.hasFilter;
	}
	public void setHasFilter(boolean hasFilter) {
		this.hasFilter = hasFilter;
	}
	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}
}
