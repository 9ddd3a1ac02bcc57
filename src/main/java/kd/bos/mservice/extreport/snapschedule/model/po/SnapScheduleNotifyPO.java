/*
 * Builds notification records for a schedule, one per selected user and one per selected role.
 * Users are processed before roles, and both append to the same result list. Each record gets a
 * freshly generated string id, the schedule id, a type value from NotifyType and the viewer id.
 */
package kd.bos.mservice.extreport.snapschedule.model.po;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.publish.model.ValueTextPair;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.snapschedule.constant.NotifyType;

public class SnapScheduleNotifyPO {
    private String id;
    private String scheduleId;
    private String type;
    private String viewerId;

    /**
     * A null or empty users or roles list adds nothing, so the result is never null but may be
     * empty. Duplicate entries are not merged; each one yields its own record.
     */
    public static List<SnapScheduleNotifyPO> fromUserRoleInfo(IDBExcuter dbExecuter, String scheduleId, List<ValueTextPair> users, List<ValueTextPair> roles) {
        List<SnapScheduleNotifyPO> snapScheduleNotifyPOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(users)) {
            buildScheduleNotifyPO(NotifyType.TYPE_USER, dbExecuter, scheduleId, users, snapScheduleNotifyPOList);
        }

        if (CollectionUtils.isNotEmpty(roles)) {
            buildScheduleNotifyPO(NotifyType.TYPE_ROLE, dbExecuter, scheduleId, roles, snapScheduleNotifyPOList);
        }

        return snapScheduleNotifyPOList;
    }

    /**
     * Appends to the caller's list in the iteration order of valueTextPairs and returns nothing.
     */
    private static void buildScheduleNotifyPO(NotifyType notifyType, IDBExcuter dbExecuter, String scheduleId, List<ValueTextPair> valueTextPairs, List<SnapScheduleNotifyPO> snapScheduleNotifyPOList) {
        for (ValueTextPair valueTextPair : valueTextPairs) {
            SnapScheduleNotifyPO snapScheduleNotifyPO = new SnapScheduleNotifyPO();
            // One id is requested from the executor per entry, keyed by the table name, so n
            // entries mean n id generations.
            String id = dbExecuter.genStringId("T_QING_RPT_SNAP_SCH_MSG");
            snapScheduleNotifyPO.setId(id);
            snapScheduleNotifyPO.setScheduleId(scheduleId);
            snapScheduleNotifyPO.setType(notifyType.getValue());
            // Only the pair's value is kept; its text is dropped.
            snapScheduleNotifyPO.setViewerId(valueTextPair.getValue());
            snapScheduleNotifyPOList.add(snapScheduleNotifyPO);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViewerId() {
        return viewerId;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }
}
