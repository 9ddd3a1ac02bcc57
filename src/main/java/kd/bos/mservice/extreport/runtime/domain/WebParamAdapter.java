/*
 * Adapts a spreadsheet-style report's parameters between the web front end and the report engine,
 * then runs the report. Incoming web values and aliases are checked and normalised into design
 * parameters (prepareParam), turned into engine parameters (transParam), topped up from a cached
 * parameter set (mergeParams) and handed to the engine together with thread-local execution state.
 * The same parameter list, allUnionParam, is also rendered as a FilterComponent XML tree that
 * describes each input control to the page. Report id, data-source map and parameter list are read
 * from and written back to an ExtReportCache, which is saved through PageManager after each
 * change. The book must be loaded before cacheDbSourceModel or execution runs.
 */
package kd.bos.mservice.extreport.runtime.domain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.bos.datawizard.edd.ctrlreport.datasetfactory.ExtDataSetKSQLFactory;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exec.ExtRptMacroExecuteFacade;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignDataType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.IInputCtrl;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputState;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.InputType;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.CtrlReportException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataSetContentNotExistsException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.InvalidParamInputException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.CtrlDesignUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.OrgRangeManage;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.SqlDSModelDrill;
import com.dornemex.bos.datawizard.edd.web.filter.DataType;
import com.dornemex.bos.datawizard.edd.web.vo.Entry;
import com.dornemex.bos.extreport.manage.model.ExtReportBO;
import com.dornemex.bos.extreport.utils.StringUtils;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.macro.util.MacroFormatHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;
import com.dornemex.cosmic.ctrl.common.util.ThreadLocalUtil;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;
import com.dornemex.cosmic.ctrl.ext.util.MiscUtil;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.exec.ExecutionContext;
import com.dornemex.cosmic.ctrl.kds.exec.ExtExecutor;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IExtDataSetFactory;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SheetBaseMath;
import com.dornemex.cosmic.ctrl.kds.model.struct.UserObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.filter.AlgorithmUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.runtime.exception.DataSetNotExistsException;
import kd.bos.mservice.extreport.runtime.exception.ExtMacroNotExistsException;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;

/**
 * Holds one report's parameter state for a single web request or cached page. Most instance
 * methods read the shared fields book, allUnionParam, _sqlDbMap and cacheMeta, so the constructor
 * chosen decides which of them start out non-null.
 */
public class WebParamAdapter extends com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.WebParamAdapter {

    /**
     * Element names of the filter XML: a FilterComponent root holds FilterItem children, and
     * list-type items hold ListItem children.
     */
    public static final String T_FilterComponent = "FilterComponent";
    public static final String T_FilterItem = "FilterItem";
    public static final String T_ListItem = "ListItem";

    /**
     * Attribute names written on FilterItem and ListItem elements by makeFilterItem and
     * makeParameterListItem; the strings are the wire names the page reads, so they must not
     * change.
     */
    public static final String A_type = "type";
    public static final String A_name = "name";
    public static final String A_dataType = "dataType";
    public static final String A_caption = "caption";
    public static final String A_required = "required";
    public static final String A_defaultValue = "defaultValue";
    public static final String A_defalutAlias = "defaultAlais";
    public static final String A_isAllowEdit = "isAllowEdit";
    public static final String A_isReadOnly = "isReadOnly";
    public static final String A_isAllowMultipleSelected = "isAllowMultipleSelected";
    public static final String A_value = "value";
    public static final String A_valueColumn = "valueColumn";
    public static final String A_displayColumn = "displayColumn";
    public static final String A_fullname = "fullname";
    public static final String A_errMsg = "errMsg";
    /**
     * Context passed to every RunReportParam, macro and message call; it supplies the language and
     * system variables.
     */
    private QingContext qingContext;
    private IDBExcuter dbExcuter;
    /**
     * Filled by RunReportParam.cacheDbSourceModel and registered in the execution context as
     * "CurrentReportDBModel", so the engine sees the same list instance.
     */
    private List<Map<String, Object>> reportDBModel = new ArrayList<Map<String, Object>>(10);
    /**
     * Every design parameter of the report, in display order; the XML, the validation in
     * isParamsNeedFill and prepareParam all iterate this list.
     */
    private List<DesignParameter> allUnionParam = new ArrayList<DesignParameter>(10);
    private String extReportID;
    private ExtReportBO extReportBO;

    /**
     * Loaded lazily by refreshBook or replaced by execute; cacheDbSourceModel and getPartSheet
     * need it non-null.
     */
    private Book book;
    /**
     * True when the active sheet carries exactly one inlined tree position (see execute), or when
     * set from outside; getPartSheet then returns the sheet untouched.
     */
    private boolean isTree;
    /**
     * Once true, cacheDbSourceModel keeps the existing _sqlDbMap instead of rebuilding it from the
     * data set metadata.
     */
    private boolean _initSqlDbMap;
    /**
     * Map read from the data sets' metadata by cacheDbSourceModel and passed to getBizDataList
     * when list items are loaded from a data source.
     */
    private Map<String, String> _sqlDbMap;

    /**
     * Null when either of the String-id constructors is used; refreshBook, execute and
     * handleOutParam dereference it, so those paths need the cache-based constructor.
     */
    private ExtReportCache cacheMeta;

    /**
     * Restores id, data-source map and parameter list from the cache; book stays null until
     * refreshBook or execute loads it.
     */
    public WebParamAdapter(QingContext qingContext, IDBExcuter dbExcuter, ExtReportCache cacheMeta) {
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.cacheMeta = cacheMeta;
        initFromCache();
    }

    /**
     * Leaves cacheMeta and book null, so callers must set a book (for example through
     * preapareForSubReport) before executing.
     */
    public WebParamAdapter(QingContext qingContext, IDBExcuter dbExcuter, String extReportID) {
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.extReportID = extReportID;
    }

    /**
     * Variant with the book already supplied, so refreshBook never has to consult the cache.
     */
    public WebParamAdapter(QingContext qingContext, IDBExcuter dbExcuter, String extReportID, Book book) {
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.extReportID = extReportID;
        this.book = book;
    }

    /**
     * Takes over the cached list object itself, so later additions to allUnionParam also change
     * the list held by the cache.
     */
    private void initFromCache() {
        this.extReportID = this.cacheMeta.getExtReportID();
        this._initSqlDbMap = this.cacheMeta.isInitSqlDbMap();
        this._sqlDbMap = this.cacheMeta.getSqlDbMap();
        this.allUnionParam = this.cacheMeta.getAllUnionParam();
    }

    public ExtReportBO getExtReportBO() {return extReportBO;}

    public void setExtReportBO(ExtReportBO extReportBO) {this.extReportBO = extReportBO;}

    public boolean isTree() {return isTree;}

    public void setTree(boolean istree) {isTree = istree;}

    public String getReportID() {return extReportID;}

    /**
     * Loads the book from the cached report implementation on first use, then returns the same
     * instance.
     */
    public Book getBook() throws Exception {
        return refreshBook();
    }

    public Map<String, String> getSqlDbMap() {return _sqlDbMap;}

