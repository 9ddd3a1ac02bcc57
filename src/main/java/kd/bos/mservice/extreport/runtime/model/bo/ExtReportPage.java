/*
 * Tracks one open report page: its id, the report implementation behind it, the time of last
 * access, and the current filter values with their captions. getReportInfo asks the report for its
 * runtime info and stamps this page's id on it.
 */
package kd.bos.mservice.extreport.runtime.model.bo;

import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportRuntimeInfo;

public class ExtReportPage {

	public static final String PARAM_KEY_PAGESETUP = "pageSetup";
	
	public static final String ACTION_EXPORT_PDF = "exportToPDF";
	
	public static final String ACTION_EXPORT_EXCEL = "exportToExcel";

	public static final String ACTION_EXPORT_EXCEL2007 = "exportToExcel2007";

	protected String pageId;

	/**
	 * 上次访问时间
	 */
	private long lastAccessTime;
	
	private Object[] nowFilterParams = null;

	private Object[] nowFilterCaptionParams = null;
	
	private ExtReportImpl reportImpl;
	
	public ExtReportPage(String pageId, ExtReportImpl reportImpl) {
		this.pageId = pageId;
		this.reportImpl = reportImpl;
	}
	
	public String getPageId() {
		return pageId;
	}
		
	public String getExtReportID() {
		return reportImpl.getExtReportID();
	}
	
	public void access() {
		// Stores wall-clock milliseconds; callers read the value back through getLastAccessTime.
		this.lastAccessTime = System.currentTimeMillis();
	}
	
	public long getLastAccessTime() {
		return lastAccessTime;
	}
	
	/**
	 * The filter setters and getters lock on this page, but they only swap the array reference;
	 * the array contents stay shared with the caller.
	 */
	public synchronized void setFilterParams(Object[] params) {
		this.nowFilterParams = params;
	}
	
	public synchronized Object[] getFilterParams() {
		return this.nowFilterParams;
	}
	
	public synchronized void setFilterCaptionParams(Object[] params) {
		this.nowFilterCaptionParams = params;
	}
	
	public synchronized Object[] getFilterCaptionParams() {
		return this.nowFilterCaptionParams;
	}

	
	public void close() {
	}
	
	
	public ExtReportImpl getReport() {
		return reportImpl;
	}
	
	public ExtReportRuntimeInfo getReportInfo() throws Exception {
		ExtReportRuntimeInfo runtimeModel = reportImpl.getReportInfo();
		runtimeModel.setPageId(pageId);
		return runtimeModel;
	}
	
	
}
