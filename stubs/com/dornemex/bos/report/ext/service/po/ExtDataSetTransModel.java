// Stand-in for the platform's class com.dornemex.bos.report.ext.service.po.ExtDataSetTransModel.
package com.dornemex.bos.report.ext.service.po;

import java.io.Serializable;
import java.util.Map;

import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

// A data set sent to the designer: the data set, its output parameters, its column metadata and row count.
public class ExtDataSetTransModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private ExtDataSet extDataSet;
	private Map<String, IParameter> outputParameters;
	private DesignerVO metaData;
	private int totalRow;
	private int cols;
	private String tag;

	public static ExtDataSetTransModel assembleExtDataSetTransModel(ExtDataSet extDataSet,
			Map<String, IParameter> outputParameters) {
		ExtDataSetTransModel model = new ExtDataSetTransModel();
		model.extDataSet = extDataSet;
		model.outputParameters = outputParameters;
		return model;
	}

	public DesignerVO getMetaData() {
		return metaData;
	}

	public void setMetaData(DesignerVO metaData) {
		this.metaData = metaData;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
