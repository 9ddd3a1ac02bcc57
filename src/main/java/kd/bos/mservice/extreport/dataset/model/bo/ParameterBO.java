/*
 * Wraps one report parameter model together with its current value and alias, the parameters it
 * depends on, and pairs that link each dataset-bound parameter to the parameter that supplies its
 * value. Supplier pairs come from addSupplierParam or putSupplierParam, or are built lazily from
 * the bound-parameter list when none exist yet. getBindDSParams reads those pairs and builds new
 * ParameterBO objects. Their controls are deep copies that carry the supplier's default value.
 * checkValid enforces the required flag and a per-type format on an entered value. clone and
 * getBindDSParams both copy through a JSON round trip with the model's custom decoder.
 */
package kd.bos.mservice.extreport.dataset.model.bo;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.JsonUtil;
import com.dornemex.cosmic.ctrl.common.macro.MacroFormatUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.datasource.param.AbstractParameterSupplier;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.DataFormatterUtil;
import kd.bos.mservice.extreport.dataset.model.ModelParserUtil;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.util.StringUtils;

public class ParameterBO implements Cloneable {
    private Parameter parameter;//参数对应的原始的模型对象。
    private String currentValue;//对应的当前设置的值
    private String currentValueAlias;//对应的当前设置的值的别名。
    private List<Parameter> relatedParams;//如果该parameter有依赖的值提供者参数，则配置该值提供者参数列表。
    /**
     * putSupplierParam replaces a pair whose bound parameter has the same name, while
     * addSupplierParam appends without that check, so this list can hold same-named pairs only
     * through addSupplierParam.
     */
    private List<Pair> supplierParams;//记录每个绑定数据集的参数和提供该参数的值的参数之间的对应关系。
    /**
     * getSupplierValues overwrites this each time it is given a supplier, and setSupplierValues
     * stores Entry lists here too, hence the wildcard element type.
     */
    private List<?> supplierValues;//该参数的供应值
    private String modelXml;//参数所属模型的xml

