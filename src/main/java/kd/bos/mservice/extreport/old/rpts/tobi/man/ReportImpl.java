/*
 * Holds the state of one report while its sheets are prepared and rendered. MakeupReportModelBhv
 * fills the sheet map with one SheetImpl per sheet of the Book. OutputSheetBhv then records which
 * sheet is current and reads the matching model back. The mobile and lazy-load flags decide page
 * size and whether every sheet is rendered, so they must be set before those behaviours run.
 */
package kd.bos.mservice.extreport.old.rpts.tobi.man;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportImpl {

    /**
     * Transient, so Java serialization of the report leaves the executor out.
     */
    private transient IDBExcuter dbExcuter;
    private String reportId;

    private ExtReportVO extReportVO;

    private Book book;

    private String curSheetName;

    /**
     * Keyed by sheet name; created empty in the constructor, so it is never null.
     */
    private Map<String, SheetImpl> sheetMap;

    private List<DesignParameter> allUnionParam;
    /**
     * 报表的所有参数
     */
    private List<ReportParamDescription> paramList;

    /**
     * When true, MakeupReportModelBhv sizes a page to the whole sheet and OutputReportBhv renders
     * every sheet, not just the current one.
     */
    private boolean bMobile = false;// 是否移动端页面
    private String pageId;

    /**
     * With the default true on a non-mobile page, sheets are paged 200 rows at a time.
     */
    private boolean isLazyLoad = true;

    public ReportImpl(String reportId) {
        this.sheetMap = new HashMap<String, SheetImpl>();
        this.reportId = reportId;
    }

    public IDBExcuter getDbExcuter() {
        return this.dbExcuter;
    }

    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public ExtReportVO getExtReportVO() {
        return extReportVO;
    }

    public void setExtReportVO(ExtReportVO extReportVO) {
        this.extReportVO = extReportVO;
    }

    public void setCurrentSheetName(String sheetName) {
        this.curSheetName = sheetName;
    }

    public String getCurrentSheetName() {
        return this.curSheetName;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    /**
     * Returns null when no current name has been set or no sheet was registered under it.
     */
    public SheetImpl getCurrentSheet() {
        return getSheet(this.curSheetName);
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * A second sheet added under the same name replaces the first.
     */
    public void addSheet(String name, SheetImpl sheet) {
        this.sheetMap.put(name, sheet);
    }

    public void addAllSheet(Map<String, SheetImpl> map) {
        this.sheetMap.putAll(map);
    }

    public SheetImpl getSheet(String name) {
        return this.sheetMap.get(name);
    }

    /**
     * Returns the live map, so changes made by callers reach this report directly.
     */
    public Map<String, SheetImpl> getSheetMap() {
        return this.sheetMap;
    }

    public void clearSheetMap() {
        this.sheetMap.clear();
    }

    public List<DesignParameter> getAllUnionParam() {
        return allUnionParam;
    }

    /**
     * Takes a raw List, so the elements are not type-checked here; callers must pass
     * DesignParameter items.
     */
    public void setAllUnionParam(List allUnionParam) {
        this.allUnionParam = allUnionParam;
    }

    public List<ReportParamDescription> getParamList() {
        return paramList;
    }

    public void setParamList(List<ReportParamDescription> paramList) {
        this.paramList = paramList;
    }

    public boolean isbMobile() {
        return bMobile;
    }

    public void setbMobile(boolean bMobile) {
        this.bMobile = bMobile;
    }

    public boolean isLazyLoad() {
        return isLazyLoad;
    }

    public void setLazyLoad(boolean isLazyLoad) {
        this.isLazyLoad = isLazyLoad;
    }
}
