// Stand-in for the platform's class com.dornemex.bos.extreport.manage.model.ExtReportBO.
package com.dornemex.bos.extreport.manage.model;

import java.io.Serializable;

public class ExtReportBO implements Serializable {
	private static final long serialVersionUID = 1L;

	private ExtReportVO extReportVO;
	private byte[] data;

	public ExtReportVO getExtReportVO() {
		return extReportVO;
	}

	public void setExtReportVO(ExtReportVO extReportVO) {
		this.extReportVO = extReportVO;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
