/*
 * Resolves a variable to the first alternative value of a report parameter by asking the parameter
 * for its supplier values with a limit of one. The list is loaded on first use by either getValue
 * or getAlias and then kept, so both read the same first entry: getValue returns its value and
 * getAlias its text. The key and any limit passed in are ignored.
 */
package kd.bos.mservice.extreport.dataset.datasource.param.var;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;

import java.util.List;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.datasource.param.DefaultParameterSupplier;
import kd.bos.mservice.extreport.dataset.exception.DataSetErrorCodeEnum;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.Entry;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;

public class FirstDataVarResolver
        implements IVarResolver {

    private DefaultParameterSupplier supplier;
    private ParameterBO parameterBO;
    /**
     * Stays null until the first load; an empty list is kept, but a null result leaves it null, so
     * the next call queries again.
     */
    private List<Entry> suppliedValues;

    public FirstDataVarResolver(DefaultParameterSupplier supplier, ParameterBO parameterBO) {
        this.supplier = supplier;
        this.parameterBO = parameterBO;
    }

    @Override
    public String getValue(String key) throws DataSetException {
        if (this.suppliedValues == null) {
            try {
                this.suppliedValues = (List<Entry>) this.parameterBO.getSupplierValues(this.supplier, 1);
            } catch (Exception e) {
                // Any failure while loading is rethrown as a DataSetException with the original
                // exception as its cause. Its localized message has the parameter name in place of
                // #1.
                throw new DataSetException(
                        MserviceRptMessages.getMLS("getAltValueError", "获取参数[#1]备选值异常").replace("#1",
                                this.parameterBO.getParameter().getName()),
                        DataSetErrorCodeEnum.DATASET_EXECUTE_EXCEPTION, e);
            }
        }
        // With no entries the variable resolves to null.
        if ((this.suppliedValues != null) && (!this.suppliedValues.isEmpty())) {
            return ((Entry) this.suppliedValues.get(0)).getValue();
        }
        return null;
    }

    @Override
    public String getAlias(String key) throws DataSetException {
        if (this.suppliedValues == null) {
            try {
                this.suppliedValues = (List<Entry>) this.parameterBO.getSupplierValues(this.supplier, 1);
            } catch (Exception e) {
                throw new DataSetException(
                        MserviceRptMessages.getMLS("getAltValueError", "获取参数[#1]备选值异常").replace("#1",
                                this.parameterBO.getParameter().getName()),
                        DataSetErrorCodeEnum.DATASET_EXECUTE_EXCEPTION, e);
            }
        }
        if ((this.suppliedValues != null) && (!this.suppliedValues.isEmpty())) {
            return ((Entry) this.suppliedValues.get(0)).getText();
        }
        return null;
    }

	@Override
	public String getValue(String key, int limit) throws ExtMacroException, DataSetException {
		return getValue(key);
	}

	@Override
	public String getAlias(String key, int limit) throws ExtMacroException, DataSetException {
		return getAlias(key);
	}

	@Override
	public VarType getVarType() {
		return VarType.FIRST_DATA;
	}
}
