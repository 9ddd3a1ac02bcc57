/*
 * Runs an OQL query through the ORM and hands back its rows as a JDBC result set. The query is
 * parsed first so that the row limit can be folded into its top clause, then executed as a
 * DataSet, then converted, and the DataSet is closed at the end. Each of the three stages wraps
 * its failure in a SQLException with its own localized message.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.proxy.IEntryProxy;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.util.LogUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.common.strategy.BatchTransferUtil;
import kd.bos.orm.impl.ORMImpl;
import kd.bos.orm.query.oql.q.expr.QInfo;

/**
 * OQL执行类
 *
 */
public class EntryProxyImpl implements IEntryProxy {

    private QingContext qingContext;

    public EntryProxyImpl(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    public QingContext getQingContext() {
        return qingContext;
    }

    @SuppressWarnings({"resource", "squid:S2095"})
    @Override
    public ResultSet executeQuery(String oql, int rows) throws Exception {
        DataSet dataset = null;

        try {
            QInfo qInfo = QInfo.parse(oql, false);
            // A rows value of -1 means no limit. Otherwise top is lowered to rows when top is
            // unset or larger: top 500 with rows 100 becomes 100, while top 50 with rows 100 stays
            // 50.
            if (rows != -1 && (qInfo.getTop() == -1 || qInfo.getTop() > rows)) {
                qInfo.setTop(rows);
            }
            oql = qInfo.toString();
        } catch (Exception e) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "failedToParseOql", "解析OQL失败");
            throw new SQLException(msg, e);
        }
        try {
            ORMImpl ormImpl = new ORMImpl();
            // Each query runs under a fresh random UUID string with an empty parameter array.
            dataset = ormImpl.queryDataSet(UUID.randomUUID().toString(), oql, new Object[0]);
        } catch (Exception e) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "failedToExecuteOQL", "执行OQL失败");
            throw new SQLException(msg, e);
        }
        try {
            return BatchTransferUtil.createResultSet(dataset);
        } catch (Exception e) {
            LogUtil.error(e.getMessage(), e);
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "failedToParseDataSet", "解析DataSet失败");
            throw new SQLException(msg, e);
        } finally {
            // The DataSet is closed on both success and failure, so conversion must finish reading
            // it before this point.
            if (dataset != null) {
                dataset.close();
            }
        }
    }


}
