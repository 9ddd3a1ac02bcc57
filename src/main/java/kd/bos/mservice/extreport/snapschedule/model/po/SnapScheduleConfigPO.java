/*
 * Converts a client-side snapshot schedule configuration into a persistence record, and holds that
 * record's fields as a plain bean. The static factory copies the identifying fields and maps three
 * coded strings through enum lookups, falling back to a default when a lookup yields null. It
 * stores the schedule object as JSON text and fills the audit fields from the current context user
 * and clock. Every other member is a getter or setter with no logic. The factory never sets the
 * two formatted-date strings, so they stay null unless a caller assigns them.
 */
package kd.bos.mservice.extreport.snapschedule.model.po;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.util.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.mservice.extreport.snapschedule.constant.EnableScheduleType;
import kd.bos.mservice.extreport.snapschedule.constant.OverwriteSnapType;
import kd.bos.mservice.extreport.snapschedule.constant.SaveHyperLinkType;
import kd.bos.mservice.extreport.snapschedule.model.vo.SnapScheduleConfigInfo;

public class SnapScheduleConfigPO {
    /**
     * Stored in place of an overwrite or hyperlink code that has no matching enum value, and in
     * place of a null platform name, so those columns hold an empty string rather than null.
     */
    public static final String EMPTY = "";
    private String id;
    private String name;
    private String publishId;
    private String snapGroupId;
    private String overwriteSnapType;
    private String saveHyperLinkType;

    /**
     * JSON text produced from the Schedule object by JsonUtil.encodeToString in fromScheduleInfo,
     * not the Schedule object itself.
     */
    private String schedulePlan;
    private String enableSchedule;
    private String notifyStrategy;
    private String platformName;

    private String creatorId;
    private Date createDate;
    /**
     * Not filled by fromScheduleInfo; remains null unless set separately, as does
     * modifyFormatDate.
     */
    private String createFormatDate;
    private String modifierId;
    private Date modifyDate;
    private String modifyFormatDate;

    /**
     * Creator and create date are kept from the input when present, so re-saving an existing
     * schedule preserves them. Modifier and modify date are stamped with the current user and time
     * on every call. Throws ParseException when a non-null createDate string cannot be parsed with
     * the pattern below.
     */
    public static SnapScheduleConfigPO fromScheduleInfo(QingContext qingContext, SnapScheduleConfigInfo snapScheduleConfigInfo) throws ParseException {
        // A single timestamp is reused, so a record built without an incoming createDate gets
        // identical create and modify dates.
        Date now = new Date();
        SnapScheduleConfigPO snapScheduleConfigPO = new SnapScheduleConfigPO();
        snapScheduleConfigPO.setId(snapScheduleConfigInfo.getId());
        snapScheduleConfigPO.setName(snapScheduleConfigInfo.getScheduleName());
        snapScheduleConfigPO.setPublishId(snapScheduleConfigInfo.getPublishId());
        snapScheduleConfigPO.setSnapGroupId(snapScheduleConfigInfo.getSnapGroupId());
        // A null from getByValue, for example an unrecognised or null code, is stored as EMPTY
        // instead of failing.
        OverwriteSnapType overwriteSnapType = OverwriteSnapType.getByValue(snapScheduleConfigInfo.getOverwriteSnap());
        snapScheduleConfigPO.setOverwriteSnapType(overwriteSnapType == null ? EMPTY : overwriteSnapType.getValue());
        SaveHyperLinkType saveHyperLinkType = SaveHyperLinkType.getByValue(snapScheduleConfigInfo.getSaveHyperLink());
        snapScheduleConfigPO.setSaveHyperLinkType(saveHyperLinkType == null ? EMPTY : saveHyperLinkType.getValue());
        snapScheduleConfigPO.setSchedulePlan(JsonUtil.encodeToString(snapScheduleConfigInfo.getSchedule()));
        // Unlike the two codes above, a missing or unknown enable flag falls back to NO, so such a
        // schedule is stored as disabled rather than blank.
        EnableScheduleType enableScheduleType = EnableScheduleType.getByValue(snapScheduleConfigInfo.getEnableSchedule());
        snapScheduleConfigPO.setEnableSchedule(enableScheduleType == null ? EnableScheduleType.NO.getValue() : enableScheduleType.getValue());
        // Copied as-is with no lookup, so a null strategy stays null.
        snapScheduleConfigPO.setNotifyStrategy(snapScheduleConfigInfo.getNotifyStrategy());
        String platformName = snapScheduleConfigInfo.getPlatformName();
        snapScheduleConfigPO.setPlatformName(platformName == null ? EMPTY : platformName);
        String creatorId = snapScheduleConfigInfo.getCreatorId();
        // A null creator means a new schedule, and the current context user becomes its creator.
        snapScheduleConfigPO.setCreatorId(creatorId == null ? qingContext.getUserId() : creatorId);
        // A new SimpleDateFormat is built on each call and parses in the JVM default time zone
        // with a 24-hour clock. A non-null string whose start does not match the pattern raises
        // ParseException out of the method.
        snapScheduleConfigPO.setCreateDate(snapScheduleConfigInfo.getCreateDate() == null ? now : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(snapScheduleConfigInfo.getCreateDate()));
        // Always the current context user, even when creatorId came from the input.
        snapScheduleConfigPO.setModifierId(qingContext.getUserId());
        snapScheduleConfigPO.setModifyDate(now);
        return snapScheduleConfigPO;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getSnapGroupId() {
        return snapGroupId;
    }

    public void setSnapGroupId(String snapGroupId) {
        this.snapGroupId = snapGroupId;
    }

    public String getOverwriteSnapType() {
        return overwriteSnapType;
    }

    public void setOverwriteSnapType(String overwriteSnapType) {
        this.overwriteSnapType = overwriteSnapType;
    }

    public String getSaveHyperLinkType() {
        return saveHyperLinkType;
    }

    public void setSaveHyperLinkType(String saveHyperLinkType) {
        this.saveHyperLinkType = saveHyperLinkType;
    }

    public String getSchedulePlan() {
        return schedulePlan;
    }

    public void setSchedulePlan(String schedulePlan) {
        this.schedulePlan = schedulePlan;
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

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getCreateFormatDate() {
        return createFormatDate;
    }

    public void setCreateFormatDate(String createFormatDate) {
        this.createFormatDate = createFormatDate;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModifyFormatDate() {
        return modifyFormatDate;
    }

    public void setModifyFormatDate(String modifyFormatDate) {
        this.modifyFormatDate = modifyFormatDate;
    }
}
