// Stand-in for the platform's class com.dornemex.bos.qing.util.pagination.PaginationRequestData.
package com.dornemex.bos.qing.util.pagination;

import java.io.Serializable;

public class PaginationRequestData implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer totalRow = 0;
	private Integer targetPage = 1;
	private Integer pageSize = 0;
	private Integer offSet = 0;

	public Integer getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(Integer totalRow) {
		this.totalRow = totalRow;
	}

	public Integer getTargetPage() {
		return targetPage;
	}

	public void setTargetPage(Integer targetPage) {
		this.targetPage = targetPage;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getOffSet() {
		return offSet;
	}

	public void setOffSet(Integer offSet) {
		this.offSet = offSet;
	}
}
