/*
 * Builds the ReportInfo returned to the page. It renders the current sheet through OutputSheetBhv
 * and adds the Book's sheet names, sheet colors, page id and an optional auto-refresh interval. On
 * mobile it also renders every sheet and copies the mobile display settings. The sheet models must
 * already be registered on the report, since OutputSheetBhv looks them up by name.
 */
package kd.bos.mservice.extreport.old.rpts.web.bhv;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.util.List;

import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.web.util.BeanFactory;
import kd.bos.mservice.extreport.old.rpts.web.util.ReportBookHelper;
import kd.bos.mservice.extreport.old.rpts.web.vo.ReportInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.SheetInfo;

/**
 * 输出报表信息，以sheet页为单位<br>
 */
public class OutputReportBhv {

    /**
     * 生成报表信息，其中包含当前sheet页的数据；移动端时包含所有sheet页
     */
    public ReportInfo behaviour(QingContext context, ReportImpl report) {

        Book book = report.getBook();
        String currentSheetName = report.getCurrentSheetName();

        OutputSheetBhv outPutSheetBhv = BeanFactory.outputSheetBhv();
        // OutputSheetBhv sets the report's current sheet name as it runs. On mobile the loop below
        // leaves the last sheet in the list as current, and the current sheet is rendered twice.
        SheetInfo sheetInfo = outPutSheetBhv.behaviour(context, report, currentSheetName);

        ReportInfo reportInfo = new ReportInfo();

        List<String> sheetNameList = ReportBookHelper.collectSheetsInfo(book);
        reportInfo.setSheetNameList(sheetNameList);
        List<String> sheetColorList = ReportBookHelper.collectSheetsColor(book);
        reportInfo.setSheetColorList(sheetColorList);
        reportInfo.setPageId(report.getPageId());
        reportInfo.setCurrentSheet(sheetInfo);

        Object refreshRate = book.getUserObjectValue("PortalAutoRefresh");
        if(refreshRate != null) {
            // The stored value must be a String; a value less than or equal to 0 leaves the
            // refresh rate unset.
            int rate = convertToMillisecond((String)refreshRate);
            if(rate > 0) {
                reportInfo.setRefreshRate(rate);
            }
        }
        if (report.isbMobile()) {
            for (int i = 0; i < sheetNameList.size(); i++) {
                sheetInfo = outPutSheetBhv.behaviour(context, report, sheetNameList.get(i));
                reportInfo.addSheetInfo(sheetInfo);
            }
            // A missing value passes null to setTreeDisplayMode.
            reportInfo.setTreeDisplayMode((String) book.getUserObjectValue("MobileReportTreeDisplayMode"));
            Object clickZoomValue = book.getUserObjectValue("MobileReportClickZoom");
            if (clickZoomValue != null) {
                // parseBoolean gives true only for "true" in any letter case; any other text turns
                // zoom off.
                reportInfo.setClickZoom(Boolean.parseBoolean((String) clickZoomValue));
            }
        }

        return reportInfo;
    }

    /**
     * Reads a number followed by a unit letter, S, M or H. "1.5M" gives 1.5 × 60 × 1000 = 90000,
     * and "0.5S" gives 500. An empty or null string gives 0. Any other last character, lowercase
     * included, throws RuntimeException, and a bad number throws NumberFormatException.
     */
    private int convertToMillisecond(String data) {
        if (StringUtils.isEmpty(data)) {
            return 0;
        }
        char unit = data.charAt(data.length() - 1);
        switch (unit) {
            case 'S':
                return (int)(Float.parseFloat(data.substring(0, data.length() - 1)) * 1000);
            case 'M':
                return (int)(Float.parseFloat(data.substring(0, data.length() - 1)) * 60 * 1000);
            case 'H':
                return (int)(Float.parseFloat(data.substring(0, data.length() - 1)) * 60 * 60 * 1000);
            default:
                throw new RuntimeException("illegal time unit!");
        }
    }
}
