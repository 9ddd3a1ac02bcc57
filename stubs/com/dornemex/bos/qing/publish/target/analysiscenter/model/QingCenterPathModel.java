// Stand-in for the platform's class com.dornemex.bos.qing.publish.target.analysiscenter.model.QingCenterPathModel.
package com.dornemex.bos.qing.publish.target.analysiscenter.model;

import java.io.Serializable;

public class QingCenterPathModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String centerName1;
	private String centerName2;
	private String centerName3;
	private String centerName4;

	public String getCenterName1() {
		return centerName1;
	}

	public void setCenterName1(String centerName1) {
		this.centerName1 = centerName1;
	}

	public String getCenterName2() {
		return centerName2;
	}

	public void setCenterName2(String centerName2) {
		this.centerName2 = centerName2;
	}

	public String getCenterName3() {
		return centerName3;
	}

	public void setCenterName3(String centerName3) {
		this.centerName3 = centerName3;
	}

	public String getCenterName4() {
		return centerName4;
	}

	public void setCenterName4(String centerName4) {
		this.centerName4 = centerName4;
	}
}
