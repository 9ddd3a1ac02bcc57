/*
 * Turns a stored OQL dataset definition into a ResultSet. buildContent rewrites the model's OQL:
 * it registers mocked entries in the shared parameterMap for referenced parameters that have none,
 * inlines each @name as a formatted literal, and writes the text back to the model. doExecute then
 * reads that rewritten OQL from the model, caps its row count, runs it through ORMImpl and
 * converts the returned DataSet. Values are inlined rather than bound, so doExecute depends on
 * buildContent having stored the substituted OQL.
 */
package kd.bos.mservice.extreport.dataset.datasource.processor;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.common.strategy.BatchTransferUtil;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamAnalysisHelper;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.OQLDataSetModel;
import kd.bos.mservice.extreport.util.DataSetExecuteChecker;
import kd.bos.mservice.extreport.util.StringUtils;
import kd.bos.orm.impl.ORMImpl;
import kd.bos.orm.query.oql.q.expr.QInfo;

/**
 * OQL数据集处理器
 *
 */
public class OQLProcessor extends AbstractDataSourceProcessor {

    public OQLProcessor(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx,
                        DataSetModelBO model, Map<String, ParameterBO> parameterMap, boolean isRun) {
        super(context, dbExcuter, tx, model, parameterMap, isRun);
    }

    @Override
    protected void buildContent() throws DataSetException {
        OQLDataSetModel oqlDataSetModel = (OQLDataSetModel) modelBO.getDataSetModel();
        String oql = super.commonBuild(oqlDataSetModel.getOql());

        //处理OQL参数
        oql = mockEmptyParam(oql);
        // The mocking step runs first so each @name found in the text has a map entry;
        // applyParameterMap skips any name with no entry and leaves it untouched in the OQL.
        oql = applyParameterMap(oql);

        //重新设置OQL内容
        oqlDataSetModel.setOql(oql);
    }

    @Override
    protected ResultSet doExecute() throws DataSetException {
        //获取OQL内容
        String oql = ((OQLDataSetModel) modelBO.getDataSetModel()).getOql();

        //执行OQL
        DataSet dataset;
        try {
            //解析oql并设置最大行数
            QInfo qInfo = QInfo.parse(oql, false);
            // A rows value of -1 means no cap. Otherwise TOP is only lowered: with rows 100, a
            // missing TOP or TOP 500 becomes 100, while TOP 50 stays.
            if (rows != -1 && (qInfo.getTop() == -1 || qInfo.getTop() > rows)) {
                qInfo.setTop(rows);
            }
            // The formatted text replaces oql, so both the query below and the error messages use
            // it.
            oql = DataSetExecuteChecker.formatSql(qInfo.toString(), modelBO.getDataSetID());
            dataset = null;
        } catch (Exception e) {
            String msg = MserviceRptMessages.getLangMessage(context.getIi18nContext(), "failedToParseOql", "解析OQL失败");
            throw new DataSetException(msg, DataSetErrorCodeEnum.USABLE_ENTITIES_PARSE_EXCEPTION, e);
        }

        try {
            ORMImpl ormImpl = new ORMImpl();
            // A fresh random UUID goes in as the first argument on every call, and the argument
            // array is empty because parameter values are already inlined as literals.
            dataset = ormImpl.queryDataSet(UUID.randomUUID().toString(), oql, new Object[0]);
        } catch (IllegalArgumentException e) {
            String message = e.getMessage();
            if (message != null && message.contains("duplicate field")) {
                // The field name is taken after the last double quote. For the message duplicate
                // field "amount", the split gives [duplicate field , amount] because the trailing
                // empty piece is dropped, so the name is amount.
                String[] messages = e.getMessage().split("\"");
                String fieldName = messages[messages.length - 1];
                String errorMessage = DataSetErrorCodeEnum.DUPLICATED_FIELD_NAME_EXCEPTION.getMessage();
                // The template's #1 marker receives the duplicated field name.
                errorMessage = errorMessage.replace("#1", fieldName);
                throw new DataSetException(errorMessage, DataSetErrorCodeEnum.DUPLICATED_FIELD_NAME_EXCEPTION);
            } else {
                String msg = MserviceRptMessages.getLangMessage(context.getIi18nContext(), "failedToExecuteOQL", "执行OQL失败");
                throw new DataSetException(msg + ",oql content:\n" + oql, DataSetErrorCodeEnum.OQL_EXEC_EXCEPTION, e);
            }
        } catch (Exception e) {
            // Any other failure is wrapped with the full OQL text appended so the failing
            // statement can be seen.
            String msg = MserviceRptMessages.getLangMessage(context.getIi18nContext(), "failedToExecuteOQL", "执行OQL失败");
            throw new DataSetException(msg + ",oql content:\n" + oql, DataSetErrorCodeEnum.OQL_EXEC_EXCEPTION, e);
        }

        //解析结果集
        try {
            return BatchTransferUtil.createResultSet(dataset);
        } catch (Exception e) {
            String msg = MserviceRptMessages.getLangMessage(context.getIi18nContext(), "failedToParseDataSet", "解析DataSet失败");
            throw new DataSetException(msg, DataSetErrorCodeEnum.ANALYSIS_RESULTSET_EXCEPTION, e);
        } finally {
            // The DataSet is closed after conversion whether or not the conversion succeeded.
            if (dataset != null) {
                dataset.close();
            }
        }
    }

