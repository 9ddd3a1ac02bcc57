/*
 * Translates an F7 selection control into an F7 report parameter description. The description
 * carries the bound-source name, selection limit, tree settings, editability, default entries and
 * the values the user may pick from. Defaults arrive as one string joined by the 0xx1xx separator
 * and become a list of value/alias entries. checkDefaultValue matches the defaults against the
 * supplied values, drops unmatched ones when editing is off, trims the list to the selection
 * limits and writes it back through updateParameter. The other overrides depend on ctrl and
 * reportParam, which initReportParam assigns.
 */
package kd.bos.mservice.extreport.dataset.ctrl;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.SuperQueryNoPermissionException;
import com.dornemex.bos.datawizard.edd.web.filter.CtrlType;
import com.dornemex.bos.datawizard.edd.web.filter.F7ParamDescription;
import com.dornemex.bos.datawizard.edd.web.filter.ISuppliedValueDescription;
import com.dornemex.bos.datawizard.edd.web.filter.impl.AbstractSimilarRowset;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.ParamBindSourceType;
import kd.bos.mservice.extreport.dataset.constant.ParamF7TreeType;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.check.impl.DataSourceCheckerFactory;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.F7Ctrl;
import kd.bos.mservice.extreport.util.StringUtils;

/**
 * F7Ctrl 转换类
 */
