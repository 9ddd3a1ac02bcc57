/*
 * Names the three export format strings: pdf, excel, excel2007.
 */
package kd.bos.mservice.extreport.old.analysis.web.export;

public class ExportType {
	public static String TYPE_PDF="pdf";
	public static String TYPE_EXCEL="excel";
	public static String TYPE_EXCEL2007="excel2007";
}