    @Override
    protected void extractMacros() throws ExtMacroException {
        // Macros are read from whatever OQL the model holds when this is called.
        super.execMacroParams(((OQLDataSetModel) modelBO.getDataSetModel()).getOql());
    }

    /**
     * <p>mock未被用户联动的参数，为这些参数排上默认值，以防止在查询表结构的过程中，这些
     * 参数因为没有值而导致查询表结构失败</p>
     */
    private String mockEmptyParam(String oql) {
        int startPos;
        // Each pass turns the first remaining '@' into a temporary marker, so indexOf moves on to
        // the next one and the loop ends; the markers become '@' again on return.
        while (oql.indexOf('@') != -1) {
            startPos = oql.indexOf("@");
            String oAfter = oql.substring(startPos + 1);
            String paramName = ParamAnalysisHelper.getRealParamNameBySymbol("@" + oAfter, '@');
            // The lookup ignores case and returns the stored key, or an empty value when the name
            // is absent.
            String cachedParamName = ParamAnalysisHelper.containsKeyIgnoreCase(parameterMap, paramName);
            if (StringUtils.isEmpty(cachedParamName)) {
                ParameterBO parameterBO = ParamAnalysisHelper.mockParam(paramName);
                parameterMap.put(paramName, parameterBO);
                // Both the plain name and name_text are mapped to the same mocked parameter.
                parameterMap.put(paramName + "_text", parameterBO);
            }
            //暂时替换已处理的参数符号，循环结束后再还原
            oql = oql.replaceFirst("@", "3xx4xx");
        }

        // The marker has no regex metacharacters, so replaceAll treats it literally.
        return oql.replaceAll("3xx4xx", "@");
    }

    /**
     * 应用参数到OQL中
     * 1.如果参数值为空，非文本参数替换成null，文本参数替换成空串
     * 2.如果参数是多值，则将各值以逗号拼接后替换
     */
    private String applyParameterMap(String oql) throws DataSetException {
        int index = -1;
        while (oql.indexOf("@", index) > -1) {
            index = oql.indexOf("@", index);
            // oqlBefore keeps the '@' and oqlAfter starts at the parameter name, so the rewrite
            // below leaves the name where the later replaceFirst can still find it.
            String oqlBefore = oql.substring(0, index + 1);
            String oqlAfter = oql.substring(index + 1);
            String paramName = ParamAnalysisHelper.getRealParamNameBySymbol("@" + oqlAfter, '@');
            String paramKey = ParamAnalysisHelper.containsKeyIgnoreCase(parameterMap, paramName);
            // index moves past this '@' before any continue, so a name without a map entry is not
            // examined again.
            index++;
            ParameterBO param = null;

            if (StringUtils.isNotEmpty(paramKey)) {
                param = parameterMap.get(paramKey);
            }
            if (param == null) {
                continue;
            }

            //处理忽略空值的占位符
            oql = oqlBefore + processOqlIgnoreNull(oqlAfter, param);
            String curentValue = param.getCurrentValue();
            if (curentValue == null) {
                curentValue = "";
            }
            // The length is taken after the ignore-null rewrite, so the index step below counts
            // only the growth from the value substitution.
            int lengthBefore = oql.length();

            String replaceString = "";
            //如果参数值为空，则替换成空标记
            if (StringUtils.isEmpty(curentValue)) {
                // An empty text parameter becomes an empty string; any other type becomes the
                // literal null.
                if (ParamDataType.TXT.getType() != param.getParameter().getDataType().getType()) {
                    replaceString = "null";
                }
                oql = StringUtils.replaceFirst(oql, "@" + paramName, replaceString);
                continue;
            }

            //处理多值参数
            if (curentValue.contains("0xx1xx")) {
                oql = appendMultiParams(oql, "@" + paramName, param, oqlBefore, oqlAfter);
                //处理单值参数
            } else {
                oql = appendSingleParam(oql, "@" + paramName, param);
            }
            // This moves index past the inserted value. For @p at position i replaced by 12345,
            // index is i+1 after the earlier increment, then gains 1 for the name and 3 for the
            // growth, landing at i+5, the first character after the value.
            index += paramName.length() + oql.length() - lengthBefore;
        }
        //null字符替换，处理方言查询中用null过滤字段时，字段为空
        return oql.replace("'null'", "null");
    }

