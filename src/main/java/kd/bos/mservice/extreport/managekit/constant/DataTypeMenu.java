/*
 * Enum of integer codes, split by the comments into common, creator, access and snapshot groups.
 * Codes repeat across groups, for example DATA_SET, CREATOR_INDEX and ACCESS_DATA_INDEX are all 0,
 * so a code alone does not identify a constant. typeTranslate turns a code into a localized label.
 */
package kd.bos.mservice.extreport.managekit.constant;

import kd.bos.mservice.extreport.common.MserviceRptMessages;

public enum DataTypeMenu {

    // common
    NUMBER_OF_RPT_TYPE(4), DATA_SET(0),

    /**
     * RPT_ALL_DATA_TYPE shares code 4 with NUMBER_OF_RPT_TYPE.
     */
    REPORT(1), PUBLISH(2), SNAP_SHOT(3), RPT_ALL_DATA_TYPE(4),

    // creatorDomain
    CREATOR_INDEX(0), CREATOR_DATASET(1), CREATOR_REPORT(2), CREATOR_PUBLISH(3), CREATOR_SNAPSHOT(4),
    CREATOR_TOTAL(5), DATA_INDEX(6),

    // Qing_Access
    ACCESS_DATA_INDEX(0), ACCESS_DATA_RECORD(1), ACCESS_DATA_DETAIL_RECORD(2),
    ACCESS_DATA_DETAIL_RECORD_WITH_USER(3), ACCESS_USER_INDEX(4),
    ACCESS_USER_RECORD(5), ACCESS_USER_DETAIL_RECORD(6), ACCESS_USER_DETAIL_RECORD_WITH_DATA(7),

    // Qing_Snap
    RPT_MAP_BY_SNAP_DELETED(1),

    /**
     * Built by the String constructor, so its code stays at the int default 0. Only getMark
     * returns non-null for this constant, and every int-built constant has a null mark.
     */
    PUBLISH_START_WITH_STR("QingAnalysis");

    Character flag;
    String mark;
    int code;

    private DataTypeMenu(String mark) {
        this.mark = mark;
    }

    private DataTypeMenu(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMark() {
        return mark;
    }

    /**
     * Compares type with the DATA_SET, REPORT and PUBLISH codes (0, 1, 2) in turn. Every other
     * value, such as 3, 7 or -1, falls through to the snapshot label.
     */
    public static String typeTranslate(int type) {
        if (type == DATA_SET.getCode()) {
            return MserviceRptMessages.getMLS("dataset", "数据集");
        } else if (type == REPORT.getCode()) {
            return MserviceRptMessages.getMLS("report", "报表模板");
        } else if (type == PUBLISH.getCode()) {
            return MserviceRptMessages.getMLS("publish", "发布记录");
        } else {
            return MserviceRptMessages.getMLS("snapshot", "快照");
        }
    }
}
