package kd.bos.mservice.extreport.dataset.datasource.processor;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignUtil;
import com.dornemex.bos.framework.core.util.Messages;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.model.designtime.source.DBSource;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.ksql.DbType;
import kd.bos.ksql.TransUtil;
import kd.bos.ksql.exception.SqlTranslateException;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.datasource.DataSourceFactory;
import kd.bos.mservice.extreport.dataset.datasource.db.RptDesignKsqlSolver;
import kd.bos.mservice.extreport.dataset.datasource.db.TimeFilterModel;
import kd.bos.mservice.extreport.dataset.datasource.db.parse.AbstractSQLParser;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.SQLDataSetModel;
import kd.bos.mservice.extreport.util.StringUtils;

import org.apache.log4j.Logger;

public class KSQLProcessor extends AbstractSQLProcessor {
    private static final Logger logger = Logger.getLogger(KSQLProcessor.class);

    /**
     * Marks the start of a comparison that filter rewrites. Every occurrence must be followed by
     * END_0XX_1XX, because filter pairs each start with the first end marker it finds.
     */
    private static final String BEGIN_0XX_1XX = "BEGIN0XX1XX";
    /**
     * Closing clause of a marked comparison; filter removes it together with the comparison it
     * ends.
     */
    private static final String END_0XX_1XX = " OR (END0XX1XX IS NULL)";

    public KSQLProcessor(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx,
                         DataSetModelBO model, Map<String, ParameterBO> parameterMap, boolean isRun) {
        super(context, dbExcuter, tx, model, parameterMap, isRun);
    }

    @Override
    protected void buildContent() throws DataSetException, AbstractQingIntegratedException,
            SQLException, ModelParseException, XmlParsingException, IOException {
        String ksql = super.commonBuild(((SQLDataSetModel) modelBO.getDataSetModel()).getSql());
        DBSource.DBType dbType = this.getExtReportDataSetDesignerDomain().getDBType(modelBO);
        // Receives the names of empty date/time parameters that may be ignored. Each is stored
        // with a null value, and only the keys are read afterwards.
        Map<String, String> dateTypeMap = new HashMap<>(8);
        //日期范围参数初始值会有时分秒，需要特殊处理一下，便于KSQL转换
        ksql = recordTempDate(ksql, dateTypeMap);
        //处理参数预览值、@参数名等
        try {
            ksql = RptDesignKsqlSolver.solve(ksql, parameterMap, dateTypeMap, dbType);
            // Each parameter recorded in dateTypeMap gets an empty current value after solving.
            // The get never misses, because recordTempDate records only keys taken from
            // parameterMap.
            for (String key : dateTypeMap.keySet()) {
                ParameterBO parameterBO = parameterMap.get(key);
                parameterBO.setCurrentValue("");
            }
        } catch (Exception e) {
            logger.error("Occur error when build ksql: " + e.getMessage(), e);
            // A cause whose message contains the KSQL select-star rejection gets its own error
            // code. Any other failure becomes a generic parse error that carries the original
            // message.
            if (e.getCause() != null) {
                String message = e.getCause().getMessage();
                if (message != null && message.contains("ksql disable select *")) {
                    throw new DataSetException(DataSetErrorCodeEnum.KSQL_DISABLE_SELECT_ALL_EXCEPTION);
                }
            }
            throw new DataSetException(Messages.getMLS("failParseSQL", "解析SQL语句失败，请检查是否符合KSQL语法") + e.getMessage(), e);
        }

        ksql = parseTime(dbType, ksql);
        // parseTime has already translated and prefixed the text when a range marker was present,
        // so this check keeps it from being translated twice.
        if (!ksql.startsWith("/*dialect*/")) {
            try {
                // The designer's database type is matched to the KSQL DbType by its enum name.
                ksql = "/*dialect*/" + TransUtil.translate(ksql, DbType.getValue(dbType.name()));
            } catch (SqlTranslateException e) {
                logger.error("Occur error when translate ksql: " + e.getMessage(), e);
                throw new DataSetException(Messages.getMLS("failTranslateKSQLToExternalDataCenter", "连接到外部数据中心的KSQL翻译失败") + e.getMessage(), e);
            }
        }

        ((SQLDataSetModel) modelBO.getDataSetModel()).setSql(ksql);
    }

    /**
     * Returns ksql unchanged when no range marker is present. Otherwise it translates the whole
     * statement to dialect SQL first, then lets filter rewrite each marked comparison in the
     * translated text.
     */
    private String parseTime(DBSource.DBType dbType, String ksql) throws DataSetException {
        int beginInd = ksql.indexOf(BEGIN_0XX_1XX);
        if (beginInd == -1) {
            return ksql;
        } else {
            try {
                ksql = "/*dialect*/" + TransUtil.translate(ksql, DbType.getValue(dbType.name()));
            } catch (SqlTranslateException e) {
                throw new DataSetException(MserviceRptMessages.getMLS("KSQLTransError", "KSQL翻译失败。") + e.getMessage(), e);
            }

            return filter(dbType, ksql);
        }
    }

