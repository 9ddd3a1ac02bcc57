/*
 * Snapshot variant of the report runtime info: it adds a snapshot id to the inherited fields and
 * offers a static builder that starts a snapshot from an existing runtime info.
 */
package kd.bos.mservice.extreport.runtime.model.vo;

public class ExtReportSnapRuntimeInfo extends ExtReportRuntimeInfo {
    private String snapId;

    public String getSnapId() {
        return snapId;
    }

    public void setSnapId(String snapId) {
        this.snapId = snapId;
    }

    /**
     * Copies pageId, the name and the display and permission flags below into a new instance.
     * reportId, creator data, currentUserId, setupModel, invalidData and the save-snapshot flag
     * keep their defaults, isAvailable stays true, and snapId stays null for the caller to set.
     */
    public static ExtReportSnapRuntimeInfo buildFromExtReportRuntimeInfo(ExtReportRuntimeInfo reportRuntimeInfo) {
        ExtReportSnapRuntimeInfo snapRuntimeInfo = new ExtReportSnapRuntimeInfo();
        snapRuntimeInfo.setPageId(reportRuntimeInfo.getPageId());
        snapRuntimeInfo.setExtReportName(reportRuntimeInfo.getExtReportName());
        snapRuntimeInfo.setHasModel(reportRuntimeInfo.isHasModel());
        snapRuntimeInfo.setHasFilter(reportRuntimeInfo.isHasFilter());
        snapRuntimeInfo.setNeedFill(reportRuntimeInfo.isNeedFill());
        snapRuntimeInfo.setHideMenubarInReport(reportRuntimeInfo.isHideMenubarInReport());
        snapRuntimeInfo.setFullScreen(reportRuntimeInfo.isFullScreen());
        snapRuntimeInfo.setPopFilter(reportRuntimeInfo.isPopFilter());
        snapRuntimeInfo.setHasExportPermission(reportRuntimeInfo.isHasExportPermission());
        snapRuntimeInfo.setHasPrintPermission(reportRuntimeInfo.isHasPrintPermission());
        snapRuntimeInfo.setAccredited(reportRuntimeInfo.isAccredited());
        snapRuntimeInfo.setModifiedTemplate(reportRuntimeInfo.isModifiedTemplate());
        return snapRuntimeInfo;
    }
}
