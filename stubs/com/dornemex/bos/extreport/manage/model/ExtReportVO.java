// Stand-in for the platform's class com.dornemex.bos.extreport.manage.model.ExtReportVO.
package com.dornemex.bos.extreport.manage.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

public class ExtReportVO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String extReportID;
	private String extReportName;
	private String extReportGroupID;
	private String description;
	private String creatorId;
	private long createTime;
	private long modifyTime;
	private String dataSetType;
	private String extRptType;
	private String templateType;
	private int level;
	private boolean copy;
	private boolean preset;
	private MoveStrategyType strategy;
	private LinkedList<String> cicleList = new LinkedList<>();
	private HashMap<String, String> idMapped = new HashMap<>();

	public String getExtReportID() {
		return extReportID;
	}

	public void setExtReportID(String extReportID) {
		this.extReportID = extReportID;
	}

	public String getExtReportName() {
		return extReportName;
	}

	public void setExtReportName(String extReportName) {
		this.extReportName = extReportName;
	}

	public String getExtReportGroupID() {
		return extReportGroupID;
	}

	public void setExtReportGroupID(String extReportGroupID) {
		this.extReportGroupID = extReportGroupID;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getDataSetType() {
		return dataSetType;
	}

	public void setDataSetType(String dataSetType) {
		this.dataSetType = dataSetType;
	}

	public String getExtRptType() {
		return extRptType;
	}

	public void setExtRptType(String extRptType) {
		this.extRptType = extRptType;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isCopy() {
		return copy;
	}

	public void setCopy(boolean copy) {
		this.copy = copy;
	}

	public boolean isPreset() {
		return preset;
	}

	public void setPreset(boolean preset) {
		this.preset = preset;
	}

	public MoveStrategyType getStrategy() {
		return strategy;
	}

	public void setStrategy(MoveStrategyType strategy) {
		this.strategy = strategy;
	}

	public LinkedList<String> getCicleList() {
		return cicleList;
	}

	public void setCicleList(LinkedList<String> cicleList) {
		this.cicleList = cicleList;
	}

	public HashMap<String, String> getIdMapped() {
		return idMapped;
	}

	public void setIdMapped(HashMap<String, String> idMapped) {
		this.idMapped = idMapped;
	}
}
