/*
 * Holds a data set id and that data set's parameter list.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import java.util.List;

import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;

/**
 * 级联源对象
 */
public class LinkageVO {
	
	String datasetId;
	
	List<Parameter> parameters;

	public String getDatasetId() {
		return datasetId;
	}

	/**
	 * The argument named sourceId is stored as the data set id.
	 */
	public void setDatasetId(String sourceId) {
		this.datasetId = sourceId;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * The argument is stored as the parameter list as given.
	 */
	public void setParameters(List<Parameter> colums) {
		this.parameters = colums;
	}

}
