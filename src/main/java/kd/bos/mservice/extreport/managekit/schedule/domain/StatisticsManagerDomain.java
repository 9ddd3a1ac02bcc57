/*
 * Purges rows of application type '1' from the operation-record table. One method drops records
 * older than six months; the other drops records whose source publish or snapshot row no longer
 * exists. Both send their single DELETE through a private helper that wraps it in a transaction
 * from the injected manager, marking rollback on failure. The two purges are independent and can
 * run in either order.
 */
package kd.bos.mservice.extreport.managekit.schedule.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * 外接报表访问统计数据的定时清理
 */
public class StatisticsManagerDomain {

    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;

    public StatisticsManagerDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = dbExcuter;
    }

    /**
     * 删除半年以前的访问记录
     */
    public void deleteStatisticsDataThanHalfYear() throws AbstractQingIntegratedException, SQLException {
        Calendar halfYearAgo = Calendar.getInstance();
        // The cutoff comes from the JVM's current time and default time zone; Calendar clamps the
        // day of month, so a run on the 31st lands on the last day of a shorter month six months
        // back.
        halfYearAgo.add(Calendar.MONTH, -6);
        execute("DELETE FROM T_QING_OPERATION_RECORD WHERE FAPPTYPE = '1' AND FOPERATIONTIME < ?",
                new Object[]{halfYearAgo.getTime()});
    }

    /**
     * 删除对象（发布、快照）已不存在的访问记录
     */
    public void deleteAccessRecordWithNoDetailInfo() throws AbstractQingIntegratedException, SQLException {
        // Source type '0' is checked against the publish table and '1' against the snapshot-info
        // table; records of any other source type are never removed by this statement.
        execute("DELETE FROM T_QING_OPERATION_RECORD WHERE FAPPTYPE = '1' AND ((FSOURCETYPE = '0' AND FSOURCEID NOT IN "
                + "(SELECT FID FROM T_QING_PUBLISH)) OR (FSOURCETYPE = '1' AND FSOURCEID NOT IN "
                + "(SELECT FID FROM T_QING_RPT_SNAP_INFO)))", new Object[0]);
    }

    private void execute(String sql, Object[] params) throws AbstractQingIntegratedException, SQLException {
        try {
            // The finally block calls end on success and failure alike; on failure markRollback
            // runs first, and the caught exception is then rethrown unchanged.
            tx.beginRequired();
            dbExcuter.execute(sql, params);
        } catch (AbstractQingIntegratedException | SQLException e) {
            tx.markRollback();
            throw e;
        } finally {
            tx.end();
        }
    }
}
