/*
 * Wraps one page of statistics results: an untyped data payload plus the current page, the page
 * size and the total row count.
 */
package kd.bos.mservice.extreport.managekit.establish.model;

public class RptStatisticVo {
	private Object data;
	private Integer currentPage;
	private Integer pageSize;
	/**
	 * All paging fields are boxed and start as null; nothing here derives a page count from
	 * totalRow and pageSize.
	 */
	private Integer totalRow;

	public Object getData() {
		return this.data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public void setCurrentPage(Integer currentPage) {
		this.currentPage = currentPage;
	}
	public Integer getPageSize() {
		return this.pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public Integer getTotalRow() {
		return this.totalRow;
	}
	public void setTotalRow(Integer totalRow) {
		this.totalRow = totalRow;
	}
}
