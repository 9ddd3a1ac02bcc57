// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.ui.wizards.io.WizardExport.
package com.dornemex.cosmic.ctrl.ext.ui.wizards.io;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

public class WizardExport {
	/** The book's user object naming the mark that cloud (demo) reports carry at the end of their names. */
	public static final String CLOUD_REPORT_NAME_FLAG = "CloudReportNameFlag";

	/** The report name without the cloud report mark the book declares, if the name ends with it. */
	public static String cutCloudReportNameFlag(Book book, String reportName) {
		if (book == null || reportName == null) {
			return reportName;
		}
		Object flag = book.getUserObjectValue(CLOUD_REPORT_NAME_FLAG);
		if (flag instanceof String && !((String) flag).isEmpty() && reportName.endsWith((String) flag)) {
			return reportName.substring(0, reportName.length() - ((String) flag).length());
		}
		return reportName;
	}
}
