/*
 * Carries a snapshot schedule configuration as received from the client, with codes, dates and ids
 * kept as strings. SnapScheduleConfigPO.fromScheduleInfo reads most of it to build the stored
 * record. That factory does not read reportId, filterParam, codingRuleInfo, users or roles. The
 * users and roles lists have the same type as the ones SnapScheduleNotifyPO.fromUserRoleInfo
 * accepts.
 */
package kd.bos.mservice.extreport.snapschedule.model.vo;

import com.dornemex.bos.qing.publish.model.ValueTextPair;
import com.dornemex.bos.qing.schedule.model.Schedule;

import java.io.Serializable;
import java.util.List;

public class SnapScheduleConfigInfo implements Serializable {
    private static final long serialVersionUID = -3225669048706374889L;

    /**
     * Copied to the record id unchanged, so null here gives a null record id.
     */
    private String id;
    /**
     * Becomes the record's name field.
     */
    private String scheduleName;
    private String publishId;
    private String reportId;
    private String filterParam;

    /**
     * Kept as an object here; the persistence record stores it as JSON text.
     */
    private Schedule schedule;
    /**
     * Code string looked up through OverwriteSnapType; a value with no match is stored as an empty
     * string.
     */
    private String overwriteSnap;
    /**
     * Looked up through SaveHyperLinkType, with the same empty-string fallback.
     */
    private String saveHyperLink;
    private String snapGroupId;

    private CodingRuleInfo codingRuleInfo;

    /**
     * For each pair only the value matters when notification records are built, where it becomes
     * the viewer id. The same holds for roles.
     */
    private List<ValueTextPair> users;
    private List<ValueTextPair> roles;
    private String notifyStrategy;

    /**
     * Null or unrecognised values end up stored as EnableScheduleType.NO.
     */
    private String enableSchedule;
    /**
     * Null is stored as an empty string.
     */
    private String platformName;
    /**
     * Null tells the converter to use the current context user as creator.
     */
    private String creatorId;
    /**
     * Text in year-month-day hour:minute:second form. Null makes the converter use the current
     * time, and text that cannot be parsed makes the conversion throw ParseException.
     */
    private String createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getFilterParam() {
        return filterParam;
    }

    public void setFilterParam(String filterParam) {
        this.filterParam = filterParam;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public String getOverwriteSnap() {
        return overwriteSnap;
    }

    public void setOverwriteSnap(String overwriteSnap) {
        this.overwriteSnap = overwriteSnap;
    }

    public String getSaveHyperLink() {
        return saveHyperLink;
    }

    public void setSaveHyperLink(String saveHyperLink) {
        this.saveHyperLink = saveHyperLink;
    }

    public String getSnapGroupId() {
        return snapGroupId;
    }

    public void setSnapGroupId(String snapGroupId) {
        this.snapGroupId = snapGroupId;
    }

    public CodingRuleInfo getCodingRuleInfo() {
        return codingRuleInfo;
    }

    public void setCodingRuleInfo(CodingRuleInfo codingRuleInfo) {
        this.codingRuleInfo = codingRuleInfo;
    }

    public List<ValueTextPair> getUsers() {
        return users;
    }

    public void setUsers(List<ValueTextPair> users) {
        this.users = users;
    }

    public List<ValueTextPair> getRoles() {
        return roles;
    }

    public void setRoles(List<ValueTextPair> roles) {
        this.roles = roles;
    }

    public String getNotifyStrategy() {
        return notifyStrategy;
    }

    public void setNotifyStrategy(String notifyStrategy) {
        this.notifyStrategy = notifyStrategy;
    }

    public String getEnableSchedule() {
        return enableSchedule;
    }

    public void setEnableSchedule(String enableSchedule) {
        this.enableSchedule = enableSchedule;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
