/*
 * Resolves a system variable by looking up its name, minus the first character, among the built-in
 * default parameters that ParamExecutor adds to a map. The map is built once per resolver on first
 * use. The key and limit arguments are ignored; only the name given to the constructor is used.
 */
package kd.bos.mservice.extreport.dataset.datasource.param.var;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.qing.common.context.QingContext;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.datasource.param.ParamExecutor;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.util.StringUtils;

public class SysVarResolver
        implements IVarResolver {

    private QingContext qingContext;
    private Map<String, ParameterBO> mapDesignParameter;
    private String varName;

    public SysVarResolver(QingContext qingContext, String varName) {
        this.qingContext = qingContext;
        this.varName = varName;
    }

    @Override
    public String getValue(String key) {
        initParamMap();
        // Example: the name @ExtRptX is looked up as ExtRptX, and a name with no matching
        // parameter gives null.
        ParameterBO parameterBO = (ParameterBO) this.mapDesignParameter.get(this.varName.substring(1));
        if (parameterBO == null) {
            return null;
        }
        return parameterBO.getCurrentValue();
    }

    @Override
    public String getAlias(String key) {
        initParamMap();
        ParameterBO parameterBO = (ParameterBO) this.mapDesignParameter.get(this.varName.substring(1));
        if (parameterBO == null) {
            return null;
        }
        String currentValueAlias = parameterBO.getCurrentValueAlias();
        // An empty alias falls back to the current value, so the display shows the raw value when
        // no alias is set.
        if (StringUtils.isEmpty(currentValueAlias)) {
            return parameterBO.getCurrentValue();
        }
        return currentValueAlias;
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
		return VarType.SYS_VAR;
	}

    private void initParamMap() {
        if (this.mapDesignParameter == null) {
            // A LinkedHashMap keeps the order in which the defaults are added.
            this.mapDesignParameter = new LinkedHashMap(16);
            ParamExecutor.addInnerDefaultParams(this.qingContext, this.mapDesignParameter);
        }
    }
}
