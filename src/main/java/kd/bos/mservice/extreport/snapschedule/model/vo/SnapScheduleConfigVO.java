/*
 * Outbound view of a snapshot schedule that joins the schedule's own settings with display data
 * about its publish entry, report and snapshot group. Every member is a plain getter or setter, so
 * all values, including the formatted dates and display texts, must be filled by the caller. Dates
 * appear as strings, and the create date is also kept as a Date.
 */
package kd.bos.mservice.extreport.snapschedule.model.vo;

import com.dornemex.bos.qing.schedule.model.Schedule;

import java.io.Serializable;
import java.util.Date;

/**
 * The fixed serialVersionUID keeps the serialized form compatible when fields are added. Changing
 * a field's type would still break reading older data.
 */
public class SnapScheduleConfigVO implements Serializable {
    private static final long serialVersionUID = 8616395599146458831L;
    /**
     * Holds the same identifier that SnapScheduleConfigInfo and SnapScheduleConfigPO call id.
     */
    private String scheduleId;
    /**
     * Counterpart of the record's name field.
     */
    private String scheduleName;

    /**
     * Only publishId is shared with the config info and the record; the other publish fields exist
     * only in this view.
     */
    private String publishId;
    private String publishName;
    private String publishCreator;
    private String publishPath;
    private String publishPathDisplayText;
    private String publishAuthType;
    private String publishAuthWarningMsg;

    /**
     * reportId also exists in SnapScheduleConfigInfo, but the persistence record has no report
     * field, and reportName and reportCreator appear only here.
     */
    private String reportId;
    private String reportName;
    private String reportCreator;

    /**
     * Appears only in this class; snapGroupId is shared with the info and the record.
     */
    private String snapGroupType;
    private String snapGroupId;
    private String snapGroupName;

    /**
     * Keeps the info's field names, while the record calls these overwriteSnapType and
     * saveHyperLinkType.
     */
    private String overwriteSnap;
    private String saveHyperLink;
    /**
     * Held as an object, whereas the record holds the JSON text of a Schedule.
     */
    private Schedule schedule;
    private String platformName;

    /**
     * Plain string with no enum check here, so any value set is returned unchanged.
     */
    private String enableSchedule;
    private String notifyStrategy;

    private String creatorId;
    /**
     * Strings here, while the record uses Date for createDate and modifyDate; nothing in this
     * class converts between them.
     */
    private String createDate;
    private String createFormatDate;
    private String modifierId;
    private String modifyDate;
    private String modifyFormatDate;
    /**
     * Keeps the create date as a Date next to its string forms, so it can be used without parsing
     * createDate.
     */
    private Date originCreateDate;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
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

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getPublishCreator() {
        return publishCreator;
    }

    public void setPublishCreator(String publishCreator) {
        this.publishCreator = publishCreator;
    }

    public String getPublishPath() {
        return publishPath;
    }

    public void setPublishPath(String publishPath) {
        this.publishPath = publishPath;
    }

    public String getPublishPathDisplayText() {
        return publishPathDisplayText;
    }

    public void setPublishPathDisplayText(String publishPathDisplayText) {
        this.publishPathDisplayText = publishPathDisplayText;
    }

    public String getPublishAuthType() {
        return publishAuthType;
    }

    public void setPublishAuthType(String publishAuthType) {
        this.publishAuthType = publishAuthType;
    }

    public String getPublishAuthWarningMsg() {
        return publishAuthWarningMsg;
    }

    public void setPublishAuthWarningMsg(String publishAuthWarningMsg) {
        this.publishAuthWarningMsg = publishAuthWarningMsg;
    }

    public String getReportCreator() {
        return reportCreator;
    }

    public void setReportCreator(String reportCreator) {
        this.reportCreator = reportCreator;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getSnapGroupType() {
        return snapGroupType;
    }

    public void setSnapGroupType(String snapGroupType) {
        this.snapGroupType = snapGroupType;
    }

    public String getSnapGroupId() {
        return snapGroupId;
    }

    public void setSnapGroupId(String snapGroupId) {
        this.snapGroupId = snapGroupId;
    }

    public String getSnapGroupName() {
        return snapGroupName;
    }

    public void setSnapGroupName(String snapGroupName) {
        this.snapGroupName = snapGroupName;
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

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getEnableSchedule() {
        return enableSchedule;
    }

    public void setEnableSchedule(String enableSchedule) {
        this.enableSchedule = enableSchedule;
    }

    public String getNotifyStrategy() {
        return notifyStrategy;
    }

    public void setNotifyStrategy(String notifyStrategy) {
        this.notifyStrategy = notifyStrategy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateFormatDate() {
        return createFormatDate;
    }

    public void setCreateFormatDate(String createFormatDate) {
        this.createFormatDate = createFormatDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModifyFormatDate() {
        return modifyFormatDate;
    }

    public void setModifyFormatDate(String modifyFormatDate) {
        this.modifyFormatDate = modifyFormatDate;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    /**
     * Returns the stored reference itself, so mutating the returned Date changes this object's
     * value.
     */
    public Date getOriginCreateDate() {
        return originCreateDate;
    }

    public void setOriginCreateDate(Date originCreateDate) {
        this.originCreateDate = originCreateDate;
    }
}
