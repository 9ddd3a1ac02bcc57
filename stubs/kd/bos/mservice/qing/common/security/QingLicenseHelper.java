// Stand-in for the platform's class kd.bos.mservice.qing.common.security.QingLicenseHelper.
package kd.bos.mservice.qing.common.security;

// The licence check. The stand-in holds no licence: every check refuses, whatever the settings.
public class QingLicenseHelper {

	private QingLicenseHelper() {
	}

	public static boolean checkQingReportModule() {
		return false;
	}

	public static boolean checkUserInQingReportGroup() {
		return false;
	}

	public static boolean checkQingReportSnapCenterModule() {
		return false;
	}
}
