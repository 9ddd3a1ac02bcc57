/*
 * Resolves a variable bound to a macro. The macro's rows are loaded once through MacroUtil, kept
 * per macro uid, and one column of all rows is rendered as a single string. initMacroValue chooses
 * the columns to load from the parameter's control and sets the row limit. getValue then reads the
 * control's value field and getAlias reads its display field, both through getFieldValue.
 */
package kd.bos.mservice.extreport.dataset.datasource.param.var;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil;
import com.dornemex.bos.qing.common.context.QingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractCtrl;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.F7Ctrl;

public class MacroVarResolver
        implements IVarResolver {

    private QingContext qingContext;
    private ParameterBO parameterBO;
    private String macroUid;
    private ExtMacroValue macroValue;
    /**
     * The starting limit handed to MacroUtil; an editable F7 control or a limit overload may
     * replace it.
     */
    private int limit = -1;

    public MacroVarResolver(QingContext qingContext, ParameterBO parameterBO, String macroUid) {
        this.qingContext = qingContext;
        this.parameterBO = parameterBO;
        this.macroUid = macroUid;
    }

    /**
     * Keyed by macro uid. The uid is fixed for each resolver, so this holds at most one entry and
     * every later call reuses the first load.
     */
    private Map<String, ExtMacroValue> macroValueMap = new HashMap(4);

    private void initMacroValue()
            throws ExtMacroException {
        if ((this.macroValue = (ExtMacroValue) this.macroValueMap.get(this.macroUid)) != null) {
            return;
        }
        // Without a control nothing is loaded and macroValue stays null, so the callers return
        // null.
        AbstractCtrl ctrl = this.parameterBO.getParameter().getCtrl();

        if (ctrl == null) {
            return;
        }
        if ((ctrl instanceof AbstractBindSourceCtrl)) {
            String valueFieldName = ((AbstractBindSourceCtrl) ctrl).getValueFieldName();
            String displayFieldName = ((AbstractBindSourceCtrl) ctrl).getDisplayFieldName();

            Set<String> fields = new HashSet(2);
            fields.add(valueFieldName);

            fields.add(displayFieldName);

            // Example: an editable F7 control with rowLimit 50 gives a limit of 50 when multiple
            // selection is allowed and 1 when it is not. A rowLimit of 0 keeps the current limit,
            // such as -1 or a value passed through an overload.
            if ((ctrl instanceof F7Ctrl) && (((F7Ctrl) ctrl).isAllowEdit())) {
                int rowLimit = ((F7Ctrl) ctrl).getRowLimit();
                if (rowLimit != 0) {
                    this.limit = rowLimit;
                }
                this.limit = (((F7Ctrl) ctrl).isAllowMultipleSelected() ? this.limit : 1);
            }
            List<String> queryFields = getQueryFields(fields);
            // The uid is passed without its first character.
            this.macroValue = MacroUtil.loadMacroValuesByFieldNames(this.qingContext, this.macroUid.substring(1),
                    queryFields, this.limit);
        } else {
            this.macroValue = MacroUtil.loadFirstFieldMacroValues(this.qingContext, this.macroUid.substring(1),
                    this.limit);
        }
        this.macroValueMap.put(this.macroUid, this.macroValue);
    }

    /**
     * Returns the wanted macro fields in the macro's own field order. The wanted fields are the
     * requested value and display fields plus the macro's first field, which makes that field the
     * first loaded column, the one getFieldValue falls back to. Example: macro fields [id, name,
     * code] with value code and display name give [id, name, code]; with both set to name they
     * give [id, name]. A null field list gives an empty list.
     */
    private List<String> getQueryFields(Set<String> expectedFields)
            throws ExtMacroException {
        List<String> queryFields = new ArrayList(4);
        List macroFields = MacroUtil.getMacroFieldsByUid(this.qingContext, this.macroUid.substring(1));
        if (macroFields != null) {
            expectedFields.add((String) macroFields.get(0));
            for (int i = 0; i < macroFields.size(); i++) {
                if (expectedFields.contains(macroFields.get(i))) {
                    queryFields.add((String) macroFields.get(i));
                }
            }
        }
        return queryFields;
    }

    @Override
    public String getValue(String key)
            throws ExtMacroException {
        initMacroValue();
        if (this.macroValue == null) {
            return null;
        }
        List<List<Object>> allColumnValues = this.macroValue.getAllColumnValues();

        // No rows, judged by an empty first column, resolves to null.
        if ((allColumnValues == null) || (allColumnValues.isEmpty()) || (((List) allColumnValues.get(0)).isEmpty())) {
            return null;
        }
        AbstractCtrl ctrl = this.parameterBO.getParameter().getCtrl();

        if (ctrl == null) {
            return null;
        }
        // With no value field name, getFieldValue falls back to the first column unless some
        // column has an empty name.
        String valueFieldName = "";
        if ((ctrl instanceof AbstractBindSourceCtrl)) {
            valueFieldName = ((AbstractBindSourceCtrl) ctrl).getValueFieldName();
        }
        return getFieldValue(allColumnValues, valueFieldName);
    }

    @Override
    public String getAlias(String key)
            throws ExtMacroException {
        initMacroValue();
        if (this.macroValue == null) {
            return null;
        }
        List<List<Object>> allColumnValues = this.macroValue.getAllColumnValues();

        if ((allColumnValues == null) || (allColumnValues.isEmpty()) || (((List) allColumnValues.get(0)).isEmpty())) {
            return null;
        }
        AbstractCtrl ctrl = this.parameterBO.getParameter().getCtrl();

        if (ctrl == null) {
            return null;
        }
        String displayFieldName = "";
        if ((ctrl instanceof AbstractBindSourceCtrl)) {
            displayFieldName = ((AbstractBindSourceCtrl) ctrl).getDisplayFieldName();
        }
        return getFieldValue(allColumnValues, displayFieldName);
    }

    @Override
    public String getValue(String key, int limit) throws ExtMacroException, DataSetException {
        // The limit only affects a load that has not happened yet; once macroValue is cached it is
        // not reloaded.
        this.limit = limit;
        return getValue(key);
    }

    @Override
    public String getAlias(String key, int limit) throws ExtMacroException, DataSetException {
        this.limit = limit;
        return getAlias(key);
    }
    
	@Override
	public VarType getVarType() {
		return VarType.MACRO;
	}

    /**
     * 取指定字段列的所有值,以"0xx1xx"连接;字段不存在时取第一列
     */
    private String getFieldValue(List<List<Object>> allColumnValues, String fieldName) {
        StringBuilder macroValueBuilder = new StringBuilder();
        // The row count comes from the first column, and columns are matched to names by position,
        // so every column is read as having that many entries.
        int totalRows = ((List) allColumnValues.get(0)).size();
        List<String> allColumnNames = this.macroValue.getAllColumnNames();
        boolean isExist = false;
        if (fieldName != null) {
            for (int i = 0; i < allColumnNames.size(); i++) {
                if (fieldName.equals(allColumnNames.get(i))) {
                    isExist = true;
                    for (int j = 0; j < totalRows; j++) {
                        if (j > 0) {
                            macroValueBuilder.append("0xx1xx");
                        }
                        // Example: names [id, name] with columns [[1, 2], [a, b]] and field name
                        // give a, the separator, then b. A null cell is appended as the text null.
                        macroValueBuilder.append(((List) allColumnValues.get(i)).get(j));
                    }
                    break;
                }
            }
        }
        if (!isExist) {
            for (int i = 0; i < totalRows; i++) {
                if (i > 0) {
                    macroValueBuilder.append("0xx1xx");
                }
                macroValueBuilder.append(((List) allColumnValues.get(0)).get(i));
            }
        }
        return macroValueBuilder.toString();
    }
}