    /**
     * 日期范围参数处理
     */
    public String filter(DBSource.DBType dbType, String sql) {
        // Markers are searched for in an upper-cased copy, so a lower-case marker left by
        // translation is still found; the positions are then applied to the original string.
        int beginInd = sql.toUpperCase().indexOf(BEGIN_0XX_1XX);
        AbstractSQLParser sqlParse = DataSourceFactory.getSQLParse(dbType);
        String sourceReplace;
        StringBuilder where;
        // Each pass rewrites the first marked comparison, then searches again, so the loop ends
        // once no marker remains. Example: BEGIN0XX1XXt.f >= v OR (END0XX1XX IS NULL) splits into
        // field t.f, the operator chosen by getCalcStr, and value v. The whole span is then
        // replaced by what appendFilter writes.
        while (beginInd != -1) {
            where = new StringBuilder();
            int endInd = sql.toUpperCase().indexOf(END_0XX_1XX);
            String temp = sql.substring(beginInd, endInd).trim();
            // The span to replace includes the end clause, so both markers disappear with the
            // rewrite.
            sourceReplace = sql.substring(beginInd, endInd + END_0XX_1XX.length());
            String calcStr = CtrlDesignUtil.getCalcStr(temp);
            String[] arr = CtrlDesignUtil.splitByCalcStr(temp, calcStr);
            String field = arr[0];
            boolean isChinese = field.contains("\".");
            // When the field contains a double quote followed by a dot, both the comparison and
            // the replaced span are widened one character left of the marker, and the split is
            // redone on that text.
            if (isChinese) {
                temp = sql.substring(beginInd - 1, endInd).trim();
                sourceReplace = sql.substring(beginInd - 1, endInd + END_0XX_1XX.length());
            }
            arr = CtrlDesignUtil.splitByCalcStr(temp, calcStr);
            // arr[1] is the operator and arr[2] the compared value, which is upper-cased and then
            // converted by filterToDateStr before the dialect parser builds the time filter.
            field = StringUtils.replaceFirst(arr[0], BEGIN_0XX_1XX, "");
            arr[2] = CtrlDesignUtil.filterToDateStr(arr[2].toUpperCase());
            sqlParse.appendFilter(where, new TimeFilterModel(field, arr[1], arr[2]));
            sql = StringUtils.replaceFirst(sql, sourceReplace, where.toString());
            beginInd = sql.toUpperCase().indexOf(BEGIN_0XX_1XX);
        }

        return sql;
    }

    /**
     * 对前台传入的日期类型参数单独处理
     * 1 对日期格式做特殊处理，避免KSQL解析异常
     * 2 针对以{ts'@参数'}引用的日期类型参数，参数值补上时分秒01:02:03
     * 3 允许忽略空值的空日期、时间参数记录到dateTypeMap中
     */
    private String recordTempDate(String content, Map<String, String> dateTypeMap) {
        // References are checked on a copy with spaces removed and lower-cased, so { ts '@Name' }
        // still counts as a {ts'@name'} reference.
        String sqlNoSpace = StringUtils.removeSpace(content).toLowerCase(Locale.ENGLISH);
        Set<Map.Entry<String, ParameterBO>> paramEntries = parameterMap.entrySet();
        for (Map.Entry<String, ParameterBO> entry : paramEntries) {
            String name = entry.getKey();
            ParameterBO param = entry.getValue();
            boolean ignoreNull = param.getParameter().isIgnoreNull();
            String value = StringUtils.getObjectString(param.getCurrentValue());
            boolean isDateTime = false;
            // The string form of the current value is written back, so later steps see a string
            // for every parameter.
            param.setCurrentValue(value);
            ParamDataType dataType = param.getParameter().getDataType();
            if (dataType.getType() == ParamDataType.DATE.getType()) {
                // A DATE parameter used inside {ts'@name'} gets the fixed time 01:02:03 appended
                // unless it already ends with it. For example, value d becomes d 01:02:03.
                boolean isDateToDateTime = sqlNoSpace.contains("{ts'@" + name.toLowerCase() + "'}");
                isDateTime = true;
                if (StringUtils.isEmpty(value) && ignoreNull) {
                    dateTypeMap.put(name, null);
                } else if (isDateToDateTime && !value.endsWith("01:02:03")) {
                    value = value + " " + "01:02:03";
                    param.setCurrentValue(value);
                }
            } else if (dataType.getType() == ParamDataType.DATETIME.getType()) {
                isDateTime = true;
                if (StringUtils.isEmpty(value)) {
                    value = "";
                    param.setCurrentValue(value);
                    if (ignoreNull) {
                        dateTypeMap.put(name, null);
                    }
                }
            } else if (dataType.getType() == ParamDataType.TIME.getType()) {
                if (StringUtils.isEmpty(value) && ignoreNull) {
                    dateTypeMap.put(name, null);
                }
                isDateTime = true;
            }

            // Every date, datetime or time parameter is inlined here: '@name' becomes the quoted
            // value. When the current value is empty, the whole {ts'@name'} reference becomes NULL
            // instead. This replacement is case-sensitive, unlike the reference check above.
            if (isDateTime) {
                String oldvalue = new StringBuilder().append("'@").append(name).append("'").toString();
                String newValue = "'" + value + "'";
                if (StringUtils.isEmpty(param.getCurrentValue())) {
                    oldvalue = new StringBuilder().append("{ts").append(oldvalue).append("}").toString();
                    newValue = "NULL";
                }
                content = StringUtils.replace(content, oldvalue, newValue);
            }
        }

        return content;
    }

}