    /**
     * 处理单值参数字段
     */
    private String appendSingleParam(String oql, String replaceValue, ParameterBO param) {
        StringBuilder valueString = new StringBuilder();

        ParamDataType dataType = param.getParameter().getDataType();
        switch (dataType) {
            case DATE:
            case DATETIME:
                // Single quotes are doubled so a value cannot close the SQL string early. Dates
                // are passed to to_date as text.
                valueString.append("to_date('").append(param.getCurrentValue().replace("'", "''")).append("')");
                break;
            case TIME:
                // TIME values are prefixed with a fixed date so to_date receives a full date-time.
                valueString.append("to_date('1970-01-01 ").append(param.getCurrentValue().replace("'", "''")).append("')");
                break;
            default:
                valueString.append(param.getCurrentValue().replace("'", "''"));
        }
        return StringUtils.replaceFirst(oql, replaceValue, valueString.toString());
    }

    /**
     * 处理多值参数字段
     */
    private String appendMultiParams(String oql, String paramName, ParameterBO param, String oqlBefore, String oqlAfter) {
        String currentValue = param.getCurrentValue();
        String[] valueList = currentValue.split("0xx1xx");

        boolean hasComma = false;
        // hasComma is true when the placeholder is written inside quotes, as ('@name'). The
        // template already supplies the outer quotes, so only the inner ones are added below.
        if (oqlBefore.contains("('@") && oqlAfter.contains("'")) {
            hasComma = true;
        }

        //当多值参数最后一个为空的时候,valueList 返回结果就会忽略掉最后一个，兼容一下这种情况
        if (currentValue.endsWith("0xx1xx") && hasComma) {
            valueList = Arrays.copyOf(valueList, valueList.length + 1);
            valueList[valueList.length - 1] = "";
        }

        StringBuilder valueString = new StringBuilder();
        for (int index = 0; index < valueList.length; index++) {
            ParamDataType dataType = param.getParameter().getDataType();
            String value = valueList[index].replace("'", "''");
            // An empty non-text value becomes null. For dates this yields to_date('null'), which
            // the final 'null' replacement in applyParameterMap turns into to_date(null).
            if (StringUtils.isEmpty(value) && ParamDataType.TXT.getType() != dataType.getType()) {
                value = "null";
            }
            switch (dataType) {
                case DATE:
                case DATETIME:
                    valueString.append("to_date('").append(value).append("')");
                    break;
                case TIME:
                    valueString.append("to_date('1970-01-01 ").append(value).append("')");
                    break;
                case TXT:
                    // For values a, b, c inside ('@p'), the pieces build a','b','c, which
                    // completes to ('a','b','c').
                    if (hasComma) {
                        if (index == 0) {
                            valueString.append(value).append("'");
                        } else if (index < valueList.length - 1) {
                            valueString.append("'").append(value).append("'");
                        } else {
                            valueString.append("'").append(value);
                        }
                    } else {
                        valueString.append(value);
                    }
                    break;
                default:
                    valueString.append(value);
            }

            // A comma is added after every value except the last.
            if (index < valueList.length - 1) {
                valueString.append(",");
            }
        }
        return StringUtils.replaceFirst(oql, paramName, valueString.toString());
    }

    /**
     * 处理OQL中忽略空值的占位符(?)：参数值为空时替换为null，否则替换为"0"；
     * 未找到占位符而参数非必录且允许忽略空值时抛异常提示
     */
    private String processOqlIgnoreNull(String oqlAfter, ParameterBO param) throws DataSetException {
        boolean isFindIgnoreTag = false;
        int wh = oqlAfter.indexOf("?");
        int art = oqlAfter.indexOf("@");
        // A '?' only belongs to this parameter if it comes before the next '@', or if no '@'
        // follows.
        if (wh != -1 && (art != -1 && wh < art || art == -1)) {
            isFindIgnoreTag = true;
        }

        if (isFindIgnoreTag) {
            if (StringUtils.isEmpty(param.getCurrentValue())) {
                // Only a '?' with a space on both sides is replaced. An empty value turns the
                // condition into null, otherwise the quoted "0" is used.
                oqlAfter = StringUtils.replaceFirst(oqlAfter, " ? ", " null ");
            } else {
                oqlAfter = StringUtils.replaceFirst(oqlAfter, " ? ", " \"0\" ");
            }
        }

        //参数允许忽略空值但Where子句中未加入占位符时报错
        if ((!isFindIgnoreTag && !param.getParameter().getCtrl().isRequired() && param.getParameter().isIgnoreNull())) {
            // The error is raised when the parameter is optional and may be ignored when empty but
            // has no marker before the next parameter.
            throw new DataSetException(MserviceRptMessages.getMLS("allowEmptyTips", "方言dialect查询的Where子句，如果参数允许空，为达到忽略参数的目的，请加入\" or ? = null\""));
        }

        return oqlAfter;
    }
}