public class F7Translation
        extends AbstractBindSourceCtrlTranslation<F7Ctrl, F7ParamDescription<List<Entry>, List<Map<String, Object>>>> {

    public F7Translation(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
        super(qingContext, tx, dbExcuter);
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#initReportParam()
     */
    @SuppressWarnings("rawtypes")
    @Override
    protected void initReportParam() throws NoSuchFieldException, IllegalAccessException {
        reportParam = new F7ParamDescription();
        ctrl = (F7Ctrl) this.parameterBO.getParameter().getCtrl();

        // The displayed source name comes from a different property for each source kind: name for
        // a data set and sourceAlias for a system variable. Other kinds leave it unset.
        AbstractBindSourceCtrl.AbstractSource bindSource = ctrl.getBindSource();
        if (bindSource != null) {
            if (bindSource instanceof AbstractBindSourceCtrl.DataSetSource) {
                reportParam.setBindSourceName((String) bindSource.getProperty("name"));
            } else if (bindSource instanceof AbstractBindSourceCtrl.SystemVarSource) {
                reportParam.setBindSourceName((String) bindSource.getProperty("sourceAlias"));
            }
            int maxRestrictNumber = ctrl.getRowLimit();
            // A positive row limit applies only to multi-select. Single select, or multi-select
            // with a row limit of zero or less, caps selection at 1. For example, multi-select
            // with rowLimit 5 gives 5, and rowLimit 0 gives 1.
            if (ctrl.isAllowMultipleSelected() && maxRestrictNumber > 0) {
                reportParam.setMaxRestrictNumber(maxRestrictNumber);
            } else {
                reportParam.setMaxRestrictNumber(1);
            }
        }

        ParamF7TreeType treeStructType = ctrl.getTreeType();
        if (treeStructType != null) {
            boolean isTree = false;
            // Only parent-child and long-number tree types render as a tree, and any other type
            // sets isTree to false. A null tree type leaves both tree settings untouched.
            switch (treeStructType) {
            case PARENT_CHILD:
            case LONG_NUMBER:
                isTree = true;
                break;
            default:
                break;
            }
            reportParam.setIsTree(isTree);
            reportParam.setTreeExpandLevel(ctrl.getTreeExpandLevel());
        }

        /*
         * 控件“允许编辑”面板的 允许编辑非绑定值 属性
         */
        reportParam.setEditable(ctrl.isAllowEdit());
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#setProperties()
     */
    @Override
    protected void setProperties() {
        super.setProperties();
        reportParam.setMultiSelectable(ctrl.isAllowMultipleSelected());
        // The F7 control type is set only when there is a bound source. Without one, the type
        // stays as the base setProperties left it.
        if (ctrl.getBindSource() != null) {
            reportParam.setCtrlType(CtrlType.F7);
        }
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractCtrlTranslation#setDefaultValue()
     */
    @Override
    protected void setDefaultValue() {
        String defaultValue = ctrl.getDefaultValue();
        String defaultAlias = ctrl.getDefaultAlias();
        List<Entry> defaultValues = new ArrayList<>(4);
        if (defaultValue != null) {
            // String.split drops trailing empty pieces. Value i pairs with alias i, and values
            // beyond the alias count get a null alias before getObjectString. For example, value
            // a0xx1xxb with alias A gives entries (a, A) and (b, getObjectString(null)).
            String[] arrValue = defaultValue.split("0xx1xx");
            String[] arrAlias = defaultAlias != null ? defaultAlias.split("0xx1xx") : new String[0];
            for (int i = 0; i < arrValue.length; i++) {
                Entry entry = new Entry(StringUtils.getObjectString(arrValue[i]), StringUtils.getObjectString(i < arrAlias.length ? arrAlias[i] : null));
                defaultValues.add(entry);
            }
        }
        // A null default still sets an empty list, not null.
        reportParam.setDefaultValue(defaultValues);
    }

    /**
     * @see kd.bos.mservice.extreport.dataset.ctrl.AbstractBindSourceCtrlTranslation#setParamSuppliedValues()
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void setParamSuppliedValues() throws DataSetException, SQLException, ExtMacroException, SuperQueryNoPermissionException, AbstractQingIntegratedException {
        // For a data-set binding, the bound model is built once and reused on later calls. A
        // data-set binding without a source object skips the supplied values entirely.
        if (ctrl.getBindSourceType() == ParamBindSourceType.DATA_SET) {
            AbstractBindSourceCtrl.DataSetSource dataSetSource = (AbstractBindSourceCtrl.DataSetSource) ctrl.getBindSource();
            if (dataSetSource == null) {
                return;
            }
            if (bindSourceModelBO == null) {
                initBindDataSourceModel(dataSetSource);
            }
        }
        if (bindSourceModelBO != null) {
            // The bound model is checked before any values are fetched. Bindings of other types
            // reach this check only if a model was already set.
            DataSourceCheckerFactory.checkDataSource(qingContext, tx, dbExcuter, bindSourceModelBO);
        }

        // No current values are passed, so the supplier works from defaults only. The row limit
        // given is -1.
        List<Map<String, Object>> values = (List<Map<String, Object>>) parameterBO.getSupplierValues(new F7ParameterSupplier(qingContext, dbExcuter, tx, parameterBO, null), -1);
        reportParam.setSuppliedValue(values);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void checkDefaultValue() throws DataSetException {
        ISuppliedValueDescription suppliedValueDescription = reportParam.getSuppliedValueDescription();

        // Without a supplied-value description there are no field names to match on, so the
        // defaults are left as they are.
        if (suppliedValueDescription == null) {
            return;
        }

        AbstractSimilarRowset suppliedValueDesc = (AbstractSimilarRowset) suppliedValueDescription;
        String textName = suppliedValueDesc.getTextFieldName();
        String valueName = suppliedValueDesc.getValueFieldName();
        List<Entry> defaultValueList = reportParam.getDefaultValue();
        if (defaultValueList == null || defaultValueList.isEmpty()) {
            return;
        }

        List<Map<String, Object>> suppliedValues = (List<Map<String, Object>>) reportParam.getSuppliedValue();

        if (suppliedValues == null) {
            // 数据源为null，供应值无法获取（极端情况下），则更新参数时，默认值置空。
            defaultValueList.clear();
            return;
        }
        reportParam.setSuppliedValue(suppliedValues);

        // Rows are indexed by the string form of their value field, looked up in lower case
        // because the supplier lower-cases column names. When rows share a value, only the last
        // one is kept.
        Map<String, Map<String, Object>> suppliedMap = new HashMap<>(suppliedValues.size());
        Iterator<Map<String, Object>> it = suppliedValues.iterator();

        // 遍历供应值，把供应值放置在Map中，方便后续的比较。
        while (it.hasNext()) {
            Map<String, Object> item = it.next();
            String itemValue = StringUtils.getObjectString(item.get(valueName.toLowerCase()));
            suppliedMap.put(itemValue, item);

        }
        // 遍历默认值
        // 默认值可能有多个，但会有部分或全部默认值不存在于供应值，
        // 因而需要删除这些默认值。

        boolean isFindDefault = false;
        // 对于不完全匹配，并且不允许编辑的默认值，则需要删除它。
        List<Entry> defaultRemove = new ArrayList<>(10);
        for (Entry defaultValue : defaultValueList) {
            isFindDefault = false;
            // A match replaces the entry's text and value with the supplied row's strings, so an
            // entry stored with only a value gains its display text.
            Map<String, Object> tempItem = suppliedMap.get(defaultValue.getValue());
            if (tempItem != null) {
                isFindDefault = true;

                Object textValue = tempItem.get(textName.toLowerCase());
                Object value = tempItem.get(valueName.toLowerCase());
                defaultValue.setText(textValue != null ? textValue.toString() : null);
                defaultValue.setValue(value != null ? value.toString() : null);
            }
            // Unmatched entries are removed only when editable is exactly FALSE. A null editable
            // flag keeps them.
            if (!isFindDefault && Boolean.FALSE.equals(reportParam.getEditable())) {
                defaultRemove.add(defaultValue);
            }
        }
        defaultValueList.removeAll(defaultRemove);

        // Single select keeps only the first default. Multi-select keeps at most rowLimit entries
        // in order, so three defaults with rowLimit 2 keep the first two. The result may be an
        // immutable singleton list or a subList view.
        if (!Boolean.TRUE.equals(reportParam.getMultiSelectable()) && defaultValueList.size() > 1) {
            defaultValueList = Collections.singletonList(defaultValueList.get(0));
        } else if (Boolean.TRUE.equals(reportParam.getMultiSelectable())) {
            // 如果是多选，还需考虑多选限制因素
            int rowLimit = ctrl.getRowLimit();
            if (rowLimit > 0 && defaultValueList.size() > rowLimit) {
                defaultValueList = defaultValueList.subList(0, rowLimit);
            }
        }

        updateParameter(parameterBO, defaultValueList);
    }

    @Override
    protected void updateParameter(ParameterBO parameterBO, List<Entry> defaultValueList) {
        // After the base update, the possibly trimmed list replaces the description's default so
        // the two stay in step.
        super.updateParameter(parameterBO, defaultValueList);

        reportParam.setDefaultValue(defaultValueList);
    }
}
