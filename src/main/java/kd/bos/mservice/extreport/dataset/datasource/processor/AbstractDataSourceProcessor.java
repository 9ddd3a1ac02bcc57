/*
 * Turns a data set's stored query text into executable SQL and runs it, with subclasses supplying
 * how the content is built and executed. process records the row count, then prepare runs
 * extractMacros followed by buildContent, and only then calls doExecute, so execution works from
 * the rewritten content. Macro values found in the query or in parameter values are loaded through
 * a lazily created ExtMacroService and added to the shared parameterMap under the macro name plus
 * MACRO_SUFFIX. commonBuild then strips a trailing semicolon and comments, substitutes '?'
 * parameters from that map, rewrites '$' macros to '@' names carrying the same suffix, checks
 * keywords and removes line breaks.
 */
package kd.bos.mservice.extreport.dataset.datasource.processor;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.exception.UnSupportDataSourceException;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.datasource.SQLSyntaxUtil;
import kd.bos.mservice.extreport.dataset.datasource.param.ParamAnalysisHelper;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.DataSetModelBO;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.designer.ExtMacroService;
import kd.bos.mservice.extreport.util.StringUtils;

public abstract class AbstractDataSourceProcessor implements IDataSourceProcessor {
    protected QingContext context;
    protected IDBExcuter dbExcuter;
    protected ITransactionManagement tx;
    protected DataSetModelBO modelBO;
    protected Map<String, ParameterBO> parameterMap;

    /**
     * Row count for the current call; process sets it before prepare runs, and subclasses read it
     * when building the result.
     */
    protected int rows;
    /**
     * True when the data set is being run rather than loaded in the designer; execMacroParams uses
     * it to choose which argument to pass when loading macro values.
     */
    protected boolean isRun;

    public static final String REMARK_REG = "(?ms)('(?:''|[^']*)')|--[^\r\n]*|/\\*.*?\\*/|#[^\r\n]*";
    public static final char MACRO_PREFIX = '$';
    /**
     * Appended to macro names both in the parameterMap key written by execMacroParams and in the
     * '@' names that replaceParams writes into the SQL, which is how the two are tied together.
     */
    public static final String MACRO_SUFFIX = "_temp_macro_param_suffix";

    protected AbstractDataSourceProcessor(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx,
                                          DataSetModelBO modelBO, Map<String, ParameterBO> parameterMap, boolean isRun){
        this.context = context;
        this.dbExcuter = dbExcuter;
        this.tx = tx;
        this.modelBO = modelBO;
        this.parameterMap = parameterMap;
        this.isRun = isRun;
    }

    /**
     * The order matters: rows must be stored before doExecute reads it, and prepare must finish
     * first because doExecute works from the content it builds.
     */
    @Override
    public ResultSet process(int rows) throws ExtMacroException, DataSetException, AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException, IOException, UnSupportDataSourceException, SuperQueryNoPermissionException{
        this.rows = rows;
        prepare();
        return doExecute();
    }

    /**
     * 预处理
     *
     * @throws DataSetException
     * @throws SQLException
     */
    protected void prepare() throws ExtMacroException, DataSetException, AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException, IOException{
        // 宏参替换
        extractMacros();

        // 解析内容
        buildContent();
    }

    /**
     * Returns null or empty input unchanged. Comments are stripped before parameters are replaced,
     * so a '?' or '$' inside a comment is not looked up as a parameter, where an unknown name
     * would throw DataSetException. The keyword check runs on the substituted text, with quoted
     * parts ignored.
     */
    protected String commonBuild(String content) throws DataSetException{
        if (StringUtils.isEmpty(content)) {
            return content;
        }
        // 去除末尾的分号
        content = removeSemicolon(content);

        // 去掉注释
        content = removeRemark(content);

        // 替换参数
        content = replaceParams(content, parameterMap);

        SQLSyntaxUtil.checkKeyWords(StringUtils.ignoreQuotation(content));

        // 去掉换行
        content = StringUtils.removeRN(content);
        return content;
    }

    /**
     * 处理构造正式的内容
     *
     * @throws DataSetException
     * @throws SQLException
     */
    protected abstract void buildContent() throws DataSetException, AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException, IOException;

    /**
     * 执行数据库查询操作
     *
     * @return
     * @throws DataSetException
     * @throws SQLException
     */
    protected abstract ResultSet doExecute() throws DataSetException, SuperQueryNoPermissionException, AbstractQingIntegratedException, SQLException, ModelParseException, XmlParsingException, IOException, UnSupportDataSourceException;

