// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.impl.AbstractSimilarRowset.
package com.dornemex.bos.datawizard.edd.web.filter.impl;

import com.dornemex.bos.datawizard.edd.web.filter.ISuppliedValueDescription;

public abstract class AbstractSimilarRowset implements ISuppliedValueDescription {
	private static final long serialVersionUID = 1L;
	private String textFieldName;
	private String valueFieldName;
	private int dataSourceType;
	private String persistenceModel;
	private String reportId;

	public String getTextFieldName() {
		return textFieldName;
	}

	public void setTextFieldName(String textFieldName) {
		this.textFieldName = textFieldName;
	}

	public String getValueFieldName() {
		return valueFieldName;
	}

	public void setValueFieldName(String valueFieldName) {
		this.valueFieldName = valueFieldName;
	}

	public int getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(int dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public String getPersistenceModel() {
		return persistenceModel;
	}

	public void setPersistenceModel(String persistenceModel) {
		this.persistenceModel = persistenceModel;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}
}
