/*
 * Writes one row into T_QING_OPERATION_RECORD per call, recording which user did which operation
 * on which source, always tagged with the external-report app type "1".
 */
package kd.bos.mservice.extreport.stat.domain;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.Date;

/**
 * 外接报表的访问统计：记录用户对发布（来源类型0）和快照（来源类型1）的操作
 */
public class ExtReportStatisticsDomain {

    /**
     * 外接报表的应用类型
     */
    private static final String APP_TYPE_EXT_REPORT = "1";

    /**
     * Keeps no state, since the caller supplies the executor. Each row gets a new UUID and the
     * JVM's current time, and repeated calls are not merged.
     */
    public void recordOperation(IDBExcuter dbExcuter, String userId, String sourceId, String sourceType,
                                String operationType) throws AbstractQingIntegratedException, SQLException {
        dbExcuter.execute("INSERT INTO T_QING_OPERATION_RECORD (FID, FUSERID, FSOURCEID, FSOURCETYPE, FAPPTYPE, "
                        + "FOPERATIONTYPE, FOPERATIONTIME) VALUES (?,?,?,?,?,?,?)",
                new Object[]{dbExcuter.genUUID(), userId, sourceId, sourceType, APP_TYPE_EXT_REPORT, operationType,
                        new Date()});
    }
}