    /**
     * 提取宏参
     *
     * @throws ExtMacroException
     */
    protected void extractMacros() throws ExtMacroException{
        // DO NOTHING
    }

    /**
     * Created on first use by getMacroService and reused for every macro this processor loads.
     */
    private ExtMacroService macroService;

    private ExtMacroService getMacroService(){
        if(macroService == null){
            macroService = new ExtMacroService(context, tx, dbExcuter);
        }
        return macroService;
    }

    /**
     * 处理多字段的宏参
     *
     * @param content
     */
    protected void execMacroParams(String content) throws ExtMacroException{
        // A set, so a macro named both in a parameter value and in the SQL is loaded only once.
        Set<String> macroNames = new HashSet<>(8);
        //把下拉、弹出设置为宏参后的控件可能以宏参方式应用到sql中，所以需要处理从参数处理过来的
        checkAndFillMacroFromParamMap(macroNames);
        checkAndFillMacroParam(macroNames, content);
        for (String macroUid : macroNames) {

            ExtMacroValue macroValue = null;
            //id写死1级多字段过滤（宏参sql数据集限制不写）；
            if(this.isRun){
                macroValue = getMacroService().loadFirstFieldMacroValues(macroUid, -1);
            }
            else{
                //设计器加载多字段时不用再次获取值
                macroValue = getMacroService().loadFirstFieldMacroValues(macroUid, 2);
            }

            // Only the first column list is used, and its values are joined with the separator
            // 0xx1xx, so values 10, 20 and 30 give "100xx1xx200xx1xx30". With no column values,
            // the current value stays empty.
            StringBuilder currentValue = new StringBuilder();
            //下标0是id，下标1是name（下标0、1不相同时，下标1暂时不要）
            List<List<Object>> macroAllColumnValueList = macroValue.getAllColumnValues();
            //宏复制后，默认值有可能没有
            if(macroAllColumnValueList!=null && !macroAllColumnValueList.isEmpty()){
                int i = 0;
                List<Object> macroValues = macroAllColumnValueList.get(0);
                for(Object value:macroValues) {
                    if (0 != i) {
                        currentValue.append("0xx1xx");
                    }
                    i++;
                    currentValue.append(value);
                }
            }
            // 需要把参数名称处理一下,避免将来和下拉等控件所做的控件有冲突
            Parameter parameter = new Parameter();
            // The parameter keeps the plain macro name but is stored under the name plus
            // MACRO_SUFFIX; replaceParams later appends the suffix to the name when it meets the
            // macro in the SQL. An existing entry under that key is overwritten.
            ParameterBO parameterBO = new ParameterBO(parameter);
            parameterBO.setCurrentValue(currentValue.toString());
            parameter.setName(macroUid);
            parameter.setIgnoreNull(false);
            parameterMap.put(macroUid + MACRO_SUFFIX, parameterBO);
        }
    }

    /**
     * Matches '$' followed by a letter or digit and then at least one more letter, digit or
     * underscore, so a macro name has two or more characters: "$dept_no" matches, while "$a" and
     * "$_x" do not.
     */
    private final static Pattern MACRO_PARAM_PATTERN = Pattern.compile("[" + MACRO_PREFIX + "]{1}[a-zA-Z0-9]{1}[a-zA-Z0-9_]+");

    private void checkAndFillMacroParam(Set<String> names, String content) {
        if (StringUtils.isEmpty(content)) {
            return;
        }
        // The value separator used by execMacroParams is removed before matching, and the leading
        // '$' is dropped from each match, so "$dept_no" adds "dept_no".
        content = content.replaceAll("0xx1xx", "");
        Matcher m = MACRO_PARAM_PATTERN.matcher(content);
        while (m.find()) {
            names.add(m.group().substring(1));
        }
    }

    /**
     * Does nothing when parameterMap is null; otherwise it scans every parameter's current value
     * with the same macro pattern.
     */
    private void checkAndFillMacroFromParamMap(Set<String> names) {
        if (parameterMap != null) {
            Set<Map.Entry<String, ParameterBO>> entries = parameterMap.entrySet();
            for (Map.Entry<String, ParameterBO> entry : entries) {
                checkAndFillMacroParam(names, entry.getValue().getCurrentValue());
            }
        }
    }

    /**
     * 去除sql语句最后的分号(;)
     *
     * @param content
     * @return
     */
    private String removeSemicolon(String content){
        // Trims surrounding whitespace first, so a semicolon followed by spaces or a newline is
        // still found; only one trailing semicolon is removed.
        if (StringUtils.isNotEmpty(content)) {
            content = content.trim();
            if (content.endsWith(";")) {
                content = content.substring(0, content.length() - 1);
            }
        }
        return content;
    }

