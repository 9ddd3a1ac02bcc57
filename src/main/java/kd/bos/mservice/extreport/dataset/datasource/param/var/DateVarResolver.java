/*
 * Turns a date variable key into its string form through DateTransUtil, caching each result by key
 * so that repeated lookups of the same key convert only once. The value and the alias come from
 * the same conversion and share one cache, so both return the same text. The limit overloads
 * ignore the limit.
 */
package kd.bos.mservice.extreport.dataset.datasource.param.var;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;

import java.util.HashMap;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.datasource.param.DateTransUtil;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;

public class DateVarResolver
        implements IVarResolver {

	/**
	 * Keyed by the raw variable key and filled lazily by both getValue and getAlias.
	 */
	private final Map<String, String> resultCache = new HashMap(8);
    private ParamDataType dataType;

    public DateVarResolver(ParamDataType dataType) {
        this.dataType = dataType;
    }

    @Override
    public String getValue(String key) {
        String value = resultCache.get(key);
        if (value == null) {
            // The flag is true only when a data type is set and its type code equals DATETIME's,
            // so a null data type converts as a plain date.
            value = DateTransUtil.transDate2Str(key,
                    dataType != null && dataType.getType() == ParamDataType.DATETIME.getType());
            resultCache.put(key, value);
        }
        return value;
    }

    @Override
    public String getAlias(String key) {
        String alias = resultCache.get(key);
        if (alias == null) {
            alias = DateTransUtil.transDate2Str(key,
                    dataType != null && dataType.getType() == ParamDataType.DATETIME.getType());
            resultCache.put(key, alias);
        }
        return alias;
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
		return VarType.DATE;
	}
}
