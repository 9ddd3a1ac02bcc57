// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.MacroUtil.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry;

import com.dornemex.bos.corelayer.proxy.IMacroProxy;
import com.dornemex.bos.corelayer.proxy.ProxyFactory;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.qing.common.context.QingContext;

import java.util.List;

/** A macro's fields and values, asked of the macro proxy the service registered. */
public class MacroUtil {

	private static IMacroProxy proxy(QingContext qingContext) throws ExtMacroException {
		try {
			return ProxyFactory.createMacroProxy(qingContext);
		} catch (RuntimeException e) {
			throw new ExtMacroException(e);
		}
	}

	public static List<String> getMacroFieldsByUid(QingContext qingContext, String macroUid) throws ExtMacroException {
		return proxy(qingContext).getMacroFieldsByUid(macroUid);
	}

	public static ExtMacroValue loadFirstFieldMacroValues(QingContext qingContext, String macroUid, int limitRows) throws ExtMacroException {
		return proxy(qingContext).loadFirstFieldMacroValues(macroUid, limitRows);
	}

	public static ExtMacroValue loadMacroValuesByUid(QingContext qingContext, String macroUid, int limitRows) throws ExtMacroException {
		return proxy(qingContext).loadMacroValuesByUid(macroUid, limitRows);
	}

	public static ExtMacroValue loadMacroValuesByFieldNames(QingContext qingContext, String macroUid, List<String> fieldNames, int limitRows)
			throws ExtMacroException {
		return proxy(qingContext).loadMacroValuesByFieldNames(macroUid, fieldNames, limitRows);
	}
}
