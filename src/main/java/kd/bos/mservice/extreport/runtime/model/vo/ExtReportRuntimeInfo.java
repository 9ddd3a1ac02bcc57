/*
 * Mutable value object holding the runtime description of one external report page: identifiers,
 * creator details, display switches, permission flags, template and availability state, the
 * current user and a SetupModel. Each member is a plain field with a getter and setter. There is
 * no validation, derivation or cross-field check, so callers may fill it in any order and read the
 * values back unchanged. ExtReportSnapRuntimeInfo extends it and copies part of its state into a
 * snapshot variant.
 */
package kd.bos.mservice.extreport.runtime.model.vo;

public class ExtReportRuntimeInfo {
    private String pageId;
    private String reportId;
    
    private String extReportName;

    //创建人名称
    private String creatorName;
    /**
     * Kept as text exactly as set; no date parsing or format check happens here.
     */
    private String createTime;

    /**
     * Every boolean field starts false until its setter runs; the one exception is isAvailable,
     * which is initialised to true.
     */
    private boolean hasModel;
    private boolean hasFilter;
    private boolean isNeedFill;
    private boolean isHideMenubarInReport;
    private boolean isFullScreen;
    private boolean isPopFilter;
    private boolean hasExportPermission;
    private boolean hasPrintPermission;
    private boolean hasSaveSnapshotPermission;
    private boolean isAccredited; // 是否授权
    private boolean isModifiedTemplate; // 模板是否被修改
    private String currentUserId;
    /**
     * The setter stores the given reference and the getter returns it, so later changes to that
     * SetupModel are visible through this object too.
     */
    private SetupModel setupModel;

    // 报表是否可用
    private boolean isAvailable = true;
    // 不可用数据
    private String invalidData;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getExtReportName() {
        return extReportName;
    }

    public void setExtReportName(String extReportName) {
        this.extReportName = extReportName;
    }

    public boolean isHasFilter() {
        return hasFilter;
    }

    public void setHasFilter(boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    public boolean isNeedFill() {
        return isNeedFill;
    }

    /**
     * Setters for is-prefixed fields drop the prefix, so under JavaBeans naming this pair exposes
     * a property called needFill; the same pattern holds for the other is-prefixed flags.
     */
    public void setNeedFill(boolean needFill) {
        isNeedFill = needFill;
    }

    public boolean isHideMenubarInReport() {
        return isHideMenubarInReport;
    }

    public void setHideMenubarInReport(boolean hideMenubarInReport) {
        isHideMenubarInReport = hideMenubarInReport;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public boolean isPopFilter() {
        return isPopFilter;
    }

    public void setPopFilter(boolean popFilter) {
        isPopFilter = popFilter;
    }

    public boolean isHasExportPermission() {
        return hasExportPermission;
    }

    public void setHasExportPermission(boolean hasExportPermission) {
        this.hasExportPermission = hasExportPermission;
    }

    public boolean isHasPrintPermission() {
        return hasPrintPermission;
    }

    public void setHasPrintPermission(boolean hasPrintPermission) {
        this.hasPrintPermission = hasPrintPermission;
    }

    public boolean isHasSaveSnapshotPermission() {
        return hasSaveSnapshotPermission;
    }

    public void setHasSaveSnapshotPermission(boolean hasSaveSnapshotPermission) {
        this.hasSaveSnapshotPermission = hasSaveSnapshotPermission;
    }

    public boolean isAccredited() {
        return isAccredited;
    }

    public void setAccredited(boolean accredited) {
        isAccredited = accredited;
    }

    public boolean isModifiedTemplate() {
        return isModifiedTemplate;
    }

    public void setModifiedTemplate(boolean modifiedTemplate) {
        isModifiedTemplate = modifiedTemplate;
    }

    public void setHasModel(boolean hasModel) {
        this.hasModel = hasModel;
    }

    public boolean isHasModel() {
        return hasModel;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Stored only; nothing here checks it against creatorName or any permission flag.
     */
    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getCurrentUserId() {
        return this.currentUserId;
    }

    public void setSetupModel(SetupModel setupModel) {
        this.setupModel = setupModel;
    }

    public SetupModel getSetupModel() {
        return setupModel;
    }

    /**
     * Returns true for a new instance, so a report counts as available unless setAvailable(false)
     * has been called.
     */
    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    /**
     * Null until set; its content and format are not checked here.
     */
    public String getInvalidData() {
        return invalidData;
    }

    public void setInvalidData(String invalidData) {
        this.invalidData = invalidData;
    }
}
