// Stand-in for the platform's class com.dornemex.bos.report.ds.dto.DesignerVOTransferSegment.
package com.dornemex.bos.report.ds.dto;

import com.dornemex.bos.report.ds.vo.DesignerVO;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DesignerVOTransferSegment implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean hasNext;
	private int rowCount;
	private List<DesignerVO> rows = new ArrayList<>();

	public void appendRow(DesignerVO row) {
		rows.add(row);
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public List<DesignerVO> getRows() {
		return rows;
	}

	public void setRows(List<DesignerVO> rows) {
		this.rows = rows;
	}
}
