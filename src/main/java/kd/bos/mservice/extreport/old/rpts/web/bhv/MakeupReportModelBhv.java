/*
 * Builds the paging model for each sheet of a report. It walks the sheet names of the report's
 * Book, makes a SheetImpl for each, and registers it under its name so later output steps can find
 * it.
 */
package kd.bos.mservice.extreport.old.rpts.web.bhv;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

import java.util.Iterator;
import java.util.List;

import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.old.rpts.web.util.ReportBookHelper;

/**
 * 为报表的每个sheet页建立分页模型
 */
public class MakeupReportModelBhv {

    private static final int DEFAULT_ROWS_PERPAGE = 200;

    /**
     * Sheets are added to the report's existing map without clearing it, so a sheet name seen
     * before gets its model replaced.
     */
    public void behaviour(ReportImpl report) {
        Book book = report.getBook();

        //收集报表sheet名称
        List<String> sheetNameList = ReportBookHelper.collectSheetsInfo(book);
        //对于每个sheet分析排版信息
        Iterator<String> it = sheetNameList.iterator();
        while (it.hasNext()) {
            String sheetName = it.next();
            Sheet bookSheet = book.getSheet(sheetName);
            SheetImpl sheetModel = initSheet(report, bookSheet);
            report.addSheet(sheetName, sheetModel);
        }

    }

    private SheetImpl initSheet(ReportImpl report, Sheet sheet) {
        SheetImpl sheetModel = null;
        int rowSizeOfPage = 0;

        // Desktop pages with lazy load take 200 rows. Otherwise the page holds the whole sheet: a
        // maximum row index of 49 gives 50 rows.
        if (!report.isbMobile() && report.isLazyLoad()) {
            rowSizeOfPage = DEFAULT_ROWS_PERPAGE;
        } else {
            rowSizeOfPage = sheet.getMaxRowIndex() + 1;
        }
        sheetModel = new SheetImpl(sheet, rowSizeOfPage);

        return sheetModel;
    }

}
