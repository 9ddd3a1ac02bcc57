/*
 * Flat value object that pairs a publish id with four groups of id, number and name strings, one
 * group each for cloud, app, app menu and the fields suffixed 2. Every field is a string with a
 * plain getter and setter, no checks and a null default. RptPublishAppMenuFolderNode keeps the
 * same four id fields (cloudId, appId, appMenuId, appMenuId2) but drops the number and name
 * strings and holds a single displayName instead.
 */
package kd.bos.mservice.extreport.managekit.accession.model.qing;

public class RptPublishAppMenuVo {

    /**
     * The only field outside the id, number and name pattern; the folder node type in this package
     * has no matching field.
     */
    private String publishId;

    /**
     * Each group from here on repeats id, number, name. Setters store whatever they receive, so a
     * group may be only partly filled.
     */
    private String cloudId;
    private String cloudNumber;
    private String cloudName;

    private String appId;
    private String appNumber;
    private String appName;

    private String appMenuId;
    private String appMenuNumber;
    private String appMenuName;

    /**
     * These fields suffixed 2 form a group of their own, set and read apart from appMenuId,
     * appMenuNumber and appMenuName.
     */
    private String appMenuId2;
    private String appMenuNumber2;
    private String appMenuName2;

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getCloudNumber() {
        return cloudNumber;
    }

    public void setCloudNumber(String cloudNumber) {
        this.cloudNumber = cloudNumber;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppNumber() {
        return appNumber;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppMenuId() {
        return appMenuId;
    }

    public void setAppMenuId(String appMenuId) {
        this.appMenuId = appMenuId;
    }

    public String getAppMenuNumber() {
        return appMenuNumber;
    }

    public void setAppMenuNumber(String appMenuNumber) {
        this.appMenuNumber = appMenuNumber;
    }

    public String getAppMenuName() {
        return appMenuName;
    }

    public void setAppMenuName(String appMenuName) {
        this.appMenuName = appMenuName;
    }

    public String getAppMenuId2() {
        return appMenuId2;
    }

    public void setAppMenuId2(String appMenuId2) {
        this.appMenuId2 = appMenuId2;
    }

    public String getAppMenuNumber2() {
        return appMenuNumber2;
    }

    public void setAppMenuNumber2(String appMenuNumber2) {
        this.appMenuNumber2 = appMenuNumber2;
    }

    public String getAppMenuName2() {
        return appMenuName2;
    }

    public void setAppMenuName2(String appMenuName2) {
        this.appMenuName2 = appMenuName2;
    }
}