    /**
     * 去除sql语句中的注释（--，/**\/，#）
     *
     * @param content
     * @return
     */
    private String removeRemark(String content){
        // Checked before comments are removed because the prefix itself matches the block comment
        // pattern; it is only recognised at the very start of the text, which the earlier trim
        // makes possible.
        boolean bDialect = content.startsWith("/*dialect*/"); //方言语句的前缀标记会被当作注释去掉，需要补回
        Pattern p = Pattern.compile(REMARK_REG);

        Matcher m = p.matcher(content);
        content = m.replaceAll("$1");

        if(bDialect){
            content = "/*dialect*/" + content;
        }
        return content;
    }

    /**
     * 替换sql语句中的常量参数
     *
     * @param content
     * @param parameterMap
     * @return
     */
    private String replaceParams(String content, Map<String, ParameterBO> parameterMap) throws DataSetException{
        // A '?' followed by a known name is replaced by its value, while a '?' with no name is
        // swapped for the placeholder 0x1x2x3x4x so the loop moves on to the next one; the
        // placeholders become '?' again after the loop. If the helper resolves "id = ?pid" to pid
        // with a current value of 5, the result is "id = 5".
        while (content.indexOf('?') != -1) {
            String realName = ParamAnalysisHelper.getRealParamNameBySymbol(content, '?');

            if (!StringUtils.isEmpty(realName)) {

                // A name that is not a key in parameterMap fails the whole build rather than being
                // left in the SQL.
                if (parameterMap.containsKey(realName)) {
                    ParameterBO p = parameterMap.get(realName);
                    String value = StringUtils.getObjectString(p.getCurrentValue());
                    if (StringUtils.isEmpty(value)) { //参数初始值为空，取默认值
                        value = StringUtils.getObjectString(p.getParameter().getCtrl().getDefaultValue());
                    }
                    if(StringUtils.isEmpty(value)){ // 参数初始值和默认值都为空，抛错
                        throw new DataSetException(MserviceRptMessages.getMLS("macroReplaceEmptyError", "\u5b8f\u66ff\u6362\u7684\u53c2\u6570\u503c\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u8bbe\u7f6e\u53c2\u6570\u9ed8\u8ba4\u503c\uff1a#1").replace("#1", realName));
                    }
                    content = StringUtils.replaceFirst(content, "?" + realName, value);
                }
                else{
                    throw new DataSetException(MserviceRptMessages.getMLS("notFoundMacroReplaceError", "\u6ca1\u6709\u627e\u5230\u5b8f\u66ff\u6362\u7684\u53c2\u6570\uff1a#1").replace("#1",realName));
                }
            }
            else{// ?,找不到对应参数时，直接替换
                content = StringUtils.replaceFirst(content, "?", "0x1x2x3x4x");
            }
        }
        content = StringUtils.replace(content, "0x1x2x3x4x", "?");

        // Each '$' macro, such as "$dept", becomes "@dept_temp_macro_param_suffix", matching the
        // key execMacroParams stored. A '$' without a name is parked as the placeholder and
        // restored after the loop.
        while (content.indexOf(MACRO_PREFIX) > -1) {
            String realName = ParamAnalysisHelper.getRealParamNameBySymbol(content, MACRO_PREFIX);
            if(StringUtils.isNotEmpty(realName)){
                content = StringUtils.replaceFirst(content, MACRO_PREFIX + realName, ("@" + realName + MACRO_SUFFIX));

                // 需要将宏参数名称 名称后面拼接上
                // $, MACRO_SUFFIX
                ParameterBO parameterBO = parameterMap.get(realName + MACRO_SUFFIX);
                if (parameterBO != null) {
                    // 动态更换名称
                    String name = parameterBO.getParameter().getName();
                    // This check stops a second occurrence of the same macro from appending the
                    // suffix twice.
                    if (!name.endsWith(MACRO_SUFFIX)) {
                        parameterBO.getParameter().setName(name + MACRO_SUFFIX);
                    }
                }
            }
            // $,找不到参数时，直接替换
            else{
                content = StringUtils.replaceFirst(content, String.valueOf(MACRO_PREFIX), "0x1x2x3x4x");
            }
        }
        content = StringUtils.replace(content, "0x1x2x3x4x", String.valueOf(MACRO_PREFIX));

        return content;
    }
}