    /**
     * Requires cacheMeta and its report implementation when book is still null; execute sets that
     * implementation, so refreshBook works after an execute even in a new adapter built from the
     * same cache.
     */
    private Book refreshBook() {
        if (book == null) {
            book = cacheMeta.getExtReportImpl().getReport().getBook();
        }
        return book;
    }

    /**
     * @param mapBIParam 参数值，多值条件的值之间用 0xx1xx 连接。
     * @param mapBIAlias 参数别名，多值条件的值之间用 0xx1xx 连接。
     */
    public static Map<String, DesignParameter> prepareParam(QingContext context, Map<String, String> mapBIParam, Map<String, String> mapBIAlias, List<DesignParameter> allUnionParam) throws IOException, InvalidParamInputException, XmlParsingException {
        // Builds two entries per design parameter: the parameter itself and a companion named name
        // + "_text" that carries the alias, so a report can refer to either form.
        List<Map<String, String>> paramList = new ArrayList<Map<String, String>>(10);
        Iterator<DesignParameter> itr = allUnionParam.iterator();
        while (itr.hasNext()) {
            DesignParameter dp = itr.next();
            String paramName = dp.getName();
            String value = "";
            DesignDataType ddt = dp.getDesignDataType();
            // Carries the data type as its integer code in string form, such as "2" for date and
            // "4" for date-time, matching transDataType.
            String dataType = String.valueOf(ddt.intValue());
            String alias = "";
            // Parameters the web request did not send keep an empty value and alias; only supplied
            // values are validated, and RunReportParam.isValidInput can throw
            // InvalidParamInputException.
            if (mapBIParam.containsKey(paramName)) {
                value = CtrlReportUtil.getObjectString(mapBIParam.get(paramName));
                alias = CtrlReportUtil.getObjectString(mapBIAlias.get(paramName));
                RunReportParam.isValidInput(dp, value);

                // Normalises a date value by parsing it as yyyy-MM-dd and formatting it back; if
                // parsing fails the raw text is kept and the exception is swallowed.
                if (dataType.equals(String.valueOf(2)) && !StringUtils.isEmpty(value)) {
                    try {
                        Date curr = ((DateFormat) CtrlReportUtil.sdf_yyyy_MM_dd.get()).parse(value);
                        value = CtrlReportUtil.formatDate(curr);
                    } catch (Exception e) {
                        //ignore
                    }
                } else if (dataType.equals(String.valueOf(4)) && !StringUtils.isEmpty(value)) {
                    // Same normalisation for date-time values; an unparsable string passes through
                    // unchanged.
                    try {
                        Date curr = ((DateFormat) CtrlReportUtil.sdfDateTime.get()).parse(value);
                        value = CtrlReportUtil.formatDateTime(curr);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }

            // Keys match the attribute names, so toFilterSolutionXml can render each map as one
            // filter item.
            Map<String, String> map = new HashMap<String, String>();
            map.put(A_name, paramName);
            map.put(A_value, value);
            map.put("valueAlias", alias);
            map.put(A_dataType, dataType);
            paramList.add(map);

            // The alias companion is always typed 0 and gets a null value when no alias was sent,
            // so an empty alias is stored as null rather than as an empty string.
            Map<String, String> mapValueAlias = new HashMap<String, String>();
            mapValueAlias.put(A_name, paramName + "_text"); //别名参数规则xxx_text
            mapValueAlias.put("valueAlias", alias); //别名参数规则xxx_text
            mapValueAlias.put(A_dataType, String.valueOf(0)); //别名参数规则xxx_text
            if (null != alias && alias.length() > 0) {
                mapValueAlias.put(A_value, alias); //别名参数规则xxx_text
            } else {
                mapValueAlias.put(A_value, null); //别名参数规则xxx_text
            }
            paramList.add(mapValueAlias);
        }

        // The list is serialised to XML and parsed back by setExecuteParam; this round trip sets
        // the current values on the design parameters.
        String parameterXmlString = CtrlDesignUtil.toFilterSolutionXml(paramList);

        Map<String, DesignParameter> mapDesignParam = RunReportParam.setExecuteParam(allUnionParam, parameterXmlString);
        // Adds the system default list parameters to the same map, so the result holds user and
        // system parameters keyed by name.
        RunReportParam.putDefalutListParamsMap(context, mapDesignParam);
        return mapDesignParam;
    }

    /**
     * Converts each design parameter's current value into an engine parameter; date, date-time and
     * time values are first resolved through RunReportParam, and references, macros and the
     * first-data marker are then replaced as described below.
     */
    public Map<String, IParameter> transParam(Map<String, DesignParameter> mapDesignParam) {
        Map<String, IParameter> mapParameterImpl = new HashMap<String, IParameter>(mapDesignParam.size());
        Iterator<Map.Entry<String, DesignParameter>> it = mapDesignParam.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            String name = (String) entry.getKey();
            Object oParam = entry.getValue();
            DesignParameter dp = (DesignParameter) oParam;
            String value = dp.getCurentValue();
            String dataType = String.valueOf(dp.getDesignDataType().intValue());

            DesignDataType ddt = dp.getDesignDataType();
            // DATE and DATETIME share one converter that receives the type; TIME has its own
            // converter, and other types skip this step.
            if (DesignDataType.DATE.equals(ddt) || DesignDataType.DATETIME.equals(ddt)) {
                value = RunReportParam.getDateValue(qingContext, ddt, value);
            } else if (DesignDataType.TIME.equals(ddt)) {
                value = RunReportParam.getTimeValue(qingContext, value);
            }

            // getObjectString turns a null value into a string here, so the prefix checks below do
            // not have to test for null.
            value = CtrlReportUtil.getObjectString(value);
            // A value such as "@ExtRptX" copies the current value of the parameter named "ExtRptX"
            // from the same map; that name must be present in mapDesignParam.
            if (value.startsWith("@ExtRpt")) {
                value = mapDesignParam.get(value.substring(1)).getCurentValue();
            } else if (MacroFormatHelper.checkMacroUidFormat(value)) {
                StringBuilder macroValueBuilder = new StringBuilder();
                try {
                    ExtMacroValue extMacroValue = MacroUtil.loadFirstFieldMacroValues(qingContext, value.substring(1), -1);
                    List<List<Object>> allColumnValues = extMacroValue.getAllColumnValues();
                    if (null != allColumnValues && !allColumnValues.isEmpty()) {
                        // 只取宏参数的第一个参数 ， 不支持宏参数中的  和 或
                        int defValueIndex = 0, index = 0;
                        // Row count comes from column 0, and defValueIndex stays 0; for column
                        // values [A, B, C] the result is "A0xx1xxB0xx1xxC".
                        for (int j = 0, rowCount = allColumnValues.get(0).size(); j < rowCount; j++) {
                            if (index != 0) {
                                macroValueBuilder.append("0xx1xx");
                            }
                            macroValueBuilder.append(allColumnValues.get(defValueIndex).get(j));
                            index++;
                        }
                    }
                    // When the macro returns no columns the builder is empty, so the parameter
                    // value becomes an empty string.
                    value = macroValueBuilder.toString();
                } catch (ExtMacroException e) {
                    LogUtil.error(MserviceRptMessages.getMLS("macroReplacementException", "宏替换异常"), e);
                }
            }

            IParameter p = new ParameterImpl();
            // The first-data marker is resolved to the first entry of the parameter's input
            // control: v[0] holds its value and v[1] its display text.
            if ("#@$firstData$@#".equals(value)) {
                Variant[] v = parseFirstDataValue(dp, value, dataType);
                p.setValue(v[0]);
                Object ov = v[0].getValue();
                String sv = ov != null ? ov.toString() : null;
                // Writes the resolved value back into the design parameter, so later reads of
                // mapDesignParam see the real value instead of the marker.
                dp.setCurentValue(sv);
                //别名参数可能不存在
                Object oParamText = mapDesignParam.get(name + "_text");
                // When a name_text companion exists, the resolved text becomes both its value and
                // alias and the main parameter's alias.
                if (oParamText instanceof DesignParameter) {
                    ov = v[1].getValue();
                    sv = ov != null ? ov.toString() : null;
                    dp.setCurentValueAlias(sv);
                    ((DesignParameter) oParamText).setCurentValue(sv);
                    ((DesignParameter) oParamText).setCurentValueAlias(sv);
                }
            } else {
                // Any other value is converted according to the parameter's integer type code.
                p.setValue(RunReportParam.getVariant(value, Integer.parseInt(dataType)));
            }
            p.setName(name);
            // The string code is parsed back to int here; it always comes from
            // DesignDataType.intValue, so it is numeric.
            p.setDataType(Integer.parseInt(dataType));
            p.setIgnoreNull(dp.isIgnoreNull());
            p.setNullable(dp.isAllowNull());
            mapParameterImpl.put(name, p);
        }
        return mapParameterImpl;
    }

    /**
     * Copies the input control from the same-named entry of allUnionParam (name compared
     * case-insensitively) onto dp before resolving it.
     */
    private Variant[] parseFirstDataValue(DesignParameter dp, String value, String dataType) {
        for (Object o : allUnionParam) {
            DesignParameter up = (DesignParameter) o;
            if (up.getName().equalsIgnoreCase(dp.getName())) {
                dp.setInputCtrl(up.getInputCtrl());
                break;
            }
        }
        // Without an input control the marker string stays as the value and the text is null, so
        // both Variants are built from those.
        String text = null;
        if (dp.getInputCtrl() != null) {
            Entry item = RunReportParam.parseFirstDataValue(qingContext, dp, allUnionParam);
            value = item.getValue();
            text = item.getText();
        }
        return new Variant[]{RunReportParam.getVariant(value, Integer.parseInt(dataType)), RunReportParam.getVariant(text, Integer.parseInt(dataType))};
    }

    /**
     * Runs a cached report: unpacks the template book, binds a fresh report implementation to the
     * cache, prepares and merges parameters, executes, and saves the page back to the cache.
     */
    public void execute(Map<String, String> mapBIParam, Map<String, String> mapBIAlias, String paramCacheId) throws Exception {

        // Raw template bytes are used twice, once unpacked into this.book and once stored on the
        // new report implementation.
        byte[] data = PageManager.getCachedExtData(this.cacheMeta.getTempletaBookFile());

        this.book = BookIOUtil.unpack(data);
        ExtReportImpl extReport = new ExtReportImpl(cacheMeta.getExtReportID());
        extReport.setData(data);
        ReportImpl report = extReport.getReport();
        report.setBook(this.book);
        report.setPageId(cacheMeta.getPageId());
        // Storing the implementation on the cache lets refreshBook of a later adapter reach the
        // same book.
        cacheMeta.setExtReportImpl(extReport);

        // Must follow the unpack above because cacheDbSourceModel reads this.book; it also fills
        // reportDBModel and may extend allUnionParam before prepareParam iterates it.
        this.cacheDbSourceModel();
        Map<String, DesignParameter> mapDesignParam = prepareParam(qingContext, mapBIParam, mapBIAlias, allUnionParam);
        Map<String, IParameter> mapParam = transParam(mapDesignParam);
        // Merging after transParam means cached parameters only fill names the request did not
        // already produce.
        this.mergeParams(mapParam, paramCacheId);
        this.runExt(mapParam);

        Sheet sheet = this.book.getActiveSheet();
        UserObject colTreePos = sheet.getUserObject("COLUMN_INLINED_TREE_POSITION");
        UserObject rowTreePos = sheet.getUserObject("ROW_INLINED_TREE_POSITION");
        // A tree flag set earlier is kept; otherwise the sheet counts as a tree when exactly one
        // of the column and row positions exists, because of the exclusive-or.
        if (!this.isTree) {
            this.isTree = (colTreePos != null) ^ (rowTreePos != null);
        }

        // Sheet name and the whole cache entry are stored after execution, so the cached page
        // reflects the executed book.
        this.cacheMeta.setCurrentSheetName(sheet.getSheetName());
        PageManager.cachePage(cacheMeta);
    }

    /**
     * Runs the main book and then its sub-reports, translating failures into exceptions whose
     * message starts with the localised execution error text.
     */
    private void runExt(Map<String, IParameter> mapDesignParam) throws Exception {
        try {
            this.execute(this.book, mapDesignParam);

            SubReportWebExecutor executor = new SubReportWebExecutor(qingContext, dbExcuter, this.book, this.extReportID);
            executor.exec();
        } catch (ExtMacroException e) {
            // Macro errors keep their error code and message in an ExtMacroNotExistsException
            // instead of being wrapped generically.
            throw new ExtMacroNotExistsException(e.getErrorCode(), e, e.getErrorMessage());
        } catch (OutOfMemoryError e) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "reportExecutionError", "报表执行出错！");
            throw new Exception(msg + MserviceRptMessages.getMLS("serverMemoryInsufficientStopCalculation", "服务器内存不足，停止计算"));
        } catch (Exception e) {
            String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "reportExecutionError", "报表执行出错！");
            throw new Exception(msg + e.getMessage(), e);
        }
    }

    /**
     * Publishes the execution context in a thread local under "executionContext" for the duration
     * of the engine run and removes it afterwards.
     */
    private void execute(Book book, Map<String, IParameter> mapDesignParam) throws Exception {
        ExecutionContext executionContext = this.buildCtx(book, mapDesignParam);
        ThreadLocalUtil.set("executionContext", executionContext);

        Map<ExtDataSetType, IExtDataSetFactory> mapFactories = getDataSetFactories();

        // Both SQL data set types are served by the factory map from getDataSetFactories; the last
        // argument is passed as null.
        ExtExecutor.exec(book, mapFactories, mapDesignParam, null);
        ThreadLocalUtil.remove("executionContext");
    }

    /**
     * Reuses the book's own execution context, attaches runtime callback, context and report
     * model, and then lets the prepare steps add system parameters, calculation description and
     * macro parameters.
     */
    private ExecutionContext buildCtx(Book book, Map<String, IParameter> mapDesignParam) throws ExtMacroException {
        ExecutionContext extCtx = book.getDataSetManager().getExecutionContext();
        extCtx.setRptRuntimeCallback(new RptRuntimeCallbackImpl(qingContext, this.extReportID));
        extCtx.registerDataSetCacheObject("Context", qingContext);
        extCtx.registerDataSetCacheObject("CurrentReportDBModel", this.reportDBModel);

        // Only when the thread-local "isPreview" flag is true is the record-limit object
        // registered; a missing flag counts as false.
        Boolean isPreview = (Boolean) ThreadLocalUtil.get("isPreview");
        if (isPreview != null && isPreview.booleanValue()) {
            extCtx.registerDataSetCacheObject("isLimitRecord", Boolean.toString(true));
        }

        // System parameters are put into the same map the engine receives, replacing any entries
        // with the same names.
        this.prepareSystemUserParam(mapDesignParam);
        this.prepareExtURL();
        // Reads extReportBO, so setExtReportBO must have been called before execution.
        this.prepareCalcDescription(book);
        this.prepareMacro(extCtx);
        this.prepareUseDemoData(extCtx);

        return extCtx;
    }

    //合并参数
    private void mergeParams(Map<String, IParameter> srcMapParam, String paramCacheId) {
        // Without a cache id, or when nothing is cached under it, the parameters are left as they
        // are.
        if (StringUtils.isEmpty(paramCacheId)) { return; }
        String cacheParamString = PageManager.getCacheParam(paramCacheId);
        if (StringUtils.isEmpty(cacheParamString)) { return; }

        if (srcMapParam == null) {
            srcMapParam = new HashMap<String, IParameter>(8);
        }

        // Expects a JSON array of objects with "paramName", "dataType" and a "paramVars" array
        // whose items carry "value" and "text".
        JsonArray attParam = JsonParser.parseString(cacheParamString).getAsJsonArray();
        if (attParam.size() > 0) {
            Iterator<JsonElement> iterator = attParam.iterator();
            while (iterator.hasNext()) {
                JsonObject param = iterator.next().getAsJsonObject();
                String name = param.get("paramName").getAsString();
                // Parameters already present in the map take precedence; a cached entry is used
                // only for a missing name.
                if (srcMapParam.containsKey(name)) { continue; }
                JsonArray arrVar = param.get("paramVars").getAsJsonArray();
                String dataType = param.get("dataType").getAsString();
                StringBuilder sbValue = new StringBuilder();
                StringBuilder sbText = new StringBuilder();

                IParameter parameter = new ParameterImpl();
                for (int j = 0; j < arrVar.size(); j++) {
                    JsonObject var = arrVar.get(j).getAsJsonObject();

                    String value = var.get("value").getAsString();
                    String text = var.get("text").getAsString();
                    // A numeric date value is treated as a serial number, converted with
                    // Variant.decimalToCalender and formatted as yyyy-MM-dd; non-numeric values
                    // are kept as they are.
                    if (DataType.Date.name().equalsIgnoreCase(dataType) && StringUtil.isNumber(value)) {
                        Date date = Variant.decimalToCalender(new BigDecimal(value)).getTime();
                        value = ((DateFormat) CtrlReportUtil.sdf_yyyy_MM_dd.get()).format(date);
                    }
                    // Same conversion for date-time values, formatted with the date-time pattern.
                    if (DataType.DateTime.name().equalsIgnoreCase(dataType) && StringUtil.isNumber(value)) {
                        Date date = Variant.decimalToCalender(new BigDecimal(value)).getTime();
                        value = ((DateFormat) CtrlReportUtil.sdfDateTime.get()).format(date);
                    }
                    // Same conversion for time values, formatted with the time pattern.
                    if (DataType.Time.name().equalsIgnoreCase(dataType) && StringUtil.isNumber(value)) {
                        Date date = Variant.decimalToCalender(new BigDecimal(value)).getTime();
                        value = ((DateFormat) CtrlReportUtil.sdfTime.get()).format(date);
                    }
                    // Values and texts are joined with the separator in step, so the nth value
                    // matches the nth text; two vars give "v1" + separator + "v2".
                    if (sbValue.length() > 0) {
                        sbValue.append("0xx1xx");
                        sbText.append("0xx1xx");
                    }

                    sbValue.append(value);
                    sbText.append(text);
                }
                parameter.setAlias(sbText.toString());
                parameter.setName(name);
                parameter.setValue(new Variant(sbValue.toString()));
                // The cached type name is mapped to an integer code, while the value is stored as
                // a string Variant whatever the type.
                parameter.setDataType(transDataType(dataType));
                parameter.setNullable(true);
                srcMapParam.put(name, parameter);
            }
        }
    }

    /**
     * Maps a filter data type name, compared case-insensitively, to the integer code: Date 2,
     * DateTime 4, Time 5, Number 1, Boolean 3, and 0 for any other name or null.
     */
    private int transDataType(String dataType) {
        int dType = 0;
        if (DataType.Date.name().equalsIgnoreCase(dataType)) {
            dType = 2;
        } else if (DataType.DateTime.name().equalsIgnoreCase(dataType)) {
            dType = 4;
        } else if (DataType.Time.name().equalsIgnoreCase(dataType)) {
            dType = 5;
        } else if (DataType.Number.name().equalsIgnoreCase(dataType)) {
            dType = 1;
        } else if (DataType.Boolean.name().equalsIgnoreCase(dataType)) {
            dType = 3;
        }
        return dType;
    }

    /**
     * Builds the system default parameters into a temporary map and converts each one into an
     * engine parameter with its alias, value and type.
     */
    private void prepareSystemUserParam(Map<String, IParameter> mapDesignParam) {
        Map<String, DesignParameter> sysPs = new HashMap<String, DesignParameter>();
        RunReportParam.putDefalutListParamsMap(qingContext, sysPs);
        Iterator<Map.Entry<String, DesignParameter>> it = sysPs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = it.next();
            String name = (String) entry.getKey();
            DesignParameter dp = (DesignParameter) entry.getValue();

            String value = dp.getCurentValue();
            int dataType = dp.getDesignDataType().intValue();

            IParameter p = new ParameterImpl();
            p.setName(name);
            p.setAlias(dp.getAlias());
            p.setValue(RunReportParam.getVariant(value, dataType));
            p.setDataType(dataType);

            mapDesignParam.put(name, p);

        }
    }

    private void prepareExtURL() {
    }

    /**
     * Macro parameters used by the book are fetched and attached to the context's data set
     * parameters; a macro failure propagates as ExtMacroException.
     */
    private void prepareMacro(ExecutionContext extCtx) throws ExtMacroException {
        extCtx.attachDataSetParameters(ExtRptMacroExecuteFacade.fetchMacroParameters(this.qingContext, this.book));
    }

    /**
     * Records who runs the report: the login IP from the request context, or "unknow" when there
     * is none, the system user name and the report name.
     */
    private void prepareCalcDescription(Book book) {
        RequestContext requestContext = RequestContext.get();
        String clientIP = "unknow";
        if (requestContext != null) {
            clientIP = requestContext.getLoginIP();
        }

        String userName = qingContext.getSystemVarStringValue(SystemVarType.USER_NAME);
        String reportName = this.extReportBO.getExtReportVO().getExtReportName();
        book.getDeps().setCalcDescription(clientIP, userName, reportName);
    }

    private void prepareUseDemoData(ExecutionContext extCtx) {
        boolean shouldUseDemoData = false;

        extCtx.setUseDemoData(shouldUseDemoData);
    }

    /**
     * Builds a new map on each call; both KSQL and OQL data sets are served by the same KSQL
     * factory instance.
     */
    public static Map<ExtDataSetType, IExtDataSetFactory> getDataSetFactories() {
        Map<ExtDataSetType, IExtDataSetFactory> mapFactories = new HashMap<ExtDataSetType, IExtDataSetFactory>(8);
        mapFactories.put(ExtDataSetType.SQL_KSQL, ExtDataSetKSQLFactory.getInstance());
        mapFactories.put(ExtDataSetType.SQL_OQL, ExtDataSetKSQLFactory.getInstance());
        return mapFactories;
    }

    /**
     * 把外部参数格式{"aa1":"xxx","aa2":"xxx","aa3":"xxx","aa4":["xxx","xxx"]} 处理为普通参数格式
     * @param extOutParam 外部参数
     * @return 普通参数对象
     */
    public static Map<String, String> parseOutParam(String extOutParam) {
        // Flattens a JSON object: primitive values become strings, arrays of primitives are joined
        // with the separator, and other members are skipped. For {"a":"1","b":["x","y"]} the
        // result holds a=1 and b=x0xx1xxy.
        Map<String, String> mapOutParam = new HashMap<String, String>();

        // Empty input or a JSON root that is not an object gives an empty map; malformed JSON
        // makes the Gson parser throw.
        if (!StringUtil.isEmptyString(extOutParam)) {
            JsonElement oParam = JsonParser.parseString(extOutParam);
            if (oParam.isJsonObject()) {
                JsonObject oJsonObjectParam = oParam.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> elements = oJsonObjectParam.entrySet();
                for (Map.Entry<String, JsonElement> element : elements) {
                    String key = element.getKey();
                    JsonElement value = element.getValue();
                    if (value.isJsonPrimitive()) {
                        String strValue = value.getAsString();
                        mapOutParam.put(key, strValue);
                    } else if (value.isJsonArray()) {
                        JsonArray jsonArray = value.getAsJsonArray();
                        StringBuilder strValue = new StringBuilder();
                        for (int index = 0; index < jsonArray.size(); index++) {
                            value = jsonArray.get(index);
                            // Non-primitive array items are skipped without leaving an empty slot,
                            // so ["x",{},"y"] also gives x0xx1xxy.
                            if (value.isJsonPrimitive()) {
                                if (strValue.length() > 0) {
                                    strValue.append("0xx1xx");
                                }
                                strValue.append(value.getAsString());
                            }
                        }
                        mapOutParam.put(key, strValue.toString());
                    }
                }
            }
        }

        return mapOutParam;
    }

    /**
     * Applies external parameters: matching design parameters get the value as current and default
     * value and alias, and unmatched names become new hidden text parameters.
     */
    private void handleOutParam(Map<String, String> mapOutParam) {

        if (mapOutParam.isEmpty()) {
            return;
        }

        Iterator<DesignParameter> designParameterItrerator = allUnionParam.iterator();
        while (designParameterItrerator.hasNext()) {
            DesignParameter dp = designParameterItrerator.next();
            String name = dp.getName();
            if (mapOutParam.containsKey(name)) {
                // Removing matched names leaves only unknown ones in the map, and it also changes
                // the map the caller passed in.
                String value = mapOutParam.remove(name);
                // 外部参数的值优先级最高
                dp.setCurentValue(value);
                dp.setCurentValueAlias(value);
                dp.setDefaultValue(value);
                dp.setDefaultAlias(value);
            }
        }

        // Each leftover name becomes a hidden, nullable text input whose alias is its name,
        // appended to the end of allUnionParam.
        Iterator<Map.Entry<String, String>> outParamKeySetIterator = mapOutParam.entrySet().iterator();
        while (outParamKeySetIterator.hasNext()) {
            Map.Entry<String, String> entry = outParamKeySetIterator.next();
            String name = entry.getKey();
            DesignParameter dp = new DesignParameter();
            dp.setAllowNull(true);
            dp.setInputType(InputType.INPUT);
            dp.setInputState(InputState.HIDDEN);
            dp.setDesignDataType(DesignDataType.TXT);
            dp.setName(name);
            dp.setAlias(name);
            String value = entry.getValue();
            dp.setCurentValue(value);
            dp.setCurentValueAlias(value);
            dp.setDefaultValue(value);
            dp.setDefaultAlias(value);
            allUnionParam.add(dp);
        }

        // Reached only when the map was non-empty; it needs cacheMeta, so this path works only
        // with the cache-based constructor.
        cacheMeta.setAllUnionParam(allUnionParam);
        PageManager.cachePage(cacheMeta);
    }

    /**
     * Collects the book's data sets, builds the data-source map from their metadata once, and lets
     * RunReportParam fill reportDBModel and allUnionParam from them.
     */
    public boolean cacheDbSourceModel() throws DataSetNotExistsException, ExtMacroNotExistsException, CtrlReportException {
        ExtDataSetManager dm = book.getDataSetManager();
        int dsSize = dm.size();
        ExtDataSet[] datasets = new ExtDataSet[dsSize];
        // On first call a fresh map replaces any previous one; later calls reuse it unchanged.
        if (!_initSqlDbMap) {
            this._sqlDbMap = new HashMap<String, String>(10);
        }
        for (int i = 0; i < dsSize; i++) {
            datasets[i] = dm.getAt(i);
            // Data sets with empty metadata add nothing; element [1] of SqlDSModelDrill.split is
            // taken as the data-source map, and a null or empty result is ignored.
            if (!_initSqlDbMap && !StringUtil.isEmptyString(datasets[i].getMeta())) {
                Map<String, String> map = (Map<String, String>) SqlDSModelDrill.split(datasets[i].getMeta())[1];
                if (map != null && !map.isEmpty()) {
                    this._sqlDbMap.putAll(map);
                }
            }
        }
        // Set even when no data set contributed, so the metadata is not read again on later calls.
        this._initSqlDbMap = true;

        try {
            boolean success = RunReportParam.cacheDbSourceModel(this.qingContext, datasets, this.reportDBModel, this.allUnionParam);
            // Adapters built without a cache skip saving; the others store parameters and map so a
            // new adapter can start from them.
            if (this.cacheMeta != null) {
                this.cacheMeta.setAllUnionParam(this.allUnionParam);
                this.cacheMeta.setInitSqlDbMap(this._initSqlDbMap);
                this.cacheMeta.setSqlDbMap(this._sqlDbMap);
                PageManager.cachePage(cacheMeta);
            }

            return success;
        } catch (CtrlReportException e) {
            // Two CtrlReportException subtypes are mapped to this module's exceptions, a missing
            // data set to DataSetNotExistsException with a localised message; every other one is
            // rethrown as it is.
            if ((Object) e instanceof DataSetContentNotExistsException) {
                String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(), "theDatasetDoesNotExist", "该数据集不存在或已被删除。");
                throw new DataSetNotExistsException(msg);
            } else if ((Object) e instanceof ExtMacroException) {
                throw new ExtMacroNotExistsException(e.getErrorCode(), e, e.getErrorMessage());
            } else {
                throw e;
            }
        }
    }

    /**
     * Produces the filter XML for the page; loading the book and data sources comes first because
     * handleOutParam and makeFilterItem read allUnionParam and _sqlDbMap.
     */
    public String getReportParamXmlString(Map<String, String> mapOutParam) throws Exception {

        book = refreshBook();
        this.cacheDbSourceModel();
        this.handleOutParam(mapOutParam);

        Iterator<DesignParameter> itr = allUnionParam.iterator();

        IXmlElement rootElement = XmlUtil.createNode(WebParamAdapter.T_FilterComponent);

        // Parameters for which makeFilterItem returns null, namely separators and empty inputs,
        // are left out of the XML.
        while (itr.hasNext()) {
            IXmlElement itemElement = makeFilterItem(itr.next());
            if (null == itemElement) {continue;}
            rootElement.addChild(itemElement);
        }

        return XmlUtil.toString(rootElement);
    }

    /**
     * Builds one FilterItem whose type attribute depends on the input type: "input" for plain,
     * date, spinner and label inputs, "list" for checkboxes and lists, "sql" for F7 lists.
     */
    private IXmlElement makeFilterItem(DesignParameter p) throws Exception {
        InputType inputType = p.getInputType();
        if (inputType.equals(InputType.Separator) || inputType.equals(InputType.EMPTY)) {
            return null;
        }

        IXmlElement filterItemElement = XmlUtil.createNode(WebParamAdapter.T_FilterItem);

        IInputCtrl inputCtrl = p.getInputCtrl();

        filterItemElement.setAttribute(WebParamAdapter.A_isReadOnly, Boolean.toString(p.getInputState() != InputState.READONLY));

        // For plain inputs the current value wins over the design default, and both value and
        // alias attributes get that same text.
        if (inputType.equals(InputType.INPUT) || inputType.equals(InputType.DATE) || inputType.equals(InputType.Spinner) || inputType.equals(InputType.LABEL)) {
            DesignDataType ddt = p.getDesignDataType();
            String defalutValue;
            if (p.getCurentValue() != null) {
                defalutValue = p.getCurentValue();
            } else {
                defalutValue = p.getDefaultValue();
            }

            String msg = "";
            filterItemElement.setAttribute(WebParamAdapter.A_type, "input");
            // Date inputs are marked with dataType "date"; date values are converted, while
            // DATETIME and TIME values are dropped with an explanatory message.
            if (inputType.equals(InputType.DATE)) {
                filterItemElement.setAttribute(WebParamAdapter.A_dataType, "date");
                if (ddt.equals(DesignDataType.DATE)) {
                    defalutValue = RunReportParam.getDateValue(qingContext, ddt, defalutValue);
                } else if (ddt.equals(DesignDataType.DATETIME)) {
                    msg = MserviceRptMessages.getMLS("datetimeTypeNotSupported", "不支持日期时间类型)");
                    defalutValue = "";
                } else if (ddt.equals(DesignDataType.TIME)) {
                    msg = MserviceRptMessages.getMLS("timeTypeNotSupported", "不支持时间类型)");
                    defalutValue = "";
                }
            } else {
                filterItemElement.setAttribute(WebParamAdapter.A_dataType, "string");
            }

            // A message is wrapped in parentheses after the caption, so a caption "Start" becomes
            // "Start(" plus the message text.
            if (!StringUtils.isEmpty(msg)) {
                msg = "(" + msg;
            }
            filterItemElement.setAttribute(WebParamAdapter.A_name, p.getName());
            filterItemElement.setAttribute(WebParamAdapter.A_caption, CtrlReportUtil.getObjectString(p.getAlias(Locale.CHINA)) + msg);
            // required is the negation of allowNull.
            filterItemElement.setAttribute(WebParamAdapter.A_required, Boolean.toString(!p.isAllowNull()));

            filterItemElement.setAttribute(WebParamAdapter.A_defaultValue, defalutValue == null ? "" : defalutValue);
            filterItemElement.setAttribute(WebParamAdapter.A_defalutAlias, defalutValue == null ? "" : defalutValue);
        }

        // A single checkbox lists two entries, the defValue and defDisplay objects; a stored
        // default of "1" selects the first and "2" the second.
        if (inputType.equals(InputType.ALONE_CHECKBOX)) {
            filterItemElement.setAttribute(WebParamAdapter.A_type, "list");
            filterItemElement.setAttribute(WebParamAdapter.A_name, p.getName());
            filterItemElement.setAttribute(WebParamAdapter.A_caption, CtrlReportUtil.getObjectString(p.getAlias(Locale.CHINA)));
            filterItemElement.setAttribute(WebParamAdapter.A_required, Boolean.toString(!p.isAllowNull()));

            // getObjectString keeps the equals checks below from meeting a null default.
            String defaultValue = CtrlReportUtil.getObjectString(p.getDefaultValue());
            String defaultAlias = CtrlReportUtil.getObjectString(p.getDefaultAlias());
            filterItemElement.setAttribute(WebParamAdapter.A_defaultValue, defaultValue);
            filterItemElement.setAttribute(WebParamAdapter.A_defalutAlias, defaultAlias);

            inputCtrl = p.getInputCtrl();

            if (null != inputCtrl) {
                filterItemElement.setAttribute(WebParamAdapter.A_isAllowMultipleSelected, "false");

                DefObj defSelected = inputCtrl.getDefValue();
                if (defSelected != null) {
                    makeParameterListItem(filterItemElement, defSelected);
                    if (defaultValue.equals(String.valueOf(1))) {
                        filterItemElement.setAttribute(WebParamAdapter.A_defaultValue, defSelected.getName());
                        filterItemElement.setAttribute(WebParamAdapter.A_defalutAlias, defSelected.getAlias());
                    }
                }
                DefObj defNoSelected = inputCtrl.getDefDisplay();
                if (defNoSelected != null) {
                    makeParameterListItem(filterItemElement, defNoSelected);
                    if (defaultValue.equals(String.valueOf(2))) {
                        filterItemElement.setAttribute(WebParamAdapter.A_defaultValue, defNoSelected.getName());
                        filterItemElement.setAttribute(WebParamAdapter.A_defalutAlias, defNoSelected.getAlias());
                    }
                }
            }
        }

        // List and checkbox inputs differ only in isAllowMultipleSelected, false for a list and
        // true for a checkbox.
        if (inputType.equals(InputType.LIST) || inputType.equals(InputType.CHECKBOX)) {
            filterItemElement.setAttribute(WebParamAdapter.A_type, "list");
            filterItemElement.setAttribute(WebParamAdapter.A_name, p.getName());
            filterItemElement.setAttribute(WebParamAdapter.A_caption, CtrlReportUtil.getObjectString(p.getAlias(Locale.CHINA)));
            filterItemElement.setAttribute(WebParamAdapter.A_required, Boolean.toString(!p.isAllowNull()));

            String defaultValue, defaultAlias;
            // The current value is preferred; with a current value but no current alias, the value
            // itself serves as the alias.
            if (p.getCurentValue() != null) {
                defaultValue = p.getCurentValue();
                if (p.getCurentValueAlias() != null) {
                    defaultAlias = p.getCurentValueAlias();
                } else {
                    defaultAlias = defaultValue;
                }
            } else {
                defaultValue = p.getDefaultValue();
                defaultAlias = p.getDefaultAlias();
            }
            defaultValue = CtrlReportUtil.getObjectString(defaultValue);
            // The default may hold several values joined by the separator; each is matched against
            // the loaded items below.
            String[] defaultValues = defaultValue.split("0xx1xx");
            StringBuilder defaultValueBuf = new StringBuilder();
            StringBuilder defaultAliasBuf = new StringBuilder();
            inputCtrl = p.getInputCtrl();

            if (null != inputCtrl) {
                if (inputType.equals(InputType.LIST)) {
                    filterItemElement.setAttribute(WebParamAdapter.A_isAllowMultipleSelected, "false");
                } else {
                    filterItemElement.setAttribute(WebParamAdapter.A_isAllowMultipleSelected, "true");
                }

                //数据来源
                int bind = inputCtrl.getDataBind();
                // Items come from a data set query; for any data set type other than "6" the value
                // and display keys come from the control's value and display definitions instead
                // of "value" and "alias".
                if (bind == 0 && inputCtrl.getDefDbsource() != null) {
                    String displayKey = "alias";
                    String valueKey = "value";
                    String tableFlag = inputCtrl.getDataSetType();
                    boolean isKSQL = !tableFlag.equals("6");
                    if (isKSQL) {
                        displayKey = inputCtrl.getDefDisplay().getName();
                        valueKey = inputCtrl.getDefValue().getName();
                    }

                    DefObj def = inputCtrl.getDefDbsource();
                    // Rows are read with lower-cased keys, so the key names are lower-cased before
                    // lookup.
                    List<Map<String, Object>> lst = RunReportParam.getBizDataList(qingContext, isKSQL, def, this._sqlDbMap, null);
                    Iterator<Map<String, Object>> it = lst.iterator();
                    while (it.hasNext()) {
                        Map<String, Object> mapitem = it.next();
                        DefObj defItem = new DefObj();
                        defItem.setName(CtrlReportUtil.getObjectString(mapitem.get(valueKey.toLowerCase())));
                        defItem.setAlias(CtrlReportUtil.getObjectString(mapitem.get(displayKey.toLowerCase()))); //KSQL走此分支
                        makeParameterListItem(filterItemElement, defItem);
                        // Each loaded item whose value is among the defaults adds its value and
                        // alias to the default buffers.
                        getDefaultValue(defaultValues, defItem, defaultValueBuf, defaultAliasBuf);
                    }
                }
                //自定义
                else if (bind == 1 && inputCtrl.getSelfList() != null) {
                    // Custom entries are listed as they are, and the default value and alias are
                    // copied unchanged, without matching against the entries.
                    ArrayList selfList = inputCtrl.getSelfList();
                    Iterator it = selfList.iterator();
                    while (it.hasNext()) {
                        DefObj defItem = (DefObj) it.next();
                        makeParameterListItem(filterItemElement, defItem);
                    }
                    defaultValueBuf.append(defaultValue);
                    defaultAliasBuf.append(defaultAlias);
                }
                //组织机构
                else if (bind == 6 && inputCtrl.getDefDisplay() != null && inputCtrl.getDefValue() != null) {
                    // Organisation rows are keyed by the display and value definition names, and
                    // defaults are matched the same way as for data set items.
                    List<Map<String, String>> lst = OrgRangeManage.getOrgRangeList(qingContext);
                    String displayKey = inputCtrl.getDefDisplay().getName();
                    String valueKey = inputCtrl.getDefValue().getName();

                    for (int i = 0; i < lst.size(); i++) {
                        Map<String, String> map = lst.get(i);
                        DefObj defItem = new DefObj();
                        defItem.setName(map.get(valueKey));
                        defItem.setAlias(map.get(displayKey));
                        makeParameterListItem(filterItemElement, defItem);
                        getDefaultValue(defaultValues, defItem, defaultValueBuf, defaultAliasBuf);
                    }
                }
                // Runs for every binding, so an unmatched binding still writes empty default
                // attributes, overwriting nothing set earlier for this item.
                this.setDefaultValue(bind, filterItemElement, defaultValueBuf.toString(), defaultAliasBuf.toString());
            }
        }

        // F7 lists record an error message instead of failing when the control is missing or uses
        // binding 5; the remaining attributes are still written.
        if (inputType.equals(InputType.F7LIST)) {
            int bind = 0;
            inputCtrl = p.getInputCtrl();
            if (inputCtrl == null) {
                String msg = MserviceRptMessages.getMLS("pleaseSetTheDataSource", "请设置数据来源！");
                filterItemElement.setAttribute(WebParamAdapter.A_errMsg, p.getAlias(Locale.CHINA) + msg);
            } else {
                bind = inputCtrl.getDataBind();
                if (bind == 5) {
                    String msg = MserviceRptMessages.getMLS("noConvert", "是代码定制的F7控件，不能转换！");
                    filterItemElement.setAttribute(WebParamAdapter.A_errMsg, p.getAlias(Locale.CHINA) + msg);
                }
            }

            String defalutValue;
            if (p.getCurentValue() != null) {
                defalutValue = p.getCurentValue();
            } else {
                defalutValue = p.getDefaultValue();
            }

            String defaultAlias;
            if (p.getCurentValueAlias() != null) {
                defaultAlias = p.getCurentValueAlias();
            } else {
                defaultAlias = p.getDefaultAlias();
            }

            // Defaults fall back separately for value and alias, so a current value can be paired
            // with the design default alias.
            filterItemElement.setAttribute(WebParamAdapter.A_type, "sql");
            filterItemElement.setAttribute(WebParamAdapter.A_name, p.getName());
            filterItemElement.setAttribute(WebParamAdapter.A_caption, CtrlReportUtil.getObjectString(p.getAlias(Locale.CHINA)));
            filterItemElement.setAttribute(WebParamAdapter.A_required, Boolean.toString(!p.isAllowNull()));

            filterItemElement.setAttribute(WebParamAdapter.A_defaultValue, CtrlReportUtil.getObjectString(defalutValue));
            filterItemElement.setAttribute(WebParamAdapter.A_defalutAlias, CtrlReportUtil.getObjectString(defaultAlias));

            if (null != inputCtrl) {
                filterItemElement.setAttribute(WebParamAdapter.A_isAllowMultipleSelected, Boolean.toString(inputCtrl.isAllowMultipleSelected()));
                filterItemElement.setAttribute(WebParamAdapter.A_valueColumn, RunReportParam.getRealFieldName(inputCtrl.getDefValue()));
                filterItemElement.setAttribute(WebParamAdapter.A_displayColumn, RunReportParam.getRealFieldName(inputCtrl.getDefDisplay()));
                // rowLimit is written only for multi-select controls.
                if (inputCtrl.isAllowMultipleSelected()) {
                    filterItemElement.setAttribute("rowLimit", inputCtrl.getRowLimit());
                }

                DefObj def = inputCtrl.getDefDbsource();
                if (def != null) {
                    String fid = def.getName();
                    // For binding 4 with a system id, fullname becomes name, system id and alias
                    // joined by backslashes; otherwise it is just the data source name.
                    if (bind == 4) {
                        String dbsourcename = def.getAlias();
                        String systemid = CtrlReportUtil.getObjectString(def.getProperty("systemID"));
                        if (!StringUtils.isEmpty(systemid)) {
                            fid += "\\" + systemid + "\\" + dbsourcename;
                        }
                    }

                    filterItemElement.setAttribute(WebParamAdapter.A_fullname, fid);
                }
            }
        }

        return filterItemElement;
    }

    /**
     * Appends one ListItem whose caption is the alias, or its string form when null, and whose
     * value is the name.
     */
    private static void makeParameterListItem(IXmlElement fatherEle, DefObj def) {
        IXmlElement element = XmlUtil.createNode(WebParamAdapter.T_ListItem);
        element.setAttribute(WebParamAdapter.A_caption, CtrlReportUtil.getObjectString(def.getAlias()));
        element.setAttribute(WebParamAdapter.A_value, def.getName());
        fatherEle.addChild(element);
    }

    /**
     * Appends the item at most once, with a trailing separator after each match; matching values
     * "A" and then "B" leave "A0xx1xxB0xx1xx" in the buffer.
     */
    private void getDefaultValue(String[] defaultValues, DefObj defItem, StringBuilder defaultValueBuf, StringBuilder defaultAliasBuf) {
        for (String defaultValue : defaultValues) {
            if (defItem.getName().equals(defaultValue)) {
                defaultValueBuf.append(defItem.getName()).append("0xx1xx");
                defaultAliasBuf.append(defItem.getAlias()).append("0xx1xx");
                break;
            }
        }
    }

    /**
     * 自定义数据来源的默认值原样保留，其它来源去掉末尾的分隔符
     */
    private void setDefaultValue(int bind, IXmlElement filterItemElement, String defaultValue, String defalutAlias) {
        // Non-custom bindings cut the buffers at the last separator: "A0xx1xxB0xx1xx" becomes
        // "A0xx1xxB", and an empty buffer gives lastIndexOf -1, clamped by Math.max to an empty
        // string.
        if (bind != 1) {
            int index = defaultValue.lastIndexOf("0xx1xx");
            defaultValue = defaultValue.substring(0, Math.max(index, 0));
            index = defalutAlias.lastIndexOf("0xx1xx");
            defalutAlias = defalutAlias.substring(0, Math.max(index, 0));
        }
        filterItemElement.setAttribute(WebParamAdapter.A_defaultValue, defaultValue);
        filterItemElement.setAttribute(WebParamAdapter.A_defalutAlias, defalutAlias);
    }

    public List<DesignParameter> getAllUnionParam() {
        return allUnionParam;
    }

    public void setAllUnionParam(List<DesignParameter> allUnionParam) {
        this.allUnionParam = allUnionParam;
    }

    /**
     * Returns the active sheet; unless it is a tree, every cell's text is read and, on a security
     * sheet, the rows and columns it hides for security are deleted first.
     */
    public Sheet getPartSheet() {

        Sheet sheet = book.getActiveSheet();
        if (this.isTree) {
            return sheet;
        }
        // Walks the full used range from row 0, column 0 to the maximum row and column, calling
        // getText on each cell.
        Sheet.ICellsIterator itor = sheet.getCellsIterator(0, 0, sheet.getMaxRowIndex(), sheet.getMaxColIndex(), false, false);

        while (itor.hasNext()) {
            Cell cll = itor.next();
            cll.getText();
        }

        boolean isSecurity = SheetBaseMath.isSecuritySheet(sheet);
        if (isSecurity) {
            // The rows and columns are deleted from the sheet, and the hidden-row and
            // hidden-column marks are then cleared.
            AlgorithmUtil.delHideRowsAndCols(sheet.getSecHidedRows(), sheet.getSecHidedCols(), sheet);
            sheet.clearHiddenRowsNCols();
        }

        return sheet;
    }

    /**
     * @return the isHideMenubarInReport
     */
    public boolean isHideMenubarInReport() throws Exception {
        // The flag is true only when the book's user object reads "true", ignoring case; a missing
        // object means false.
        if (this.book == null) {
            this.book = refreshBook();
        }
        UserObject hideMenubar = this.book.getUserObject("PortalIsHideMenubarInReport");
        if (hideMenubar == null) {
            return false;
        }
        return "true".equalsIgnoreCase(hideMenubar.getValue().toString());
    }

    /**
     * @return the isFullScreen
     */
    public boolean isFullScreen() throws Exception {
        // Unlike the menubar flag, this comparison is case-sensitive, and a missing object means
        // false.
        if (this.book == null) {
            this.book = refreshBook();
        }
        UserObject fullScreen = this.book.getUserObject("PortalFullScreen");
        if (fullScreen == null) {
            return false;
        }
        return "true".equals(fullScreen.getValue().toString());
    }

    /**
     * @return the isPopFilter
     */
    public boolean isPopFilter() throws Exception {
        // A missing object means the filter pops up by default, so it returns true; otherwise only
        // the exact text "true" does.
        if (this.book == null) {
            this.book = refreshBook();
        }
        UserObject popFilter = this.book.getUserObject("PortalPopFilter");
        if (popFilter == null) {
            return true;
        }
        return "true".equals(popFilter.getValue().toString());
    }

    /**
     * True when at least one parameter is not nullable and has an empty default, meaning the user
     * must fill it before the report can run.
     */
    public boolean isParamsNeedFill() {
        int size;
        if (this.allUnionParam != null && (size = this.allUnionParam.size()) > 0) {
            for (int i = 0; i < size; i++) {
                DesignParameter dp = this.allUnionParam.get(i);
                if (!dp.isAllowNull() && StringUtils.isEmpty(dp.getDefaultValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unpacks the stored report data into the book when none is loaded, then loads data sources;
     * with no book and no data nothing happens.
     */
    public void preapareForSubReport() throws Exception {
        if (this.book == null && this.extReportBO.getData() != null) {
            this.book = BookIOUtil.unpack(this.extReportBO.getData());
        }

        if (this.book != null) {
            this.cacheDbSourceModel();
        }
    }

    /**
     * Explicit parameters override the converted design parameters of the same name; the result is
     * the report BO's stored bytes, not a repacked copy of the executed book.
     */
    public byte[] executeSubReport(Map<String, IParameter> mapParameter, Map<String, DesignParameter> mapDesignParam) throws Exception {
        Map<String, IParameter> map = this.transParam(mapDesignParam);
        if (mapParameter != null) {
            map.putAll(mapParameter);
        }

        if (this.book != null) {
            this.execute(this.book, map);
        }

        return this.extReportBO.getData();
    }

    /**
     * Executes a separate book unpacked from the given bytes and returns it; null bytes or a
     * failed unpack return null without running anything.
     */
    public Book executeSubReport(Map<String, IParameter> mapParameter, Map<String, DesignParameter> mapDesignParam, byte[] bookData) throws Exception {

        if (bookData == null) { return null; }
        Book subBook = MiscUtil.unpack(bookData);
        if (subBook == null) { return null; }

        // Explicit parameters are applied after conversion, so they override same-named design
        // parameters.
        Map<String, IParameter> map = this.transParam(mapDesignParam);
        if (mapParameter != null) {
            map.putAll(mapParameter);
        }

        this.execute(subBook, map);
        return subBook;
    }
}
