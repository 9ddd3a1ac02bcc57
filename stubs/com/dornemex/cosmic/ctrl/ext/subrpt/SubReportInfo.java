// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.subrpt.SubReportInfo.
package com.dornemex.cosmic.ctrl.ext.subrpt;

import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class SubReportInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private ReportProperties reportProps;
	private Map<String, IParameter> params = new LinkedHashMap<>();
	private byte[] bookData;
	private transient Book book;

	public ReportProperties getReportProps() {
		return reportProps;
	}

	public void setReportProps(ReportProperties reportProps) {
		this.reportProps = reportProps;
	}

	public Map<String, IParameter> getParams() {
		return params;
	}

	public void setParams(Map<String, IParameter> params) {
		this.params = params;
	}

	public byte[] getBookData() {
		return bookData;
	}

	public void setBookData(byte[] bookData) {
		this.bookData = bookData;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
}
