/*
 * Checks whether the data source of an SQL data set model can be used by the data set's creator.
 * The throwing overload picks a check by source type: data center, super query, or any other type
 * as an external database. Each check signals failure with a DataSetException carrying an error
 * code. The map overload calls the throwing one and turns that code into a DATA_SOURCE or
 * AVAILABLE check result. Both designer domains are built lazily and share the context,
 * transaction and executor passed to the constructor.
 */
package kd.bos.mservice.extreport.dataset.model.check.impl;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.domain.source.db.IConnectionFactory;
import com.dornemex.bos.qing.data.exception.UnSupportDataSourceException;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.bos.qing.data.model.designtime.source.SuperQuerySource;
import com.dornemex.bos.qing.util.IntegratedHelper;

import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.DataSetModeCheckInfo;
import kd.bos.mservice.extreport.dataset.constant.DataSetModelCheckType;
import kd.bos.mservice.extreport.dataset.constant.DataSourceType;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.check.DataSetModelCheckResult;
import kd.bos.mservice.extreport.dataset.model.po.SQLDataSetModel;
import kd.bos.mservice.extreport.designer.domain.DataSetDesignerDomain;
import kd.bos.mservice.qing.util.AppUtil;

/**
 * SQL数据集模型数据源检查器
 */
public class SQLDataSetModelDataSourceChecker extends DataSourceChecker {
    // 报表运行上下文
    private QingContext qingContext;
    // 事务管理器
    private ITransactionManagement tx;
    // 数据执行器
    private IDBExcuter dbExcuter;
    /**
     * Both domains stay null until their getters first run and are then reused for the life of the
     * checker.
     */
    private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;
    private DataSetDesignerDomain dataSetDesignerDomain;

    public SQLDataSetModelDataSourceChecker(QingContext qingContext, ITransactionManagement tx, IDBExcuter idbExcuter) {
        this.qingContext = qingContext;
        this.tx = tx;
        this.dbExcuter = idbExcuter;
    }

