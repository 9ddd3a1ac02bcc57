/*
 * Dataset record as read back from storage, with creation and modification times held as epoch
 * milliseconds, plus a move strategy that no read path in DataSetDaoImpl fills.
 */
package kd.bos.mservice.extreport.manage.model;

import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.extreport.manage.model.MoveStrategyType;

public class DataSetVO {
	private String dataSetID;
	private String dataSetName;
	private String dataSetGroupID;
	private String description;
	private String type;
	private String creatorId;
	/**
	 * Epoch milliseconds, as the DAO produces them from database timestamps.
	 */
	private long createTime;
	private long modifyTime;
	/**
	 * Set only through setStrategy; copyValue and the DAO row mapping leave it null on a new
	 * instance.
	 */
	private MoveStrategyType strategy;

	/**
	 * 从报表信息复制数据集信息
	 */
	public void copyValue(ExtReportVO extReportVO) {
		// Maps the report id, name and group id onto the dataset fields, and takes the type from
		// getDataSetType. Strategy is not touched, so an instance that is reused keeps its earlier
		// strategy.
		this.dataSetID = extReportVO.getExtReportID();
		this.dataSetName = extReportVO.getExtReportName();
		this.dataSetGroupID = extReportVO.getExtReportGroupID();
		this.description = extReportVO.getDescription();
		this.type = extReportVO.getDataSetType();
		this.creatorId = extReportVO.getCreatorId();
		this.createTime = extReportVO.getCreateTime();
		this.modifyTime = extReportVO.getModifyTime();
	}

	public String getDataSetID() {
		return this.dataSetID;
	}
	public void setDataSetID(String dataSetID) {
		this.dataSetID = dataSetID;
	}
	public String getDataSetName() {
		return this.dataSetName;
	}
	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}
	public String getDataSetGroupID() {
		return this.dataSetGroupID;
	}
	public void setDataSetGroupID(String dataSetGroupID) {
		this.dataSetGroupID = dataSetGroupID;
	}
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCreatorId() {
		return this.creatorId;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public long getCreateTime() {
		return this.createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getModifyTime() {
		return this.modifyTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	public MoveStrategyType getStrategy() {
		return this.strategy;
	}
	public void setStrategy(MoveStrategyType strategy) {
		this.strategy = strategy;
	}
}
