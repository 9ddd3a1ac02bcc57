// Stand-in for the platform's class com.dornemex.bos.qing.util.pagination.PaginationUtil.
package com.dornemex.bos.qing.util.pagination;

public class PaginationUtil {

	private PaginationUtil() {
	}

	// keeps the target page within 1..last page, and works out the offset of its first row
	public static PaginationRequestData getCorrectRequestData(Integer totalRows, Integer targetPage, Integer pageSize) {
		int total = totalRows == null || totalRows < 0 ? 0 : totalRows;
		int size = pageSize == null || pageSize <= 0 ? (total > 0 ? total : 1) : pageSize;
		int lastPage = total == 0 ? 1 : (total + size - 1) / size;
		int page = targetPage == null || targetPage < 1 ? 1 : Math.min(targetPage, lastPage);
		PaginationRequestData data = new PaginationRequestData();
		data.setTotalRow(total);
		data.setPageSize(size);
		data.setTargetPage(page);
		data.setOffSet((page - 1) * size);
		return data;
	}
}
