/*
 * Runs a data set's SQL against its configured data source and turns the JDBC result into the
 * report's own result set. extractMacros feeds the model's SQL to the inherited macro handling,
 * and doExecute later reads the SQL from the model again, so it runs whatever a subclass's
 * buildContent stored there. Failures are mapped to DataSetException or
 * SuperQueryNoPermissionException with error codes, and the raw result set is closed once
 * conversion ends.
 */
package kd.bos.mservice.extreport.dataset.datasource.processor;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.extreport.utils.CloseUtil;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.data.domain.source.db.AbstractDBSourceJDBCAdapter;
import com.dornemex.bos.qing.data.domain.source.db.IConnectionFactory;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.exception.UnSupportDataSourceException;
import com.dornemex.bos.qing.data.exception.superquery.SuperQueryNoDbPermException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.exception.FieldDuplicateException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.common.strategy.BatchTransferUtil;
import kd.bos.mservice.extreport.dataset.domain.ExtReportDataSetDesignerDomain;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.SQLDataSetModel;
import kd.bos.mservice.extreport.util.DataSetExecuteChecker;

/**
 * SQL数据源的基类，实现了doExecute方法
 *
 *
 */
public abstract class AbstractSQLProcessor extends AbstractDataSourceProcessor {

    protected ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;

    /**
     * Created on first use and shared by doExecute and subclasses, all using this processor's
     * context, executor and transaction.
     */
    protected ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain(){
        if(extReportDataSetDesignerDomain == null){
            extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(context, dbExcuter, tx);
        }
        return extReportDataSetDesignerDomain;
    }

    protected AbstractSQLProcessor(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx, DataSetModelBO model, Map<String, ParameterBO> parameterMap, boolean isRun) {
        super(context, dbExcuter, tx, model, parameterMap, isRun);
    }

    @Override
    protected void extractMacros() throws ExtMacroException {
        // The cast assumes the model holds a SQLDataSetModel; macros are collected from the SQL
        // before buildContent rewrites it.
        super.execMacroParams(((SQLDataSetModel) modelBO.getDataSetModel()).getSql());
    }

    @Override
    protected ResultSet doExecute() throws SuperQueryNoPermissionException, DataSetException, AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException, IOException, UnSupportDataSourceException {

        // 获取数据源并创建对应的JDBC适配器
        AbstractSource source = getExtReportDataSetDesignerDomain().getSource(((SQLDataSetModel) modelBO.getDataSetModel()).getDataSourceType(), ((SQLDataSetModel) modelBO.getDataSetModel()).getDataSourceName(), modelBO.getCreatorId());
        // The source is looked up by type, name and the data set creator's id; the DBSource and
        // the connection factory are both derived from it, and the adapter is built for that
        // DBSource.
        DBSource dbSource = AbstractDBSourceJDBCAdapter.createDBSourceBySource(source);
        IConnectionFactory connFactory = AbstractDBSourceJDBCAdapter.createConnFactoryBySource(source);
        AbstractDBSourceJDBCAdapter jdbcAdapter = AbstractDBSourceJDBCAdapter.newInstance(dbSource);
        jdbcAdapter.setConnectionFactory(connFactory);

        // Read after prepare, so for subclasses that write the SQL back in buildContent, this is
        // the rewritten statement.
        String sql = ((SQLDataSetModel) modelBO.getDataSetModel()).getSql();

        ResultSet rs;
        try {
            sql = DataSetExecuteChecker.formatSql(sql,modelBO.getDataSetID());
            rs = jdbcAdapter.executeQuery(context, dbSource, sql, null);
        } catch (SuperQueryNoDbPermException e) {
            throw new SuperQueryNoPermissionException(e);
        } catch (Exception e) {
            throw new DataSetException(MserviceRptMessages.getMLS("sqlExecError", "sql\u6267\u884c\u5f02\u5e38\uff0csql\u5185\u5bb9\uff1a\n#1\u3002").replace("#1",((SQLDataSetModel) modelBO.getDataSetModel()).getSql()), DataSetErrorCodeEnum.SQL_EXEC_EXCEPTION, e);
        }
        try {
            // 将查询结果转换为自定义的 ResultSet
            return BatchTransferUtil.createResultSet(rs, rows);
        } catch(FieldDuplicateException e){
            // The exception message is taken as the duplicate field's name and substituted for #1
            // in the error code's message.
            String fieldName = e.getMessage();
            String errorMessage = DataSetErrorCodeEnum.DUPLICATED_FIELD_NAME_EXCEPTION.getMessage();
            errorMessage = errorMessage.replace("#1", fieldName);
            throw new DataSetException(errorMessage, DataSetErrorCodeEnum.DUPLICATED_FIELD_NAME_EXCEPTION);
        } catch (Exception e) {
            throw new DataSetException(MserviceRptMessages.getMLS("sqlParsingExecError", "sql\u89e3\u6790\u6267\u884c\u7ed3\u679c\u5f02\u5e38\u3002"), DataSetErrorCodeEnum.ANALYSIS_RESULTSET_EXCEPTION, e);
        }
        finally{
            // Runs on success and failure alike, so the JDBC result set is released whatever the
            // conversion does; the converted set has already been built from it by this point.
            CloseUtil.close(rs);
        }
    }
}
