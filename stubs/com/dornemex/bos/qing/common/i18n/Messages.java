// Stand-in for the platform's class com.dornemex.bos.qing.common.i18n.Messages.
package com.dornemex.bos.qing.common.i18n;

public class Messages {
	public enum ProjectName {
		MSERVICE_QING_RPT
	}

	public static String getMLS(String key, String defaultInfo, ProjectName projectName) {
		return defaultInfo;
	}
}
