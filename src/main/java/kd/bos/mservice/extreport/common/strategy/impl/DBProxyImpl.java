/*
 * Runs report SQL against a database chosen from a data-center descriptor, and supplies the server
 * date. executeQuery resolves the descriptor's center name to a source: no name gives the default
 * data center, a data-center name gives that center's source, a system super-query name gives a
 * SuperQuerySource with its schema, and any other name is loaded as a stored connection through a
 * DAO built on first use. The source then yields a JDBC adapter and connection factory. Reads
 * return a batched result set, and writes return a small result set that carries the update count.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.IBOSObjectValue;
import com.dornemex.bos.corelayer.proxy.IDBProxy;
import com.dornemex.bos.datawizard.edd.ctrlreport.app.CtrlDBUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.extreport.common.resultset.ResultSetFactory;
import com.dornemex.bos.extreport.utils.CloseUtil;
import com.dornemex.bos.extreport.utils.StringUtils;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.domain.source.db.IConnectionFactory;
import com.dornemex.bos.qing.data.exception.superquery.SuperQueryNoDbPermException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.bos.qing.data.model.designtime.source.SuperQuerySource;
import com.dornemex.bos.qing.dbmanage.dao.DBConnectionDao;
import com.dornemex.bos.qing.dbmanage.model.DBConnection;
import com.dornemex.bos.qing.dbmanage.model.DBConnectionPO;
import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.cosmic.ctrl.common.datacenter.DataCenterInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.strategy.BatchTransferUtil;
import kd.bos.mservice.extreport.util.DataCenterUtil;

/**
 * 运行环境数据库实现
 *
 */
public class DBProxyImpl implements IDBProxy {

    private QingContext qingContext;
    private IDBExcuter dbExcuter;
    /**
     * Null until getDbConnectionDao first needs it, then reused for every later connection lookup
     * on this instance.
     */
    private DBConnectionDao dbConnectionDao;


    /**
     * The transaction manager is accepted but not stored; only the context and the executor are
     * kept.
     */
    public DBProxyImpl(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
    }


    /**
     * dateValue is ignored, and the result is the current time of this JVM.
     */
    @Override
    public Date requestServerDate(String dateValue) {
        // 直接忽略
        return new Date();
    }

    private DBConnectionDao getDbConnectionDao() {
        if (dbConnectionDao == null) {
            dbConnectionDao = new DBConnectionDao(dbExcuter);
        }
        return dbConnectionDao;
    }


    /**
     * A null dbInfo, or one without a center name, routes to the default data center. isUpdate
     * chooses between executeUpdate and executeQuery. rows is used only on the read path, where it
     * goes to BatchTransferUtil with the JDBC result.
     */
    public ResultSet executeQuery(String sql, List<Object> paramValues, int rows, DataCenterInfo dbInfo, boolean isUpdate) throws Exception {
        AbstractSource source = null;
        DBSource dbSource = null;
        AbstractDBSourceJDBCAdapter jdbcAdapter = null;

        String outDB = null;
        String ownerId = null;
        if (dbInfo != null) {
            outDB = dbInfo.getDbCenterName();
            ownerId = dbInfo.getOwnerId();
        }
        // The checks run in this order, so a name that is both a data-center name and a
        // super-query name is treated as a data center.
        if (outDB == null) {
            source = DataCenterUtil.createDefaultDBCenterSource();
        } else if (DataCenterUtil.isDataCenterName(outDB)) {
            source = DataCenterUtil.createDBCenterSourceByName(outDB);
        } else if (CtrlDBUtil.isSysSuperQuerySource(outDB)) {
            source = new SuperQuerySource();
            ((SuperQuerySource) source).setSchema(CtrlDBUtil.getDisSysSuperQueryName(outDB));
        } else {
            // Any name that is neither a data-center name nor a system super-query name is taken
            // as the name of a stored connection definition.
            DBConnectionPO connectionPO = getDbConnectionDao().loadDBConnectionByName(outDB);
            DBConnection connection = connectionPO.toDBConnection();
            source = connection.getDbSource();
        }
        // The owner id is set only on a SuperQuerySource, whichever branch produced it, and only
        // when the id is non-empty.
        if (source instanceof SuperQuerySource && StringUtils.isNotEmpty(ownerId)) {
            ((SuperQuerySource) source).setOwnerId(ownerId);
        }

        dbSource = AbstractDBSourceJDBCAdapter.createDBSourceBySource(source);
        jdbcAdapter = AbstractDBSourceJDBCAdapter.newInstance(dbSource);
        IConnectionFactory connFactory = AbstractDBSourceJDBCAdapter.createConnFactoryBySource(source);
        jdbcAdapter.setConnectionFactory(connFactory);

        if (isUpdate == false) {
            ResultSet rs = null;
            try {
                rs = jdbcAdapter.executeQuery(qingContext, dbSource, sql, paramValues);
            } catch (Exception e) {
                // A missing super-query database permission is rethrown as
                // SuperQueryNoPermissionException wrapping the original exception; every other
                // failure propagates unchanged.
                if (e instanceof SuperQueryNoDbPermException) {
                    throw new SuperQueryNoPermissionException(e);
                }
                throw e;
            }
            // BatchTransferUtil must build the returned result from rs before the finally block
            // closes rs.
            try {
                return BatchTransferUtil.createResultSet(rs, rows);
            } finally {
                CloseUtil.close(rs);
            }
        }

        // On the write path, the first DesignerVO, built with -1, names the single updateCount
        // column, and the second, built with 4, holds the count. For example, an UPDATE that
        // touches 3 rows returns one data row with updateCount = 3.
        List<DesignerVO> result = new ArrayList<>();
        int count = jdbcAdapter.executeUpdate(qingContext, dbSource, sql, paramValues);
        DesignerVO metaData = new DesignerVO(-1);
        metaData.addColumn("updateCount", "updateCount");
        result.add(metaData);
        DesignerVO updateResult = new DesignerVO(4);
        updateResult.addColumn("updateCount", count);
        result.add(updateResult);
        return ResultSetFactory.createResultSet(result);
    }


    /**
     * Stored procedures are not supported here; every call throws.
     */
    @Override
    public Map<String, Object> callProcedure(IBOSObjectValue info) {
        throw new UnsupportedOperationException();
    }

}
