// Stand-in for the platform's class com.dornemex.bos.qing.common.strategy.license.QingLicenseCheckResult.
package com.dornemex.bos.qing.common.strategy.license;

import java.io.Serializable;

public class QingLicenseCheckResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private final boolean success;
	private final String errorCode;

	public QingLicenseCheckResult(boolean success, String errorCode) {
		this.success = success;
		this.errorCode = errorCode;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
