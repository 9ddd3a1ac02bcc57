/*
 * Runs report data sets at runtime and manages their saved filter schemes. Most requests take a
 * data set model from the model cache by cache id and wrap it in a DataSetModelBO through a
 * designer domain that is created on first use; only loadDataSetInfo rebuilds and caches a model
 * when none is found. Parameter values are resolved from defaults, built-in system variables,
 * macros and hidden controls. The query is then executed and the JDBC rows are flattened into
 * string-valued maps together with column names and aliases. Filter information combines
 * translated parameter descriptions, a default scheme built from control defaults, and saved
 * schemes stored as version-2 XML in which several values for one parameter are joined with the
 * "0xx1xx" separator. Drop-down and F7 lookups run one parameter's bound source with the values of
 * the parameters above it, and F7 results become tree nodes with an id and a parent id.
 */
package kd.bos.mservice.extreport.dataset.domain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.bos.datawizard.edd.ctrlreport.bo.BlobBO;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil;
import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.ReportParamDescription;
import com.dornemex.bos.datawizard.edd.web.vo.TableRowSet;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.StackTraceUtil;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlState;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.constant.ParamF7TreeType;
import kd.bos.mservice.extreport.dataset.ctrl.AbstractBindSourceCtrlTranslation;
import kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation;
import kd.bos.mservice.extreport.dataset.ctrl.CtrlTranslateFactory;
import kd.bos.mservice.extreport.dataset.ctrl.F7ParameterSupplier;
import kd.bos.mservice.extreport.dataset.datasource.DataSetProcessor;
import kd.bos.mservice.extreport.dataset.datasource.DataSourceFactory;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamAnalysisHelper;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamExecutor;
import kd.bos.mservice.extreport.dataset.datasource.processor.IDataSourceProcessor;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.ModelCacheUtil;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.bo.TreeNodeEntry;
import kd.bos.mservice.extreport.dataset.model.bo.resultSet.MacroResultSet;
import kd.bos.mservice.extreport.dataset.model.bo.resultSet.SysVarResultSet;
import kd.bos.mservice.extreport.dataset.model.check.impl.DataSourceCheckerFactory;
import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.OQLDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.SQLDataSetModel;
import kd.bos.mservice.extreport.dataset.model.po.outputcolumn.OutputColumn;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.F7Ctrl;
import kd.bos.mservice.extreport.designer.domain.ExtFilterSchemeDomain;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.FilterScheme;
import kd.bos.mservice.extreport.old.analysis.web.solution.filter.ShareStrategy;
import kd.bos.mservice.extreport.old.rpts.web.filter.FilterSchemeInfo;
import kd.bos.mservice.extreport.old.rpts.web.vo.FilterInfo;
import kd.bos.mservice.extreport.runtime.exception.DataSetExecuteException;
import kd.bos.mservice.extreport.runtime.exception.ExtMacroNotExistsException;
import kd.bos.mservice.extreport.runtime.model.vo.DataSetRuntimeInfo;
import kd.bos.mservice.extreport.util.DateUtil;
import kd.bos.mservice.extreport.util.StringUtils;

import org.apache.log4j.Logger;

/**
 * Holds one context, one executor and one transaction, and builds the designer and filter-scheme
 * helper domains from them on first use; a helper keeps the references it was given when it was
 * created, so calling a setter afterwards does not reach a helper that already exists.
 */
public class ExtReportDataSetRuntimeDomain {

    public QingContext getQingContext() {
        return qingContext;
    }

    /**
     * Replacing the context after getExtReportDataSetDesignerDomain or getFilterSchemeDomain has
     * run leaves those cached helpers using the previous context.
     */
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    public ITransactionManagement getTx() {
        return tx;
    }

