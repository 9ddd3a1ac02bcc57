/*
 * Plain data holder for a conflict met while importing a published page: it carries a page name,
 * type, publish path and report group name together with the name of the newly imported page. Each
 * value has a getter and a setter with no checks, so any field may be null until set.
 */
package kd.bos.mservice.extreport.imexport.model.publish;

/**
 * 页面冲突模型
 */
public class RptPublishImportConflictVO {
    private String extreportName;   // 页面名称
    private String extreportType;
    private String publishPath;     // 页面发布路径
    private String extreportGroupName;  // 报表组名称
    private String extrptName;  // 新导入页面名称

    public String getExtreportName() {
        return extreportName;
    }

    public void setExtreportName(String extreportName) {
        this.extreportName = extreportName;
    }

    public String getExtreportType() {
        return extreportType;
    }

    public void setExtreportType(String extreportType) {
        this.extreportType = extreportType;
    }

    public String getPublishPath() {
        return publishPath;
    }

    public void setPublishPath(String publishPath) {
        this.publishPath = publishPath;
    }

    public String getExtreportGroupName() {
        return extreportGroupName;
    }

    public void setExtreportGroupName(String extreportGroupName) {
        this.extreportGroupName = extreportGroupName;
    }

    public String getExtrptName() {
        return extrptName;
    }

    public void setExtrptName(String extrptName) {
        this.extrptName = extrptName;
    }
}