    private ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
        if (extReportDataSetDesignerDomain == null) {
            extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
        }
        return extReportDataSetDesignerDomain;
    }

    /**
     * Uses setter injection instead of a constructor, so all three setters run before the domain
     * is first returned.
     */
    private DataSetDesignerDomain getDataSetDesignerDomain() {
        if (dataSetDesignerDomain == null) {
            dataSetDesignerDomain = new DataSetDesignerDomain();
            dataSetDesignerDomain.setQingContext(qingContext);
            dataSetDesignerDomain.setDbExcuter(dbExcuter);
            dataSetDesignerDomain.setTx(tx);
        }
        return dataSetDesignerDomain;
    }

    /**
     * Reports only DataSetException; any other exception type propagates to the caller. The error
     * code picks a branch, and most branches keep the exception message as the result text.
     */
    @Override
    public void checkDataSource(DataSetModelBO dataSetModelBO, Map<DataSetModelCheckType, Set<DataSetModelCheckResult>> checkResultMap) throws AbstractQingException, SQLException {
        try {
            checkDataSource(dataSetModelBO);
        } catch (DataSetException e) {
            // Codes are compared in the order written, and the first match wins. Only the last
            // branch handles codes not listed.
            if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_DATA_CENTER_PERMISSION.getCode()) {
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_DATA_CENTER_NO_PERM));
            } else if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_DATA_CENTER_APP_EXP.getCode()) {
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_DATA_CENTER_APP_EXP.getCode(), e.getMessage()));
            } else if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_SUPER_QUERY_PERMISSION.getCode()) {
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_SUPER_QUERY_NO_PERM.getCode(), e.getMessage()));
            } else if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_SUPER_QUERY_PERMISSION2.getCode()) {
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_SUPER_QUERY_NO_PERM2.getCode(), e.getMessage()));
            } else if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NOT_EXIST_EXCEPTION.getCode()) {
                // 公共数据源被删除
                String dataSourceName = ((SQLDataSetModel) dataSetModelBO.getDataSetModel()).getDataSourceName();
                // The message is rebuilt from the DATASET_NO_OUT_DB_PERMISSION1 template with the
                // source name, instead of using the exception's own message. The cast assumes the
                // model is SQL, which holds when the exception came from checkOutDB.
                String message = DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION1.getMessage().replace("#1", dataSourceName);
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_OUT_DB_NO_PERM1.getCode(), message));
            } else if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_PERMISSION_EXCEPTION.getCode()) {
                // 公共数据源已取消授权给数据集创建人
                String dataSourceName = ((SQLDataSetModel) dataSetModelBO.getDataSetModel()).getDataSourceName();
                String message = DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION2.getMessage().replace("#1", dataSourceName);
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_OUT_DB_NO_PERM2.getCode(), message));
            } else if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION3.getCode()) {
                // 外联数据源连接检测失败
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_OUT_DB_NO_PERM3.getCode(), e.getMessage()));
            } else if (e.getErrorCode() == DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION.getCode()) {
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATA_SOURCE_OUT_DB_NO_PERM));
            } else if (e.getErrorCode() == DataSetErrorCodeEnum.DATA_SET_REJECT_EXEC_EXCEPTION.getCode()) {
                // A rejected execution is filed under AVAILABLE rather than DATA_SOURCE. The
                // localized suggestion text is inserted into the DATASET_EXECUTABLE template by
                // String.format.
                String message = MserviceRptMessages.getMLS("suggestInfo1", "请优化查询语句后，");
                String executableMsg = DataSetModeCheckInfo.DATASET_EXECUTABLE.getMsg();
                executableMsg = String.format(executableMsg, message);
                addCheckResult(checkResultMap, DataSetModelCheckType.AVAILABLE,
                        new DataSetModelCheckResult(DataSetModeCheckInfo.DATASET_EXECUTABLE.getCode(), executableMsg));
            } else {
                // Any unlisted code is reported under its numeric code turned into a string, with
                // the exception message.
                addCheckResult(checkResultMap, DataSetModelCheckType.DATA_SOURCE,
                                new DataSetModelCheckResult(String.valueOf(e.getErrorCode()), e.getMessage()));
            }
        }
    }

    /**
     * A model whose creator is the preset user skips the type-specific checks. Otherwise the
     * source type picks one check, and any type other than DATA_CENTER or SUPER_QUERY is treated
     * as an external database.
     */
    @Override
    public void checkDataSource(DataSetModelBO dataSetModelBO) throws DataSetException {
        // 数据集创建人为预置账户时不做检查
        if (isSqlDataSetModel(dataSetModelBO) && !IntegratedHelper.getPresetUserId().equals(dataSetModelBO.getCreatorId())) {
            SQLDataSetModel sqlDataSetModel = (SQLDataSetModel) dataSetModelBO.getDataSetModel();
            DataSourceType dataSourceType = sqlDataSetModel.getDataSourceType();
            String dataSourceName = sqlDataSetModel.getDataSourceName();
            // 数据中心数据源
            if (DataSourceType.DATA_CENTER == dataSourceType) {
                checkDataCenter(dataSetModelBO, dataSourceName);
            } else if (DataSourceType.SUPER_QUERY == dataSourceType) { // 超级查询数据源
                checkSuperQuery(dataSetModelBO, dataSourceName);
            } else { // 外联数据源
                checkOutDB(dataSetModelBO, dataSourceName);
            }
        }
        // The parent check runs on every path, including preset-user and non-SQL models, but only
        // when no type-specific check has thrown first.
        super.checkDataSource(dataSetModelBO);
    }

    /**
     * 数据中心数据源
     *
     * @param dataSetModelBO
     * @throws DataSetException
     */
    private void checkDataCenter(DataSetModelBO dataSetModelBO, String dataCenterName) throws DataSetException {
        // Permissions are judged for the data set's creator, not for the user running the check.
        String createrId = dataSetModelBO.getCreatorId();
        // 数据中心权限点
        if (!getDataSetDesignerDomain().checkDBCenterPermissionByUserId(createrId)) {
            // A creator without data center permission stops here, before the app permission
            // check.
            throw new DataSetException(DataSetErrorCodeEnum.DATASET_NO_DATA_CENTER_PERMISSION);
        }
        try {
            // 检查数据中心应用权限
            AppUtil.checkAppPerm(dataCenterName);
        } catch (AbstractQingException e) {
            // The original message is kept so the map overload can show it under
            // DATA_SOURCE_DATA_CENTER_APP_EXP.
            throw new DataSetException(e.getMessage(), DataSetErrorCodeEnum.DATASET_DATA_CENTER_APP_EXP);
        }
    }

    /**
     * 超级查询数据源
     *
     * @param dataSetModelBO
     * @throws DataSetException
     */
    private void checkSuperQuery(DataSetModelBO dataSetModelBO, String schemaName) throws DataSetException {
        // The schema name comes from the model's data source name. It is used to derive a DB
        // source, a JDBC adapter and a connection factory for a live connection test.
        SuperQuerySource source = new SuperQuerySource();
        source.setSchema(schemaName);
        DBSource dbSource = AbstractDBSourceJDBCAdapter.createDBSourceBySource(source);
        AbstractDBSourceJDBCAdapter jdbcAdapter = null;
        try {
            jdbcAdapter = AbstractDBSourceJDBCAdapter.newInstance(dbSource);
        } catch (UnSupportDataSourceException e) {
            // An unsupported source is wrapped without a specific error code from this method.
            throw new DataSetException(e.getMessage(), e);
        }
        IConnectionFactory connFactory = AbstractDBSourceJDBCAdapter.createConnFactoryBySource(source);

        // 检测数据库连接是否正常，正常则不抛出异常
        try {
            // A null adapter skips the connection test, so the check passes without contacting the
            // database.
            if (jdbcAdapter != null) {
                jdbcAdapter.setConnectionFactory(connFactory);
                jdbcAdapter.checkConnection(qingContext, dbSource);
            }
        } catch (Exception e) {
            // Only a SQLException cause is inspected. Codes 1089 and 1067 raise
            // DATASET_NO_SUPER_QUERY_PERMISSION with the schema name put into the message, and
            // 20002 raises DATASET_NO_SUPER_QUERY_PERMISSION2. A SQLException with code 42, for
            // example, matches neither test and falls through.
            Throwable cause = e.getCause();
            if (cause instanceof SQLException) {
                // 错误码1089、1067视为无超级查询权限
                int errorCode = ((SQLException) cause).getErrorCode();
                if (errorCode == 1089 || errorCode == 1067) {
                    String message = DataSetErrorCodeEnum.DATASET_NO_SUPER_QUERY_PERMISSION.getMessage().replace("#1", schemaName);
                    throw new DataSetException(message, DataSetErrorCodeEnum.DATASET_NO_SUPER_QUERY_PERMISSION);
                }
                if (errorCode == 20002) {
                    throw new DataSetException(DataSetErrorCodeEnum.DATASET_NO_SUPER_QUERY_PERMISSION2);
                }
            }
            // Any other failure is rewrapped with its message. The map overload then handles it by
            // whatever error code that constructor assigns.
            throw new DataSetException(e.getMessage(), e);
        }
    }

    /**
     * 外联数据源
     *
     * @param dataSetModelBO
     * @throws DataSetException
     */
    private void checkOutDB(DataSetModelBO dataSetModelBO, String outDBName) throws DataSetException {
        String creatorId = dataSetModelBO.getCreatorId();
        // 检测数据源是否可用
        int result = 0;
        try {
            // Checks are again made for the creator. Both integration and SQL failures are wrapped
            // into DataSetException, so callers handle a single exception type.
            result = getDataSetDesignerDomain().checkDataSourceTouchable(creatorId, outDBName);
        } catch (AbstractQingIntegratedException e) {
            throw new DataSetException(e);
        } catch (SQLException e) {
            throw new DataSetException(e);
        }
        // Zero is the only result that leads on to a live connection test. Every other value
        // throws below.
        if (result == 0) {
            try {
                // 检测外联数据源连接
                getExtReportDataSetDesignerDomain().checkOutDBConnection(dataSetModelBO);
            } catch (Exception e) {
                // Any connection failure, whatever its type, becomes DATASET_NO_OUT_DB_PERMISSION3
                // with the source name inserted into the message.
                String message = DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION3.getMessage().replace("#1", outDBName);
                throw new DataSetException(message, DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION3);
            }
        } else {
            String message = DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION.getMessage();
            // Result 8099002 raises DATASET_NOT_EXIST_EXCEPTION, and 8099007 raises
            // DATASET_NO_PERMISSION_EXCEPTION. The map overload turns these into OUT_DB_NO_PERM1
            // and OUT_DB_NO_PERM2 results and rebuilds their text from its own templates.
            if (result == 8099002) {
                // 公共数据源已删除
                message = MserviceRptMessages.getMLS("dataSourceDeletedInPublic", "数据源\"#1\"已在\"公共数据源\"中删除, 请重新设置。").replace("#1", outDBName);
                throw new DataSetException(message, DataSetErrorCodeEnum.DATASET_NOT_EXIST_EXCEPTION);
            } else if (result == 8099007) {
                // 公共数据源已取消授权给数据集创建人
                String creatorName = creatorId;
                // If the name lookup throws IntegratedRuntimeException, the message shows the
                // creator ID in its place.
                try {
                    creatorName = IntegratedHelper.getUserName(creatorId);
                } catch (IntegratedRuntimeException e) {
                    // 获取用户名失败时使用用户ID
                }
                message = MserviceRptMessages.getMLS("dataSourceUnauthorizedForCreator", "数据源\"#1\"已在\"公共数据源\"中取消授权给数据集创建人\"#2\", 请重新设置。")
                        .replace("#1", outDBName).replace("#2", creatorName);
                throw new DataSetException(message, DataSetErrorCodeEnum.DATASET_NO_PERMISSION_EXCEPTION);
            }
            // Any other non-zero result throws the generic DATASET_NO_OUT_DB_PERMISSION with that
            // code's own message.
            throw new DataSetException(message, DataSetErrorCodeEnum.DATASET_NO_OUT_DB_PERMISSION);
        }
    }

}
