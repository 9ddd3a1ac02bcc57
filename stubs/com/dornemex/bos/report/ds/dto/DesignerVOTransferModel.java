// Stand-in for the platform's class com.dornemex.bos.report.ds.dto.DesignerVOTransferModel.
package com.dornemex.bos.report.ds.dto;

import com.dornemex.bos.report.ds.vo.DesignerVO;
import java.io.Serializable;

public class DesignerVOTransferModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private DesignerVO metaData;
	private DesignerVO updateResult;
	private int rows;
	private int cols;
	private int qsSize;
	private int qsMaxCells;
	private int pageMaxCells;
	private String tag;
	private Object[] data;

	public DesignerVO getMetaData() {
		return metaData;
	}

	public void setMetaData(DesignerVO metaData) {
		this.metaData = metaData;
	}

	public void setUpdateResult(DesignerVO updateResult) {
		this.updateResult = updateResult;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getCols() {
		return cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}

	public void setQsSize(int qsSize) {
		this.qsSize = qsSize;
	}

	public void setQsMaxCells(int qsMaxCells) {
		this.qsMaxCells = qsMaxCells;
	}

	public void setPageMaxCells(int pageMaxCells) {
		this.pageMaxCells = pageMaxCells;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Object[] getData() {
		return data;
	}

	public void setData(Object[] data) {
		this.data = data;
	}
}