    public ParameterBO(Parameter parameter) {
        this.parameter = parameter;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getCurrentValueAlias() {
        return currentValueAlias;
    }

    public void setCurrentValueAlias(String currentValueAlias) {
        this.currentValueAlias = currentValueAlias;
    }

    public List<Parameter> getRelatedParams() {
        return relatedParams;
    }

    public void addRelatedParam(Parameter relatedParam) {
        // The list is created on the first add, so getRelatedParams returns null until a related
        // parameter has been added.
        if (relatedParams == null) {
            relatedParams = new ArrayList<Parameter>(4);
        }
        relatedParams.add(relatedParam);
    }

    public List<Pair> getSupplierParams() {
        return supplierParams;
    }

    public void addSupplierParam(Parameter relatedDsParam, Parameter dp) {
        if (supplierParams == null) {
            supplierParams = new ArrayList<Pair>(4);
        }
        supplierParams.add(new Pair(relatedDsParam, dp));
    }

    public String getModelXml() {
        return modelXml;
    }

    public void setModelXml(String modelXml) {
        this.modelXml = modelXml;
    }

    public List<?> getSupplierValues(AbstractParameterSupplier supplier, int limit) throws DataSetException, SQLException, ExtMacroException, SuperQueryNoPermissionException, AbstractQingIntegratedException {
        // With a supplier, the values are fetched with the given limit and cached. With a null
        // supplier, whatever was cached or set before is returned, which is null if nothing was.
        if (supplier != null) {
            supplierValues = supplier.supplyValues(limit);
        }
        return supplierValues;
    }

    public void setSupplierValues(List<Entry> supplierValues) {
        this.supplierValues = supplierValues;
    }

    /**
     * 返回每个绑定数据集参数和提供该参数的值的参数之间的关系
     *
     * @param parameters 绑定数据集的参数集
     */
    public Parameter[][] getSupplierParams(List<Parameter> parameters) {
        // When no pairs exist yet, each bound parameter becomes a pair with a null supplier. A
        // null entry in the list is dropped by putSupplierParam.
        if (supplierParams == null && parameters != null && !parameters.isEmpty()) {
            for (Parameter param : parameters) {
                putSupplierParam(param, null);
            }
        }
        if (supplierParams == null || supplierParams.isEmpty()) {
            return new Parameter[0][];
        }
        // Each row is {bound parameter, supplier}. For example, pairs (A, X) and (B, null) give
        // [[A, X], [B, null]].
        Parameter[][] ret = new Parameter[supplierParams.size()][];
        int i = 0;
        for (Pair item : supplierParams) {
            ret[i] = new Parameter[2];
            ret[i][0] = item.bindDSParam;
            ret[i++][1] = item.dp;
        }
        return ret;
    }

    /**
     * 获取parameter这个参数用到的绑定数据集的参数，这些参数作为提供者，提供了parameter的值。
     *
     * @param parameters 绑定数据集的参数集
     */
    public List<ParameterBO> getBindDSParams(List<Parameter> parameters) {
        // This call may fill supplierParams as a side effect when it was still null.
        Parameter[][] suppliedParams = getSupplierParams(parameters);
        if (suppliedParams == null || suppliedParams.length == 0) {
            return new ArrayList<ParameterBO>(1);
        }

        List<ParameterBO> ret = new ArrayList<ParameterBO>(8);
        for (Parameter[] suppliedParam : suppliedParams) {
            // This is an identity check: a pair whose supplier is this very parameter object is
            // skipped, so this parameter is not turned into a bound parameter of itself.
            if (parameter == suppliedParam[1]) {
                continue;
            }

            // The map is rebuilt for each pair from the same list. When names repeat, the last
            // parameter with that name wins.
            Map<String, Parameter> bindDSParamMap = new HashMap<String, Parameter>(4);
            if (CollectionUtils.isNotEmpty(parameters)) {
                for (Parameter bindDSParam : parameters) {
                    bindDSParamMap.put(bindDSParam.getName(), bindDSParam);
                }
            }
            Parameter supplied0Param = suppliedParam[0];
            String name = supplied0Param.getName();//参数名id
            Parameter bindDSParam = bindDSParamMap.get(name);
            // A pair entry without a control is swapped for the same-named bound parameter, so the
            // control copied below comes from that parameter. An entry that has a control is used
            // as it is.
            if (supplied0Param.getCtrl() == null && bindDSParam != null) {// 根据参数名取关联的数据集参数
                supplied0Param = bindDSParam;
            }
            // 构造新的参数对象，默认值取自提供值的参数
            Parameter dp = new Parameter();
            dp.setName(name);
            // The encode/decode round trip yields a newly decoded object, so setting the default
            // value on dp's control leaves the source parameter's control unchanged.
            Parameter ctrlSource = (Parameter) JsonUtil.decodeFromString(ModelParserUtil.customJsonDecoder, JsonUtil.encodeToString(ModelParserUtil.customJsonDecoder, supplied0Param), Parameter.class);
            dp.setCtrl(ctrlSource.getCtrl());
            // The default comes from the supplier's control. It is null when the pair has no
            // supplier, as with the pairs made lazily in getSupplierParams.
            dp.getCtrl().setDefaultValue(suppliedParam[1] == null ? null : suppliedParam[1].getCtrl().getDefaultValue());
            // The data type is read from the entry actually chosen above, which may be the
            // swapped-in bound parameter.
            dp.setDataType(supplied0Param.getDataType());
            ret.add(new ParameterBO(dp));
        }

        return ret;
    }

    /**
     * 构建parameter的供应参数
     *
     * @param relatedDSParam relatedDSParam
     * @param dp             dp
     */
    public void putSupplierParam(Parameter relatedDSParam, Parameter dp) {
        // A null bound parameter is ignored, which also covers null entries in the list passed to
        // getSupplierParams.
        if (relatedDSParam == null) {
            return;
        }
        if (supplierParams == null) {
            supplierParams = new ArrayList<Pair>();
        }
        Pair p = new Pair(relatedDSParam, dp);
        // indexOf relies on Pair.equals, which compares bound-parameter names. For example,
        // putting (A2, Y), where A2 has the same name as an existing (A, X), overwrites that pair
        // in place and keeps its position.
        int index = supplierParams.indexOf(p);//检查supplierParams是否已包含该参数，包含则修改，否则添加
        if (index < 0) {
            supplierParams.add(p);
        } else {
            supplierParams.get(index).bindDSParam = relatedDSParam;
            supplierParams.get(index).dp = dp;
        }
    }

    @Override
    public ParameterBO clone() {
        // Deep copy via a JSON round trip: the clone holds whatever state the custom encoder
        // writes, as newly decoded objects rather than references to this instance's fields.
        return (ParameterBO) JsonUtil.decodeFromString(ModelParserUtil.customJsonDecoder, JsonUtil.encodeToString(ModelParserUtil.customJsonDecoder, this), ParameterBO.class);
    }

    /**
     * 校验参数值的有效性
     *
     * @param value 参数值
     * @throws DataSetException
     */
    public void checkValid(String value) throws DataSetException {
        AbstractCtrl parameterCtrl = parameter.getCtrl();
        ParamCtrlType ctrlType = parameterCtrl.getCtrlType();
        // Label controls skip every check, including the required check.
        if (ctrlType == ParamCtrlType.LABEL) {
            return;
        }
        String alias = parameter.getAlias();
        // The message is looked up by its localized key with the built-in text as fallback, and
        // any #1 in the result is replaced with the alias.
        if (parameterCtrl.isRequired() && StringUtils.isEmpty(value)) {
            throw new DataSetException(MserviceRptMessages.getMLS("paramEmptyError", alias + MserviceRptMessages.getMLS("cannotBeEmpty", "不能为空！")).replace("#1", alias), DataSetErrorCodeEnum.INVALID_PARAM_INPUT_EXCEPTION);
        }
        // An empty value on a non-required parameter is accepted.
        if (StringUtils.isEmpty(value)) {
            return;
        }
        // Values starting with @ExtRpt, values matching MacroFormatUtil's UID format, and the
        // fixed marker string compared here are accepted without any type check.
        if ("".equals(value) || value.startsWith("@ExtRpt") || MacroFormatUtil.checkMacroUidFormat(value) || "#@$firstData$@#".equals(value)) {
            return;
        }
        // Only these control types get format checks. Any other control type passes once the
        // required check is met.
        if (ctrlType == ParamCtrlType.INPUT
                || ctrlType == ParamCtrlType.LIST
                || ctrlType == ParamCtrlType.SPINNER
                || ctrlType == ParamCtrlType.CHECKBOX
                || ctrlType == ParamCtrlType.F7
                || ctrlType == ParamCtrlType.SWITCH
                ) {
            ParamDataType dataType = parameter.getDataType();
            // Multiple values arrive joined by the 0xx1xx separator, and each part is checked on
            // its own. For example, "1.50xx1xxabc" under NUMERICAL splits into "1.5", which
            // passes, and "abc", which throws. Empty parts from adjacent separators are skipped.
            String[] values = value.split("0xx1xx"); //多值处理
            for (String val : values) {
                if (StringUtils.isEmpty(val)) {
                    continue;
                }
                String tempValue = val;
                switch (dataType) {
                    case NUMERICAL:
                        if (!DataFormatterUtil.isNumeric(tempValue)) {
                            throw new DataSetException(MserviceRptMessages.getMLS("notDigitError", alias + " 必须是数值类型。").replace("#1", alias), DataSetErrorCodeEnum.INVALID_PARAM_INPUT_EXCEPTION);
                        }
                        break;
                    case DATE:
                        if (!DataFormatterUtil.isValidDate(tempValue)) {
                            throw new DataSetException(MserviceRptMessages.getMLS("notDateError", alias + " 必须是日期类型，格式如 2001-03-19。").replace("#1", alias), DataSetErrorCodeEnum.INVALID_PARAM_INPUT_EXCEPTION);
                        }
                        break;
                    case DATETIME:
                        if (!DataFormatterUtil.isValidDateTime(tempValue)) {
                            throw new DataSetException(MserviceRptMessages.getMLS("notDateTimeError", alias + " 必须是日期时间类型，格式如 2001-03-19 13:30:21。").replace("#1", alias), DataSetErrorCodeEnum.INVALID_PARAM_INPUT_EXCEPTION);
                        }
                        break;
                    case TIME:
                        if (!DataFormatterUtil.isValidTime(tempValue)) {
                            throw new DataSetException(MserviceRptMessages.getMLS("notTimeError", alias + " 必须是时间类型，格式如 13:30:21。").replace("#1", alias), DataSetErrorCodeEnum.INVALID_PARAM_INPUT_EXCEPTION);
                        }
                        break;
                    // Data types without a case here get no format check.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 内部类，管理ParameterBO需要的参数。
     */
    public static class Pair {
        Parameter bindDSParam;//数据集参数（或自动创建的参数对象）
        Parameter dp;//提供值的参数（或自动创建的参数对象）

        public Pair(Parameter bindDSParam, Parameter dp) {
            this.bindDSParam = bindDSParam;
            this.dp = dp;
        }

        @Override
        public int hashCode() {
            return bindDSParam.hashCode();
        }

        @Override
        public boolean equals(Object another) {
            // Two pairs are equal when their bound parameters share a name, and the supplier is
            // ignored; this is what lets putSupplierParam find and replace an existing pair.
            if (another == null) {
                return false;
            }
            if (another instanceof Pair) {
                Pair p = (Pair) another;
                return bindDSParam.getName().equals(p.bindDSParam.getName());
            }
            return false;
        }
    }
}