    /**
     * As with the context, a helper domain that already exists keeps the previous transaction.
     */
    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }

    public IDBExcuter getDbExcuter() {
        return dbExcuter;
    }

    /**
     * A helper domain that already exists keeps the previous executor.
     */
    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    /**
     * logger
     */
    private static final Logger logger = Logger.getLogger(ExtReportDataSetRuntimeDomain.class);

    /**
     * Supplies the user id used for cache ids and scheme owners and the i18n context used for
     * error messages, and is passed to every processor, checker and helper this class calls.
     */
    private QingContext qingContext;

    /**
     * Passed unchanged to the data source checks, processors, control translations and helper
     * domains.
     */
    private ITransactionManagement tx;

    /**
     * Passed together with the transaction to every processor and helper that runs queries.
     */
    private IDBExcuter dbExcuter;

    /**
     * Null until getExtReportDataSetDesignerDomain first creates it; after that the same instance
     * is reused.
     */
    private ExtReportDataSetDesignerDomain extReportDataSetDesignerDomain;

    /**
     * Null until getFilterSchemeDomain first creates it; after that the same instance is reused.
     */
    private ExtFilterSchemeDomain filterSchemeDomain;

    /**
     * 方案过滤元素   
     */
    public static final String FILTER_FIELDS = "fields";
    /**
     * Name of each parameter element written by toFilterSolutionXml under the FILTER_FIELDS root;
     * changWhereValueToMapParams reads every child of the root without checking this name.
     */
    public static final String FILTER_FIELD = "field";

    /**
     * Stores only the three shared handles; neither helper domain is created here.
     */
    public ExtReportDataSetRuntimeDomain(QingContext qingContext, IDBExcuter dbExcuter, ITransactionManagement tx) {
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.tx = tx;
    }

    /**
     * Lazy creation: the designer domain receives the context, executor and transaction as they
     * stand at its first call.
     */
    private ExtReportDataSetDesignerDomain getExtReportDataSetDesignerDomain() {
        if (extReportDataSetDesignerDomain == null) {
            extReportDataSetDesignerDomain = new ExtReportDataSetDesignerDomain(qingContext, dbExcuter, tx);
        }
        return extReportDataSetDesignerDomain;
    }

    /**
     * Lazy creation: the filter-scheme domain is configured through setters instead of a
     * constructor, using the handles as they stand at its first call.
     */
    private ExtFilterSchemeDomain getFilterSchemeDomain() {
        if (filterSchemeDomain == null) {
            filterSchemeDomain = new ExtFilterSchemeDomain();
            filterSchemeDomain.setQingContext(qingContext);
            filterSchemeDomain.setTx(tx);
            filterSchemeDomain.setDbExcuter(dbExcuter);
        }
        return filterSchemeDomain;
    }

    /**
     * 解析数据集数据。
     * @param dataSetId       数据集ID
     * @param cacheId         缓存ID
     * @param limit           限制条数
     * @param paramValues     参数值
     * @return
     * @throws Exception
     */
    public Map<String, Object> applyDataSetFilter(String dataSetId, String cacheId, int limit, String paramValues) throws Exception {
        //从缓存获取数据集模型
        AbstractDataSetModel model = ModelCacheUtil.getCachedModel(cacheId);
        // A missing or expired cache entry fails with DATASET_EXPIRE_EXCEPTION; unlike
        // loadDataSetInfo, this path never rebuilds the model from dataSetId.
        if (model == null) {
            throw new DataSetException(DataSetErrorCodeEnum.DATASET_EXPIRE_EXCEPTION);
        }
        DataSetModelBO modelBO = this.getExtReportDataSetDesignerDomain().initDataSetModelBO(dataSetId, model);
        // The flag is cleared only on this path; callers of the overload that takes a BO get the
        // flag as they set it.
        modelBO.setCheckExecutable(false);
        return applyDataSetFilter(modelBO, limit, paramValues);
    }

    /**
     * Works in a fixed order: an empty model fails first, then the data source is checked, then
     * parameters are resolved, and only then does the query run with limit passed through
     * unchanged. Parameter preparation is outside the try block, so macro failures raised while
     * resolving defaults reach the caller as ExtMacroException and are not converted to
     * ExtMacroNotExistsException.
     */
    public Map<String, Object> applyDataSetFilter(DataSetModelBO modelBO, int limit, String paramValues) throws Exception {
        AbstractDataSetModel dataSetModel = modelBO.getDataSetModel();

        //(1)检查数据集
        if (dataSetModel.isEmpty()) {
            throw new DataSetException(DataSetErrorCodeEnum.DATASET_NO_CONTENT_EXCEPTION);
        }

        //(2)检查数据源有效
        DataSourceCheckerFactory.checkDataSource(this.qingContext, this.tx, this.dbExcuter, modelBO);

        //(3)执行参数
        Map<String, ParameterBO> executeParams = prepareParams(modelBO.getParameterBOList(), paramValues);

        //(4)处理数据集
        ResultSet resultSet;
        // Exceptions are mapped here: macro failures keep their error code and message inside
        // ExtMacroNotExistsException, permission failures pass through unchanged, and any other
        // failure becomes DataSetExecuteException.
        try {
            resultSet = DataSetProcessor.processDataSet(this.qingContext, this.dbExcuter, this.tx, modelBO, executeParams, limit, true);
        } catch (ExtMacroException e) {
            throw new ExtMacroNotExistsException(e.getErrorCode(), e, e.getErrorMessage());
        } catch (SuperQueryNoPermissionException e) {
            throw e;
        } catch (Exception e) {
            //异常信息中附带查询语句
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "checkExecutionStatement", "数据集执行异常，请检查执行语句");

            // The message is the localized text, then a "|||" marker, then the SQL or OQL text and
            // the stack trace; a model that is neither SQL nor OQL gets the text and the stack
            // trace without the marker or a query.
            String content = "";
            if (dataSetModel instanceof SQLDataSetModel) {
                content = ((SQLDataSetModel) dataSetModel).getSql();
                throw new DataSetExecuteException(msg + "|||\nSqlContent： \n" + content + "\n\n" + StackTraceUtil.getStackTrace(e));
            } else if (dataSetModel instanceof OQLDataSetModel) {
                content = ((OQLDataSetModel) dataSetModel).getOql();
                throw new DataSetExecuteException(msg + "|||\nOqlContent： \n" + content + "\n\n" + StackTraceUtil.getStackTrace(e));
            } else {
                throw new DataSetExecuteException(msg + "\n" + StackTraceUtil.getStackTrace(e));
            }
        }

        //(5)构造数据集结果
        return buildDataSetResult(modelBO, resultSet);
    }

    /**
     * 准备执行参数（含默认、宏、系统变量）
     */
    private Map<String, ParameterBO> prepareParams(List<ParameterBO> parameterBOs, String paramString) throws ExtMacroException, DataSetException {
        //(1) 初始化参数默认值(含有宏参，要注意异常情况)
        ParamExecutor.execDefault(this.qingContext, this.dbExcuter, this.tx, parameterBOs);

        // The order of steps matters: defaults are executed first, and system variables go into
        // assignedParams before runtime values are processed, because replaceMacroOrSysVar looks
        // up "@Ext" references in that map. Current values from assignCurrentValue are merged
        // last, and an entry with an equal key replaces the system variable's value while keeping
        // its position in the LinkedHashMap.
        Map<String, ParameterBO> assignedParams = new LinkedHashMap<>(8);

        //(2)插入系统变量
        ParamExecutor.addInnerDefaultParams(qingContext, assignedParams);

        //(3)处理运行时传入的参数
        Map<String, String> paramMap = ParamExecutor.parseParamString(parameterBOs, paramString, "value");
        // Each runtime value is looked up by parameter name in the map parsed from the "value"
        // entries of paramString; a null or empty parameter list skips the loop.
        if (CollectionUtils.isNotEmpty(parameterBOs)) {
            for (ParameterBO param : parameterBOs) {
                String name = param.getParameter().getName();
                String runtimeValue = paramMap.get(name);
                ParamCtrlState ctrlState = param.getParameter().getCtrl().getCtrlState();
                // A hidden control ignores any value sent by the client and always uses its
                // control's default value, which is first normalized by replaceMultiValues when it
                // is not null.
                if (ctrlState == ParamCtrlState.HIDDEN) {
                    runtimeValue = param.getParameter().getCtrl().getDefaultValue();
                    if (runtimeValue != null) {
                        runtimeValue = ParamAnalysisHelper.replaceMultiValues(runtimeValue);
                    }
                }
                // References are expanded before checkValid, so validation sees the resolved value
                // and not the "@Ext" or "$" reference.
                runtimeValue = replaceMacroOrSysVar(runtimeValue, assignedParams);
                param.checkValid(runtimeValue);
                // The value is written back under the parameter's name so that assignCurrentValue
                // works on the expanded values.
                paramMap.put(name, runtimeValue);
            }
        }

        //(4)处理当前值、当前别名
        assignedParams.putAll(ParamExecutor.assignCurrentValue(parameterBOs, paramMap));

        return assignedParams;
    }

    private String replaceMacroOrSysVar(String oriVal, Map<String, ParameterBO> sysVars) throws ExtMacroException {
        if (StringUtils.isEmpty(oriVal)) {
            return oriVal;
        }
        // Splitting through addEmptyElement keeps one trailing empty element, so that rejoining
        // "a0xx1xx" gives the same string back and not just "a".
        List<String> values = addEmptyElement(oriVal);
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (value.startsWith("@Ext")) {
                ParameterBO parameterBO = sysVars.get(value.substring(1));
                if (parameterBO != null) {
                    values.set(i, parameterBO.getCurrentValue());
                } else {
                    values.set(i, ""); // 如果不存在则返回空字符
                }
            } else if (value.startsWith("$")) {
                ExtMacroValue macroValue = MacroUtil.loadFirstFieldMacroValues(qingContext, value.substring(1), -1);
                if (macroValue != null) {
                    // Only the first column of the macro result is used, and it is cast to a raw
                    // List.
                    List<Object> macroValues = (List) macroValue.getAllColumnValues().get(0);
                    if (!macroValues.isEmpty()) {
                        List<String> stringMacroValues = macroValues.stream().map(Object::toString).collect(Collectors.toList());
                        values.set(i, String.join("0xx1xx", stringMacroValues));
                    } else {
                        values.set(i, "");
                    }
                }
            }
        }
        // Rejoins the elements with the same separator; elements that were not references are
        // returned unchanged.
        return String.join("0xx1xx", values);
    }

    /**
     * String.split drops trailing empty strings, so one empty element is appended when the value
     * ends with the separator. Example: "a0xx1xx" splits to ["a"] and becomes ["a", ""];
     * "a0xx1xx0xx1xx" also splits to ["a"] and also becomes ["a", ""]. A leading separator
     * survives the split, so "0xx1xxa" gives ["", "a"]. The separator contains no regex
     * metacharacters, so split matches it literally.
     */
    private List<String> addEmptyElement(String oriVal) {
        String[] values = oriVal.split("0xx1xx");
        List<String> valueList = new ArrayList<>(Arrays.asList(values));
        if (oriVal.endsWith("0xx1xx")) {
            valueList.add("");
        }
        return valueList;
    }

    /**
     * Builds the result map under the keys columnNames, columnAlias, resultList, excludedCols and
     * queryContent. When the model defines output columns, each result column is matched by its
     * upper-cased name; a matched column takes the model's name and alias, and an unmatched one
     * keeps its upper-cased JDBC name as both name and alias and has its cells blanked. When the
     * model defines no output columns, every column is kept under its upper-cased name.
     */
    private Map<String, Object> buildDataSetResult(DataSetModelBO modelBO, ResultSet resultSet) throws SQLException {
        // 获取列总数
        int len = resultSet.getMetaData().getColumnCount();

        // 注意排除重复的列，获取所有列
        List<String> columnNames = new ArrayList<>(8);
        List<String> columnAlias = new ArrayList<>(8);

        // 获取模型里设置的列信息
        Map<String, OutputColumn> nameAlisaMap = getNameAlisaMapFromModel(modelBO);

        // 存放重复字段列索引，这类列数据置空
        Set<Integer> excludedCols = new HashSet<>(8);
        for (int i = 0; i < len; i++) {
            // JDBC column indexes start at 1, so index i + 1 is read; the name is upper-cased to
            // match the keys built by getNameAlisaMapFromModel.
            String columnName = resultSet.getMetaData().getColumnName(i + 1).toUpperCase(Locale.ENGLISH);
            // The map is empty when the model is null or has no output columns; in that case no
            // column is excluded.
            if (nameAlisaMap.isEmpty()) {
                // 没有模型就直接用
                columnNames.add(columnName);
                columnAlias.add(columnName);
            } else {
                // 找不到对应列数据，直接置空
                OutputColumn column = nameAlisaMap.get(columnName);
                // The stored index is 1-based, which is the form setDataToList checks against its
                // loop counter.
                if (column == null) {
                    // 被置为空的列就没有结果
                    excludedCols.add(i + 1);
                    columnNames.add(columnName);
                    columnAlias.add(columnName);
                } else {
                    columnNames.add(column.getName());
                    columnAlias.add(column.getAlias());
                }
            }
        }

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("columnNames", columnNames); // 字段名
        // setDataToList moves the result set cursor to the end, so the rows can be read only once.
        resultMap.put("resultList", setDataToList(resultSet, excludedCols, columnNames));
        resultMap.put("columnAlias", columnAlias); // 别名
        resultMap.put("excludedCols", excludedCols);

        // 添加查询内容，便于获取字段
        String queryContent = "";
        // queryContent is an empty string for any model that is neither SQL nor OQL.
        AbstractDataSetModel dataSetModel = modelBO.getDataSetModel();
        if (dataSetModel instanceof SQLDataSetModel) {
            queryContent = ((SQLDataSetModel) dataSetModel).getSql();
        } else if (dataSetModel instanceof OQLDataSetModel) {
            queryContent = ((OQLDataSetModel) dataSetModel).getOql();
        }
        resultMap.put("queryContent", queryContent);

        return resultMap;
    }

    // 获取字段名与字段别名的映射关系
    private Map<String, OutputColumn> getNameAlisaMapFromModel(DataSetModelBO modelBO) {
        // Keys are upper-cased output column names; when two output columns upper-case to the same
        // name, the later one replaces the earlier.
        Map<String, OutputColumn> map = new HashMap<>(8);
        AbstractDataSetModel dataSetModel = modelBO.getDataSetModel();
        if (dataSetModel != null) {
            List<OutputColumn> outputs = dataSetModel.getOutputColumns();
            if (outputs != null && !outputs.isEmpty()) {
                for (OutputColumn oc : outputs) {
                    map.put(oc.getName().toUpperCase(), oc);
                }
            }
        }
        return map;
    }

    /**
     * Reads every row left in the cursor into a map per row. A cell in an excluded column is
     * stored as an empty string under that column's entry in fullCols, which is upper-case or the
     * model's name. Every other cell is stored under its lower-cased JDBC column name, so the two
     * kinds of key can differ in case. When two columns share a lower-cased name, the later cell
     * overwrites the earlier one.
     */
    private List<Map<String, Object>> setDataToList(ResultSet rs,
                                                    Set<Integer> excludedCols, List<String> fullCols) throws SQLException {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(16);
        ResultSetMetaData metaData = rs.getMetaData();
        int len = metaData.getColumnCount();
        while (rs.next()) {
            Map<String, Object> map = new HashMap<>(len);
            for (int i = 1; i <= len; i++) {
                // excludedCols holds 1-based indexes, so it can be checked directly against the
                // JDBC loop counter i.
                if (excludedCols.contains(i)) { // 排除的列置为空
                    map.put(fullCols.get(i - 1), "");
                } else {
                    Object obj = rs.getObject(i);
                    int type = metaData.getColumnType(i);
                    // SQL NULL becomes an empty string for every column type.
                    if (obj == null) {
                        obj = "";
                    } else if (type == Types.CHAR
                            || type == Types.LONGNVARCHAR
                            || type == Types.DOUBLE
                            || type == Types.BIGINT
                            || type == Types.FLOAT
                            || type == Types.INTEGER
                            || type == Types.NUMERIC
                            || type == Types.SMALLINT
                            || type == Types.DECIMAL
                            || type == Types.TINYINT
                            || type == Types.LONGVARCHAR
                            || type == Types.VARCHAR
                            || type == Types.BOOLEAN
                            || type == Types.NVARCHAR
                            || type == Types.NCHAR) {
                        // Character, numeric and boolean types are stored as their String.valueOf
                        // text.
                        obj = String.valueOf(obj);
                    } else if (type == Types.DATE) {
                        // DATE, TIME and TIMESTAMP values are formatted with DateUtil's date, time
                        // and date-time patterns; any other type falls back to toString.
                        obj = DateUtil.SDF_YYYY_MM_DD.get().format(obj);
                    } else if (type == Types.TIME) {
                        obj = DateUtil.SDF_TIME.get().format(obj);
                    } else if (type == Types.TIMESTAMP) {
                        obj = DateUtil.SDF_YYYY_MM_DD_HH_MM_SS.get().format(obj);
                    } else {
                        obj = obj.toString();
                    }
                    map.put(metaData.getColumnName(i).toLowerCase(), obj);
                }
            }
            result.add(map);
        }
        return result;
    }

    /**
     * 加载数据集基础信息
     * @param dataSetId
     * @param cacheId
     * @return
     * @throws Exception
     */
    public DataSetRuntimeInfo loadDataSetInfo(String dataSetId, String cacheId) throws Exception {
        // Unlike applyDataSetFilter, a cache miss or an empty cacheId rebuilds the model from
        // dataSetId and caches it under an id derived from "qingrpt_ds_run", the current user id
        // and the data set id. The returned info carries the cache id that is valid at that point,
        // and callers must use it in later requests.
        DataSetRuntimeInfo dataSetRuntimeInfo = new DataSetRuntimeInfo();

        AbstractDataSetModel model = null;
        if (StringUtils.isNotEmpty(cacheId)) {
            model = ModelCacheUtil.getCachedModel(cacheId);
        }
        if (model == null) {
            model = this.getExtReportDataSetDesignerDomain().initDataSetModel(dataSetId);
            String dataSetModelCacheId = ModelCacheUtil.getDataSetCacheId("qingrpt_ds_run", this.qingContext.getUserId(), dataSetId);
            // The id returned by cacheModel replaces the cacheId that was passed in, so an expired
            // id is never returned.
            cacheId = ModelCacheUtil.cacheModel(dataSetModelCacheId, model);
        }
        dataSetRuntimeInfo.setCacheId(cacheId);
        DataSetModelBO modelBO = this.getExtReportDataSetDesignerDomain().initDataSetModelBO(dataSetId, model);
        AbstractDataSetModel dataSetModel = modelBO.getDataSetModel();
        dataSetRuntimeInfo.setDataSetId(dataSetId);
        List<Parameter> parameters = dataSetModel.getParameters();
        // hasFilter is true only when the model has at least one parameter; hasModel is the
        // negation of isEmpty.
        dataSetRuntimeInfo.setHasFilter(parameters != null && !parameters.isEmpty());
        dataSetRuntimeInfo.setHasModel(!dataSetModel.isEmpty());

        return dataSetRuntimeInfo;
    }

    /**
     * 获取数据集过滤条件
     * @param dataSetId
     * @return
     * @throws DataSetException
     * @throws ExtMacroNotExistsException
     * @throws SuperQueryNoPermissionException
     */
    public FilterInfo getDataSetFilterAndSchemaList(String dataSetId, String cacheId) throws DataSetException, ExtMacroNotExistsException, SuperQueryNoPermissionException {
        try {
            // Builds the filter information: defaults are executed first, then parameter
            // descriptions, associations between parameters, the default scheme followed by this
            // user's saved schemes, the USER_ONLY share strategy and the name of the last used
            // scheme.
            AbstractDataSetModel model = ModelCacheUtil.getCachedModel(cacheId);
            if (model == null) {
                throw new DataSetException(DataSetErrorCodeEnum.DATASET_EXPIRE_EXCEPTION);
            }
            DataSetModelBO modelBO = this.getExtReportDataSetDesignerDomain().initDataSetModelBO(dataSetId, model);

            List<ParameterBO> parameterBOList = modelBO.getParameterBOList();
            FilterInfo filterInfo = new FilterInfo();
            //初始化并获取参数
            ParamExecutor.execDefault(this.qingContext, this.dbExcuter, this.tx, parameterBOList);

            // No data-set-to-database map is supplied on this path, so sqlDbMap is null.
            List<ReportParamDescription> paramDescriptions = this.translateParams(parameterBOList, dataSetId, null);
            //设置参数类型
            filterInfo.setParamList(paramDescriptions);
            //构造参数关系
            Map<String, List<String>> paramRef = this.buildParamRef(paramDescriptions);
            //获取默认方案
            List<FilterSchemeInfo> schemeList = new ArrayList<FilterSchemeInfo>(10);
            FilterSchemeInfo filterSchemeInfo = new FilterSchemeInfo();
            // The default scheme is always the first entry in the list, ahead of every saved
            // scheme.
            FilterScheme defaultFilterScheme = getDefaultFilterScheme(parameterBOList);
            filterSchemeInfo.setCaption(defaultFilterScheme.getCaption());
            filterSchemeInfo.setValue(defaultFilterScheme.toString());
            schemeList.add(filterSchemeInfo);
            //获取其他筛选方案
            this.getFilterSchemesNotDefault(dataSetId, ShareStrategy.USER_ONLY, schemeList, paramDescriptions, parameterBOList);
            filterInfo.setSchemeList(schemeList);
            filterInfo.setShareStrategy(ShareStrategy.USER_ONLY.ordinal());
            ExtFilterScheme lastUseScheme = this.getFilterSchemeDomain().findLastUseFilterScheme(dataSetId);
            // hasDefaultEnter and defaultEnter stay unset when no scheme was used last.
            if (lastUseScheme != null) {
                filterInfo.setHasDefaultEnter(true);
                filterInfo.setDefaultEnter(lastUseScheme.getName());
            }
            filterInfo.setAssociate(paramRef);
            return filterInfo;
        } catch (DataSetException de) {
            throw de;
        } catch (SuperQueryNoPermissionException e) {
            throw e;
        } catch (ExtMacroException me) {
            throw new ExtMacroNotExistsException(me.getErrorCode(), me, me.getErrorMessage());
        } catch (RuntimeException u) {// MacroResultSet抛出的运行时异常按宏不存在处理
            // Only the first stack frame is inspected, so a runtime exception thrown in a helper
            // called by MacroResultSet is rethrown as it is and not converted. Checked exceptions
            // other than those caught above are wrapped as DATASET_FILTER_SCHEMA_EXEC_EXCEPTION.
            if (MacroResultSet.class.getName().equals(u.getStackTrace()[0].getClassName())) {
                throw new ExtMacroNotExistsException(8099008, u, u.getMessage());
            }
            throw u;
        } catch (Exception e) {
            throw new DataSetException(DataSetErrorCodeEnum.DATASET_FILTER_SCHEMA_EXEC_EXCEPTION, e);
        }
    }

    /**
     * 将过滤条件转换成 报表参数描述
     *
     * @param parameterBOs  参数BO列表
     * @param reportId      报表ID
     * @param sqlDbMap      数据集映射数据库编码
     * @return
     * @throws DataSetException
     * @throws ExtMacroException
     * @throws SuperQueryNoPermissionException
     */
    public List<ReportParamDescription> translateParams(List<ParameterBO> parameterBOs, String reportId, Map<String, String> sqlDbMap) throws DataSetException, ExtMacroException, SuperQueryNoPermissionException {
        // Returns one description per parameter that has a control whose type is neither EMPTY nor
        // SEPARATOR, in list order; a null or empty list gives an empty list.
        List<ReportParamDescription> paramList = new ArrayList<>(10);
        int size = -1;
        // size is assigned inside the condition, and the loop below uses it.
        if (parameterBOs == null || (size = parameterBOs.size()) <= 0) {
            return paramList;
        }

        //将控件转换 报表控件描述
        for (int i = 0; i < size; i++) {
            ParameterBO parameterBO = parameterBOs.get(i);
            AbstractCtrl ctrl = parameterBO.getParameter().getCtrl();
            if (ctrl == null) {
                continue;
            }

            ParamCtrlType ctrlType = ctrl.getCtrlType();
            if (ParamCtrlType.EMPTY == ctrlType || ParamCtrlType.SEPARATOR == ctrlType) {
                continue;
            }

            // Each control type gets its translation from CtrlTranslateFactory, and the full
            // parameter list is passed on so that a translation can refer to other parameters.
            AbstractCtrlTranslation<?, ?> ctrlTranslation = CtrlTranslateFactory.getCtrlTranslation(this.qingContext, this.tx, this.dbExcuter, ctrlType);
            ReportParamDescription<?, ?> param;
            try {
                param = ctrlTranslation.buildReportParamTemplate(parameterBO, reportId, sqlDbMap, parameterBOs);
            } catch (DataSetException | ExtMacroException | RuntimeException | SuperQueryNoPermissionException e) {
                throw e;
            } catch (Exception e) {
                logger.error(MserviceRptMessages.getMLS("parameterParsingError", "参数解析错误"), e);
                throw new DataSetException(DataSetErrorCodeEnum.ANALYSIS_PARAMS_EXCEPTION, e);

            }
            paramList.add(param);
        }
        return paramList;
    }

    /**
     * 构造参数关系
     * @param paramList
     * @return
     */
    private Map<String, List<String>> buildParamRef(List<ReportParamDescription> paramList) {
        // Maps each parameter name to its relations with any reference to itself removed, and
        // leaves out names that have no relations left. The relations list is edited in place, so
        // the description returned by getRelations loses its self-reference as well.
        Map<String, List<String>> paramRef = new HashMap<>();
        for (ReportParamDescription define : paramList) {
            String name = define.getName();
            List<String> relations = define.getRelations();
            if (relations != null && !relations.isEmpty()) {
                Iterator<String> iter = relations.iterator();
                while (iter.hasNext()) {//去掉自身，防止关系循环
                    if (name.equals(iter.next())) {
                        iter.remove();
                    }
                }
                if (!relations.isEmpty()) {
                    paramRef.put(name, relations);
                }
            }
        }
        return paramRef;
    }

    /**
     * 数据集默认筛选方案.
     *
     * @param parameterBOList 获取默认值的参数
     * @return 默认筛选方案
     */
    private static FilterScheme getDefaultFilterScheme(List<ParameterBO> parameterBOList) {
        // The arrays are sized to the whole list, but slots are filled only for parameters with a
        // real control, counted by j; the remaining slots stay null. Example: three parameters,
        // one of them a SEPARATOR, give arrays of length 3 with slots 0 and 1 filled and slot 2
        // null.
        int paramSize = parameterBOList != null ? parameterBOList.size() : 0;
        Object[] defaultValueParams = new Object[paramSize];
        Object[] defaultCaptionParams = new Object[paramSize];
        Object[] nameParams = new Object[paramSize];
        int size = -1;
        int j = 0;
        if (parameterBOList != null && (size = parameterBOList.size()) > 0) {
            for (int i = 0; i < size; i++) {
                ParameterBO parameterBO = parameterBOList.get(i);
                AbstractCtrl ctrl = parameterBO.getParameter().getCtrl();
                if (ctrl == null) {
                    continue;
                }

                ParamCtrlType ctrlType = ctrl.getCtrlType();
                if (ParamCtrlType.EMPTY == ctrlType || ParamCtrlType.SEPARATOR == ctrlType) {
                    continue;
                }

                nameParams[j] = parameterBO.getParameter().getName();
                String value = ctrl.getDefaultValue();
                // When a control has no default alias, the default value also serves as its
                // caption.
                String alias = ctrl.getDefaultAlias() != null ? ctrl.getDefaultAlias() : value;
                // Every value and caption is wrapped in a one-element list, the same shape that
                // getFilterSchemesNotDefault and saveDataSetFilterScheme use.
                defaultValueParams[j] = Collections.singletonList(value);
                defaultCaptionParams[j] = Collections.singletonList(alias);
                j++;
            }
        }
        // The default scheme is created with a null share strategy and a null report id.
        return FilterScheme.createFilterScheme(MserviceRptMessages.getMLS("defaultScheme", "默认方案"), defaultValueParams, defaultCaptionParams, null, null, nameParams);
    }

    /**
     * 获取数据集保存的筛选方案，不含默认方案.
     * @param schemaBiztagId  报表ID.
     * @param shareStrategy   分享策略过滤
     * @param schemeList      scheme返回值
     * @param paramDescList   参数的属性展示: 名称 标题 类型 控件类型 ...
     * @param parameterBOList 参数列表
     */
    private void getFilterSchemesNotDefault(String schemaBiztagId, ShareStrategy shareStrategy, List<FilterSchemeInfo> schemeList,
                                            List<ReportParamDescription> paramDescList, List<ParameterBO> parameterBOList)
            throws AbstractQingIntegratedException, SQLException, XmlParsingException, IOException, DataSetException, NoSuchFieldException, IllegalAccessException {
        // Loads the saved schemes for this id and share-strategy ordinal and turns each one into a
        // FilterScheme. Entries follow the iteration order of paramDescMap, a HashMap, which need
        // not be parameter order. A parameter found in the saved XML takes its saved value and
        // caption; any other parameter gets an empty value and caption.
        int shareStrategyFlag = shareStrategy.ordinal();
        List<ExtFilterScheme> schemes = this.getFilterSchemeDomain().findFilterSchemes(schemaBiztagId, shareStrategyFlag);
        if (schemes != null && !schemes.isEmpty()) {
            // Keyed by description name; when two descriptions share a name, the later one wins.
            Map<String, ReportParamDescription> paramDescMap  = new HashMap<String, ReportParamDescription>(paramDescList.size()); // 参数的属性展示:名称 标题 类型 控件类型...
            for (ReportParamDescription paramDesc : paramDescList) {
                paramDescMap.put(paramDesc.getName(),paramDesc);
            }

            for (ExtFilterScheme scheme : schemes) {
                String name = scheme.getName();
                String whereValue = scheme.getContent();

                // For parameter names that exist in parameterBOList, the map holds the same
                // ParameterBO instances, now carrying the scheme's current values.
                Map<String, ParameterBO> parameterBOMap = changWhereValueToMapParams(whereValue, parameterBOList);

                Object[] defaultValueParams = new Object[paramDescMap.size()];
                Object[] defaultCaptionParams = new Object[paramDescMap.size()];
                Object[] nameParams = new Object[paramDescMap.size()];
                int index = 0;

                for (Iterator<Map.Entry<String, ReportParamDescription>> iterator = paramDescMap.entrySet().iterator(); iterator.hasNext(); ) {
                    String value = "";
                    String text = "";

                    Map.Entry<String, ReportParamDescription> entry = iterator.next();
                    ReportParamDescription paramDescription = entry.getValue();
                    ParameterBO parameterBO = parameterBOMap.get(paramDescription.getName());

                    if (parameterBO != null) {
                        //控件的默认值、默认别名给成parameterBO的 currentValue  currentValueAlias
                        AbstractCtrl ctrl = parameterBO.getParameter().getCtrl();
                        // This overwrites the control's default value and alias on the shared
                        // ParameterBO, so after the call the controls keep the defaults of the
                        // last scheme processed.
                        ctrl.setDefaultValue(parameterBO.getCurrentValue());
                        ctrl.setDefaultAlias(parameterBO.getCurrentValueAlias());

                        // transDefaultValueOnly may change the description's default value, so
                        // that value is saved here and restored after the call; the default scheme
                        // and the parameter list keep their original default.
                        Object oldParamDescDefaultValue = paramDescription.getDefaultValue();
                        if (ctrl instanceof AbstractBindSourceCtrl) {
                            AbstractBindSourceCtrlTranslation<AbstractBindSourceCtrl, ReportParamDescription<?, ?>> bindSourceCtrlTranslation = (AbstractBindSourceCtrlTranslation) CtrlTranslateFactory.getCtrlTranslation(this.qingContext, this.tx, this.dbExcuter, ctrl.getCtrlType());
                            bindSourceCtrlTranslation.transDefaultValueOnly(parameterBO, null, null, parameterBOList);
                        }

                        paramDescription.setDefaultValue(oldParamDescDefaultValue);

                        // Read after the translation, so a bind-source control returns whatever
                        // value and alias the translation produced.
                        value = ctrl.getDefaultValue();
                        text = ctrl.getDefaultAlias();

                        nameParams[index] = parameterBO.getParameter().getName();
                    } else {
                        // A parameter missing from the saved scheme still gets an entry, with an
                        // empty value and caption.
                        nameParams[index] = paramDescription.getName();
                    }

                    defaultValueParams[index] = Collections.singletonList(value);
                    defaultCaptionParams[index] = Collections.singletonList(text);
                    index++;
                }//end for

                // The share strategy comes from the stored ordinal, and schemaBiztagId is stored
                // as the scheme's report id.
                FilterScheme filterScheme = FilterScheme.createFilterScheme(name, defaultValueParams, defaultCaptionParams,
                        ShareStrategy.toShareStrategy(scheme.getShareStrategy()), schemaBiztagId, nameParams);
                FilterSchemeInfo schemeInfo = new FilterSchemeInfo();
                schemeInfo.setCaption(filterScheme.getCaption());
                schemeInfo.setValue(filterScheme.toString());
                schemeInfo.setShareStrategy(filterScheme.getShareStrategy().ordinal());
                schemeList.add(schemeInfo);
            }
        }
        for (ReportParamDescription paramDesc : paramDescList) {
            // Runs even when no saved scheme exists, so F7 descriptions never carry supplied
            // values out of this method.
            if (CtrlType.F7.name().equals(paramDesc.getCtrlType())) {
                paramDesc.setSuppliedValue(null);
            }
        }
    }

    /**
     * 参数集合转换，id, value, text 封装parameterBO集合.
     *
     * @param whereValue      参数实体串
     * @param parameterBOList 参数集合
     * @return 参数实体map
     */
    public Map<String, ParameterBO> changWhereValueToMapParams(String whereValue, List<ParameterBO> parameterBOList) throws IOException, XmlParsingException {
        // Turns saved scheme XML into ParameterBOs keyed by field name, in document order; a null
        // or empty whereValue gives an empty map. A known name reuses the ParameterBO from
        // parameterBOList and overwrites its current value and alias. An unknown name gets a new
        // ParameterBO, with a data type only when a dataType attribute is present.
        Map<String, ParameterBO> paramMap = new LinkedHashMap<String, ParameterBO>(8);
        if (null != whereValue && whereValue.length() > 0) {
            //兼容无版本号的旧格式参数
            Map<String, ParameterBO> mapParameterBO = new HashMap<String, ParameterBO>(parameterBOList.size());
            for (ParameterBO parameterBO : parameterBOList) {
                mapParameterBO.put(parameterBO.getParameter().getName(), parameterBO);
            }

            // The string is encoded as UTF-8 bytes, which matches the encoding declared by
            // toFilterSolutionXml.
            IXmlElement root = XmlUtil.loadRootElement(new ByteArrayInputStream(whereValue.getBytes("utf-8")));
            boolean lowVersion = false;
            // A document without a version attribute uses the older format, in which ";" separated
            // multiple values.
            String version = StringUtils.getObjectString(root.getAttribute("version"));
            if (version.length() == 0) {
                lowVersion = true;
            }
            List<IXmlElement> lst = root.getChildren();
            for (Iterator<IXmlElement> it = lst.iterator(); it.hasNext(); ) {
                IXmlElement et = it.next();
                String name = StringUtils.getObjectString(et.getAttribute("name"));
                String value = StringUtils.getObjectString(et.getAttribute("value"));
                String valueAlias = StringUtils.getObjectString(et.getAttribute("valueAlias"));
                String dataType = CtrlReportUtil.getObjectString(et.getAttribute("dataType"));
                // Older-format values are converted to the current separator. Example: "a;b"
                // becomes "a0xx1xxb", and the same applies to valueAlias.
                if (lowVersion) {
                    if (!StringUtils.isEmpty(value) && value.contains(";")) {
                        value = StringUtils.replace(value, ";", "0xx1xx");
                    }
                    if (!StringUtils.isEmpty(valueAlias) && valueAlias.contains(";")) {
                        valueAlias = StringUtils.replace(valueAlias, ";", "0xx1xx");
                    }
                }//end 兼容
                ParameterBO parameterBO = mapParameterBO.get(name);
                if (parameterBO == null) {
                    parameterBO = new ParameterBO(new Parameter());
                    if (StringUtils.isNotEmpty(dataType)) {
                        // dataType must be an integer code, because parseInt throws
                        // NumberFormatException on any other text.
                        parameterBO.getParameter().setDataType(ParamDataType.getDataType(Integer.parseInt(dataType)));
                    }
                }
                parameterBO.setCurrentValue(value);
                parameterBO.setCurrentValueAlias(valueAlias);
                paramMap.put(name, parameterBO);
            }
        }
        return paramMap;
    }

    /**
     * 二级过滤，提供下拉的结果集，F7 返回树形节点.
     *
     * @param paramName   参数名称
     * @param textName    名称列
     * @param valueName   ID列
     * @param xmlContent   参数源（xml content）
     * @param paramValues 上级参数值
     * @return TableRowSet
     */
    public TableRowSet getDataSetDelaySuppliedValue(String cacheId, String paramName, String textName, String valueName, String xmlContent,
                                                      String paramValues) throws DataSetException, ExtMacroException, SQLException, SuperQueryNoPermissionException, AbstractQingIntegratedException {
        // Supplies the rows of a drop-down or F7 lookup for one parameter. The BO is built
        // directly from the cached model, without the designer domain, and an expired cache raises
        // DATASET_EXPIRE_EXCEPTION. When the parameter is bound to a data set, that data set is
        // loaded, its model is rebuilt from xmlContent, its data source is checked, and its
        // parameters and output columns are used. Values of parameters above this one are then
        // copied along the supplier pairs before the bound source runs.
        AbstractDataSetModel dataSetModel = ModelCacheUtil.getCachedModel(cacheId);
        if (dataSetModel == null) {
            throw new DataSetException(DataSetErrorCodeEnum.DATASET_EXPIRE_EXCEPTION);
        }


        DataSetModelBO dataSetModelBO = new DataSetModelBO(dataSetModel, this.qingContext, this.tx, this.dbExcuter);

        // The upstream values come from a JSON array; see parseParamValues for its shape and the
        // multi-value joining.
        Map<String, String> params = parseParamValues(paramValues);

        AbstractCtrl ctrl = null;
        List<ParameterBO> parameterBOList = dataSetModelBO.getParameterBOList();
        ParameterBO currentParamBO = null;
        List<OutputColumn> outputColumns = null;
        for (ParameterBO parameterBO : parameterBOList) {
            Parameter parameter = parameterBO.getParameter();
            if (!paramName.equals(parameter.getName())) {
                continue;
            }
            currentParamBO = parameterBO;
            ctrl = parameter.getCtrl();

            List<Parameter> relateParams = null;

            if (ctrl instanceof AbstractBindSourceCtrl) {
                AbstractBindSourceCtrl.AbstractSource bindSource = ((AbstractBindSourceCtrl) ctrl).getBindSource();

                //数据集作为绑定数据源
                if (bindSource instanceof AbstractBindSourceCtrl.DataSetSource) {
                    AbstractBindSourceCtrl.DataSetSource bindDataSource = (AbstractBindSourceCtrl.DataSetSource) bindSource;
                    DataSetVO dataSetVO = this.getExtReportDataSetDesignerDomain().loadDataSet(bindDataSource.getGroupId(),
                            bindDataSource.getGroupName(),
                            bindDataSource.getId(),
                            bindDataSource.getName(),
                            bindDataSource.getUserId());

                    // A bound data set that cannot be loaded fails with
                    // DATASET_NOT_FOUND_EXCEPTION before anything is executed.
                    if (dataSetVO == null) {
                        throw new DataSetException(DataSetErrorCodeEnum.DATASET_NOT_FOUND_EXCEPTION);
                    }
                    DataSetModelBO bindModelBO = this.getExtReportDataSetDesignerDomain().initDataSetModelFromXml(xmlContent, dataSetVO);

                    //实时检查绑定数据集的数据源有效
                    DataSourceCheckerFactory.checkDataSource(this.qingContext, this.tx, this.dbExcuter, bindModelBO);

                    relateParams = bindModelBO.getDataSetModel().getParameters();

                    //绑定数据集的输出列
                    outputColumns = bindModelBO.getDataSetModel().getOutputColumns();
                    // The bind XML is stored on the parameter BO before execBindSource runs it.
                    currentParamBO.setModelXml(xmlContent);
                }
            }

            // In each pair, element 0 is the parameter that receives the value and element 1 is
            // its source, and pairs with a null side are skipped. Example: if params holds org =
            // 1001 and a pair is (dept, org), then params gains dept = 1001.
            Parameter[][] supplierParams = parameterBO.getSupplierParams(relateParams);
            for (Parameter[] supplier : supplierParams) {
                if (supplier[0] == null || supplier[1] == null) {
                    continue;
                }
                String disKey = supplier[0].getName();
                String sourceKey = supplier[1].getName();

                //存在当前参数依赖sourceKey参数，且sourceKey在当前查询下拉框 的上层参数中
                if (params.containsKey(sourceKey)) {
                    String value = params.get(sourceKey);
                    params.put(disKey, value);
                }
            }
            // Only the first parameter whose name matches is processed.
            break;
        }

        List<Map<String, Object>> resultList = new ArrayList<>(8);
        List<Integer> noPermissionIndex = new ArrayList<>(8);
        Map<String, String> fieldAliasMap = new LinkedHashMap<>(8); // 字段名减别名
        // When no parameter matches paramName, nothing runs and the method returns an empty row
        // set.
        if (currentParamBO != null) {
            execBindSource(currentParamBO, outputColumns, resultList, noPermissionIndex, fieldAliasMap, params);
        }

        TableRowSet rowSet = new TableRowSet();
        // An empty result returns without a head, even for an F7 control.
        if (resultList.isEmpty()) {
            rowSet.setEntryList(resultList);
            rowSet.setNoPermFieldIndexs(noPermissionIndex);
            return rowSet;
        }

        if (ctrl instanceof F7Ctrl) {
            List<TreeNodeEntry> f7Result = getF7Result(textName, valueName, (F7Ctrl) ctrl, resultList, fieldAliasMap, noPermissionIndex);
            rowSet.setEntryList(f7Result);
            rowSet.setHead(fieldAliasMap);
            rowSet.setNoPermFieldIndexs(noPermissionIndex);
        } else { // 数据集控件
            List<Entry> entryList = new ArrayList<>(resultList.size());
            for (Map<String, Object> result : resultList) {
                // The text and value names are lower-cased because execBindSource stores row keys
                // in lower case.
                String text = StringUtils.getObjectString(result.get(textName.toLowerCase()));
                String value = StringUtils.getObjectString(result.get(valueName.toLowerCase()));
                Entry entry = new Entry(value, text);
                entryList.add(entry);
            }
            rowSet.setEntryList(entryList);
            rowSet.setNoPermFieldIndexs(noPermissionIndex);
        }
        return rowSet;
    }

    /**
     * Turns rows into tree nodes. Hidden fields are removed from a copy of each row and from the
     * header map, while the rows in resultList keep them, so id and parent id can still be read
     * from hidden columns. No-permission indexes are turned into field names before the removal
     * and back into indexes after it, so they stay aligned with the shortened header. Example:
     * header [id, parentid, name], no-permission [2] and hidden parentid give header [id, name]
     * and no-permission [1].
     */
    private List<TreeNodeEntry> getF7Result(String textName, String valueName, F7Ctrl ctrl,
                                            List<Map<String, Object>> resultList,
                                            Map<String, String> fieldAliasMap,
                                            List<Integer> noPermissionIndex) {
        // 隐藏字段去除
        Set<String> hiddenFields = ctrl.getHiddenFields();
        List<String> hiddenFieldsList = new ArrayList<>(0);
        if (hiddenFields != null && !hiddenFields.isEmpty()) {
            hiddenFieldsList.addAll(hiddenFields);
        }
        // Each index must be within the header's size, because it is resolved with fields.get.
        Set<String> noPermField = new HashSet<>(noPermissionIndex.size());
        List<String> fields = new ArrayList<>(fieldAliasMap.keySet());
        for (Integer index : noPermissionIndex) {
            noPermField.add(fields.get(index));
        }

        List<TreeNodeEntry> entryList = new ArrayList<>(resultList.size());
        boolean flag = false;
        for (Map<String, Object> row : resultList) {
            String text = StringUtils.getObjectString(row.get(textName.toLowerCase()));
            String value = StringUtils.getObjectString(row.get(valueName.toLowerCase()));
            TreeNodeEntry entry = new TreeNodeEntry(value, text);
            Map<String, Object> shownRow = new LinkedHashMap<>(row);
            for (String hiddenField : hiddenFieldsList) {
                shownRow.remove(hiddenField.toLowerCase());
                // The header and the no-permission set are trimmed only while the first row is
                // processed; the caller never passes an empty resultList.
                if (!flag) {
                    fieldAliasMap.remove(hiddenField.toLowerCase());
                    noPermField.remove(hiddenField.toLowerCase());
                }
            }
            flag = true;
            entry.setRows(shownRow);
            entryList.add(entry);
        }

        // 更新noPermissionIndex
        List<Integer> newNoPermIndex = new ArrayList<>(fieldAliasMap.size());
        fields = new ArrayList<>(fieldAliasMap.keySet());
        for (int i = 0; i < fields.size(); i++) {
            if (noPermField.contains(fields.get(i))) {
                newNoPermIndex.add(i);
            }
        }
        noPermissionIndex.clear();
        noPermissionIndex.addAll(newNoPermIndex);

        // 根据树形控件的类型,将对应的属性转换为ID,ParentID赋值给树形对应的属性
        String currentNodeIdName = valueName.toLowerCase();
        String parentNodeIdName = "parentnodeid";
        ParamF7TreeType treeType = ctrl.getTreeType();
        ParamBindSourceType bindSourceType = ctrl.getBindSourceType();
        switch (treeType) {
            case PARENT_CHILD:
                // A SYSTEM bind source uses the fixed id and parentid columns; any other source
                // uses the control's configured fields, lower-cased to match the row keys.
                if (bindSourceType == ParamBindSourceType.SYSTEM) {
                    currentNodeIdName = "id";
                    parentNodeIdName = "parentid";
                } else {
                    // 统一转小写来取值
                    currentNodeIdName = ctrl.getCurrentField().toLowerCase();
                    parentNodeIdName = ctrl.getParentField().toLowerCase();
                }
                break;
            case LONG_NUMBER:
                String longNumberName = ctrl.getLongNumberField();
                String nodeSeparator = ctrl.getSeparator();
                // This writes the id and parent columns into the resultList rows after the
                // shownRow copies were taken, so these derived columns never appear in the node
                // rows.
                translateLongNumberTreeType(resultList, longNumberName,
                        nodeSeparator, currentNodeIdName, parentNodeIdName);
                break;
            default:
                // 其他树形无需额外填充currentNodeIdName，parentNodeIdName
                break;
        }
        // entryList and resultList share indexes, because one entry was built per row in the same
        // order.
        for (int i = 0; i < entryList.size(); i++) {
            TreeNodeEntry entry = entryList.get(i);
            Map<String, Object> mapitem = resultList.get(i);
            entry.setId(StringUtils.getObjectString(mapitem.get(currentNodeIdName)));
            entry.setParentId(StringUtils.getObjectString(mapitem.get(parentNodeIdName)));
        }
        // Runs after every id is set, so a node that lists itself as its parent is shown as a
        // root.
        setParentIdNull(entryList);
        return entryList;
    }

    /**
     * 父节点为自身时置空父节点，作为根结点显示
     * @param entryList
     */
    private void setParentIdNull(List<TreeNodeEntry> entryList) {
        // Ids are compared with equals on the strings set above, so only an exact match clears the
        // parent.
        for (TreeNodeEntry entry : entryList) {
            if (entry.getId().equals(entry.getParentId())) {
                entry.setParentId(null);
            }
        }
    }

    /**
     * Runs the parameter's bound source without a row limit, passing the upstream values through
     * an F7ParameterSupplier. It appends rows to resultList, no-permission column indexes to
     * noPermissionIndex, and lower-cased column name to alias entries to fieldMap. A control
     * without a bound source returns at once and leaves all three empty.
     */
    private void execBindSource(ParameterBO currentParamBO, List<OutputColumn> outputColumns,
                                List<Map<String, Object>> resultList, List<Integer> noPermissionIndex,
                                Map<String, String> fieldMap, Map<String, String> paramValues) throws DataSetException, ExtMacroException, SuperQueryNoPermissionException, SQLException, AbstractQingIntegratedException {
        AbstractCtrl ctrl = currentParamBO.getParameter().getCtrl();
        if (!(ctrl instanceof AbstractBindSourceCtrl)) {
            return;
        }
        IDataSourceProcessor processor = DataSourceFactory.getDataSourceProcessor(this.qingContext, this.dbExcuter, this.tx, currentParamBO,
                new F7ParameterSupplier(this.qingContext, this.dbExcuter, this.tx, currentParamBO, paramValues), true);
        ResultSet resultSet = null;
        try {
            // -1 is passed as the limit, so every row of the source is read.
            resultSet = processor.process(-1);
        } catch (ExtMacroException e) {
            throw e;
        } catch (SuperQueryNoPermissionException e) {
            throw e;
        } catch (Exception e) {
            // Macro and permission failures keep their type; any other failure is wrapped as
            // EXEC_BIND_SOURCE_EXCEPTION.
            throw new DataSetException(DataSetErrorCodeEnum.EXEC_BIND_SOURCE_EXCEPTION, e);
        }

        ResultSetMetaData metaData = resultSet.getMetaData();
        // Indexes reported by a MacroResultSet are appended as they are; getF7Result later maps
        // them to field names through the header order.
        if (resultSet instanceof MacroResultSet) {
            List<Integer> noPermissions = ((MacroResultSet) resultSet).getNoPermissionIndex();
            if (noPermissions != null && !noPermissions.isEmpty()) {
                noPermissionIndex.addAll(noPermissions);
            }
        } else if (resultSet instanceof SysVarResultSet) {
            // A system-variable result ignores the outputColumns argument and gets fixed aliases
            // for id, number and name.
            outputColumns = new ArrayList<>(4);

            OutputColumn column = new OutputColumn();
            column.setName("id");
            column.setAlias("ID");
            outputColumns.add(column);

            column = new OutputColumn();
            column.setName("number");
            column.setAlias(MserviceRptMessages.getMLS("organizationCode", "组织编码"));
            outputColumns.add(column);

            column = new OutputColumn();
            column.setName("name");
            column.setAlias(MserviceRptMessages.getMLS("organizationName", "组织名称"));
            outputColumns.add(column);

            if (ctrl instanceof F7Ctrl) {
                Set<String> hiddenFields = ((F7Ctrl) ctrl).getHiddenFields();
                if (hiddenFields == null) {
                    hiddenFields = new HashSet<>(2);
                }
                // This changes the control's hidden-field set in place when it already has one, so
                // parentid stays hidden on that control after this call.
                hiddenFields.add("parentid"); // 组织树控件隐藏parentid字段
                ((F7Ctrl) ctrl).setHiddenFields(hiddenFields);
            }
        }
        int columnCount = metaData.getColumnCount();
        while (resultSet.next()) {
            Map<String, Object> row = new LinkedHashMap<>(columnCount);
            for (int i = 1; i <= columnCount; i++) {
                Object obj = resultSet.getObject(i);
                int type = metaData.getColumnType(i);
                // A BLOB is read through BlobBO, and every cell is then stored as the string given
                // by getObjectString.
                if (type == Types.BLOB) {
                    obj = BlobBO.readBlob(resultSet, i);
                }
                // Keys are lower-cased column names; when two columns share a lower-cased name,
                // the later cell overwrites the earlier one.
                row.put(metaData.getColumnName(i).toLowerCase(), StringUtils.getObjectString(obj));
            }
            resultList.add(row);
        }
        Map<String, OutputColumn> nameAlisaMap = new LinkedHashMap<>(4);
        if (outputColumns != null && !outputColumns.isEmpty()) {
            for (OutputColumn column : outputColumns) {
                nameAlisaMap.put(column.getName().toLowerCase(), column);
            }
        }
        // One header entry per column, in result order; a column without an output column uses its
        // own name as its alias.
        for (int i = 0; i < columnCount; i++) {
            String columnName = metaData.getColumnName(i + 1).toLowerCase();
            OutputColumn column = nameAlisaMap.get(columnName);
            if (column == null) {
                fieldMap.put(columnName, columnName);
            } else {
                fieldMap.put(columnName, column.getAlias());
            }
        }
    }

    /**
     * Expects a JSON array of objects such as {"paramName":"org","paramValues":["1","2"]}. Input
     * that is not an array gives an empty map, and entries that are not objects are skipped. Each
     * object must contain paramValues, because vs.isJsonArray() is called on it directly; an empty
     * array adds no entry.
     */
    private Map<String, String> parseParamValues(String paramValues) {
        Map<String, String> params = new HashMap<>(8);
        JsonElement paramValuesJsonElement = JsonParser.parseString(paramValues);
        if (!paramValuesJsonElement.isJsonArray()) {
            return params;
        }
        JsonArray jsonArray = paramValuesJsonElement.getAsJsonArray();
        int length = jsonArray.size();
        for (int index = 0; index < length; index++) {
            JsonElement o = jsonArray.get(index);
            if (!o.isJsonObject()) {
                continue;
            }
            JsonObject jsonObject = o.getAsJsonObject();
            JsonElement vs = jsonObject.get("paramValues");
            if (vs.isJsonArray()) {
                JsonArray vsArray = vs.getAsJsonArray();
                String paramName = jsonObject.get("paramName").getAsString();

                // 参数控件可能传多个参数值
                if (vsArray.size() == 1) {
                    String paramValue = "";
                    // With a single value, a JSON null becomes an empty string.
                    if (!vsArray.get(0).isJsonNull()) {
                        paramValue = vsArray.get(0).getAsString();
                    }
                    params.put(paramName, paramValue);
                } else if (vsArray.size() > 1) {
                    // With several values, they are joined with the separator, so ["1","2"]
                    // becomes "1" + "0xx1xx" + "2"; each element here must be a primitive, because
                    // getAsString throws on a JSON null.
                    String paramValue = vsArray.get(0).getAsString();
                    StringBuilder sb = new StringBuilder();
                    sb.append(paramValue);
                    int length2 = vsArray.size();
                    for (int index2 = 1; index2 < length2; index2++) {
                        sb.append("0xx1xx");
                        sb.append(vsArray.get(index2).getAsString());
                    }

                    params.put(paramName, sb.toString());
                }
            }
        }
        return params;
    }


    /**
     * F7 LONG_NUMBER树型，按长编码计算当前节点与父节点
     * @param rowList
     * @param longnumbeName
     * @param nodeSeparator
     * @param currentNodeIdName
     * @param parentNodeIdName
     */
    public void translateLongNumberTreeType(List<Map<String, Object>> rowList, String longnumbeName, String nodeSeparator,
                                            String currentNodeIdName, String parentNodeIdName){
        // Works on the row maps in place, and a null list is ignored. Example with separator ".":
        // long number "01.02.03" gets current id "01.02.03" and parent "01.02", while "01" gets an
        // empty parent. The separator is matched literally by lastIndexOf, and every name is
        // lower-cased to match the row keys.
        if (rowList == null){
            return;
        }
        longnumbeName = longnumbeName.toLowerCase();
        currentNodeIdName = currentNodeIdName.toLowerCase();
        parentNodeIdName = parentNodeIdName.toLowerCase();

        //长编码树形格式
        for (Map<String, Object> map : rowList){
            String longNumber = StringUtils.getObjectString(map.get(longnumbeName));
            map.put(currentNodeIdName, longNumber);
            int lastIndex = longNumber.lastIndexOf(nodeSeparator);
            if (longNumber.lastIndexOf(nodeSeparator) < 0){
                //没父节点的情况，置空
                map.put(parentNodeIdName, "");
                continue;
            }
            String parentLongNumber =  longNumber.substring(0, lastIndex);
            map.put(parentNodeIdName, parentLongNumber);
        }
    }

    /**
     * 解析参数 （该数据集是否需要填参数）
     * @param oJson 前段传递到后台参数
     * @param type 前段传递到后台KEY
     * @param index 记录数组索引
     * @return 解析出来的参数数组
     */
    public String[] analysisParamJson(JsonElement oJson, String type, int index) {
        // Reads oJson[type][index] as an array of strings. Example: {"v":[["a","b"],["c"]]} with
        // type "v" and index 1 gives ["c"]. A missing key, an element that is not an array, or an
        // index out of range throws.
        JsonObject jsonObject = oJson.getAsJsonObject();
        JsonElement jsonElement = jsonObject.get(type);
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        jsonElement = jsonArray.get(index);
        jsonArray = jsonElement.getAsJsonArray();
        int count = jsonArray.size();
        String[] ret = new String[count];
        for (int i = 0; i < count; i++) {
            String str = jsonArray.get(i).getAsString();
            ret[i] = str;
        }
        return ret;
    }

    /**
     * 保存数据集过滤方案.
     * @param dataSetId
     * @param boList
     * @param schemeName
     * @param shareStrategy
     * @param isDefaultChange
     * @param valueParams
     * @param captionParams
     * @param nameParams
     * @return
     * @throws SQLException
     * @throws AbstractQingIntegratedException
     * @throws JAXBException
     */
    public FilterSchemeInfo saveDataSetFilterScheme(String dataSetId, List<ParameterBO> boList, String schemeName, ShareStrategy shareStrategy,
                                                    boolean isDefaultChange, Object[] valueParams, Object[] captionParams, Object[] nameParams)
            throws SQLException, AbstractQingIntegratedException, JAXBException {
        // Any name containing "script", "iframe", "<" or ">" is not saved, and the returned info
        // is only marked invalid. Otherwise nameParams, valueParams and captionParams are read in
        // parallel by index. Each name must belong to a parameter in boList, and each value or
        // caption entry must be a List of strings.
        FilterSchemeInfo info = new FilterSchemeInfo();
        //方案名称不允许含脚本内容
        if (!schemeName.contains("script") && !schemeName.contains("iframe") && !schemeName.contains("<") && !schemeName.contains(">")) {
            // The FilterScheme is built only to produce the string returned in info, in the same
            // form that getFilterSchemesNotDefault lists.
            FilterScheme scheme = FilterScheme.createFilterScheme(schemeName, valueParams, captionParams, shareStrategy, dataSetId, nameParams);

            ExtFilterScheme extFilterScheme = new ExtFilterScheme();
            extFilterScheme.setName(schemeName);
            // Only USER_ONLY stores the current user as owner; every other strategy stores a null
            // owner.
            extFilterScheme.setOwnerId(this.getOwnerId(shareStrategy.ordinal()));
            extFilterScheme.setReportId(dataSetId);
            extFilterScheme.setShareStrategy(shareStrategy.ordinal());
            extFilterScheme.setNextDirectlyInto(isDefaultChange);

            Map<String, ParameterBO> parameterBOMap = new LinkedHashMap<String, ParameterBO>(boList.size());
            for (ParameterBO param : boList) {
                parameterBOMap.put(param.getParameter().getName(), param);
            }

            int count = nameParams.length;
            Map<String, ParameterBO> paramValues = new LinkedHashMap<String, ParameterBO>(count); // 当前值容器
            for (int index = 0; index < count; index++) {
                String paramName = (String) nameParams[index];
                Parameter parameter = new Parameter();
                ParameterBO parameterBO = new ParameterBO(parameter);
                parameter.setName(paramName);
                // The data type comes from the model's parameter, so the XML records a dataType
                // that changWhereValueToMapParams can restore; a name missing from boList makes
                // get return null and this line throws.
                parameter.setDataType(parameterBOMap.get(paramName).getParameter().getDataType());

                List<String> valueParam = (List<String>) valueParams[index];
                StringBuilder currentValue = new StringBuilder();
                // Values are joined with the separator and no trailing one is added, so ["1","2"]
                // gives "1" + "0xx1xx" + "2" and [] gives an empty string; captions are joined the
                // same way below.
                for (String value : valueParam) {
                    if (currentValue.length() > 0) {
                        currentValue.append("0xx1xx");
                    }
                    currentValue.append(value);
                }
                parameterBO.setCurrentValue(currentValue.toString());

                List<String> captionParam = (List<String>) captionParams[index];
                StringBuilder currentAlias = new StringBuilder();
                for (String caption : captionParam) {
                    if (currentAlias.length() > 0) {
                        currentAlias.append("0xx1xx");
                    }
                    currentAlias.append(caption);
                }
                parameterBO.setCurrentValueAlias(currentAlias.toString());

                paramValues.put(paramName, parameterBO);
            }//end for

            String content = this.toFilterSolutionXml(paramValues);
            extFilterScheme.setContent(content);
            // The XML is persisted only after every parameter has been converted, so an exception
            // in the loop saves nothing.
            this.getFilterSchemeDomain().saveOrUpdateFilterScheme(extFilterScheme);

            info.setCaption(schemeName);
            info.setValue(scheme.toString());
            info.setShareStrategy(extFilterScheme.getShareStrategy());
        } else {
            info.setInvalid(true);
        }

        return info;
    }

    /**
     * 获取方案所有者.
     *
     * @param shareStrategy 分享策略
     * @return 所有者
     */
    private String getOwnerId(int shareStrategy) {
        // Only USER_ONLY returns the current user's id; every other ordinal, ALL included, returns
        // null.
        String ownerId = null;
        if (ShareStrategy.ALL.ordinal() != shareStrategy && ShareStrategy.USER_ONLY.ordinal() == shareStrategy) {
            ownerId = this.qingContext.getUserId();
        }

        return ownerId;
    }

    /**
     * Writes one field element per map entry, in map order, with dataType, name, value and
     * valueAlias attributes. Null current values are written through getObjectString, and each
     * parameter must have a data type. The root's version attribute is "2", so
     * changWhereValueToMapParams does not apply its ";" conversion when reading the XML back.
     */
    public String toFilterSolutionXml(Map<String, ParameterBO> parameterBOMap) {
        IXmlElement e = XmlUtil.createNode(FILTER_FIELDS);
        e.setAttribute("version", "2");
        Set<Map.Entry<String, ParameterBO>> entrySet = parameterBOMap.entrySet();

        for (Map.Entry<String, ParameterBO> entry : entrySet) {
            ParameterBO p = entry.getValue();
            String paramName = p.getParameter().getName();
            String paramValue = StringUtils.getObjectString(p.getCurrentValue());
            String paramValueAlias = StringUtils.getObjectString(p.getCurrentValueAlias());
            // The numeric type code written here is read back with parseInt in
            // changWhereValueToMapParams.
            String paramType = String.valueOf(p.getParameter().getDataType().getType());

            IXmlElement et = XmlUtil.createNode(FILTER_FIELD);
            et.setAttribute("dataType", paramType);
            et.setAttribute("name", paramName);
            et.setAttribute("value", paramValue);
            et.setAttribute("valueAlias", paramValueAlias);
            e.addChild(et);
        }
        String xmlStr = XmlUtil.toString(e);
        // An XML declaration naming UTF-8 and followed by CRLF is prepended to the serialized
        // element.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + xmlStr;
    }

    /**
     * 删除保存的过滤方案.
     *
     * @param filterName    方案名称
     * @param shareStrategy 分享策略
     * @throws AbstractQingIntegratedException 删除异常
     * @throws SQLException                    SQL异常
     */
    public boolean delDataSetFilterScheme(String dataSetId, String filterName, ShareStrategy shareStrategy) throws AbstractQingIntegratedException, SQLException {
        // The result is whatever the filter-scheme domain reports for deleting the scheme with
        // this data set, name and share strategy.
        return this.getFilterSchemeDomain().deleteFilterSchemeByFilterName(dataSetId, filterName, shareStrategy);
    }
}
