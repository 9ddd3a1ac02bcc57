// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.IMacroProxy.
package com.dornemex.bos.corelayer.proxy;

import java.util.List;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroType;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValue;
import com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtPreviewData;

public interface IMacroProxy {

	ExtPreviewData loadPreviewMacroValue(String macroId, ExtMacroType macroType) throws ExtMacroException;

	List<String> getMacroFieldsByUid(String macroUid) throws ExtMacroException;

	ExtMacroValue loadMacroValuesByUid(String macroUid, int limitRows) throws ExtMacroException;

	ExtMacroValue loadFirstFieldMacroValues(String macroUid, int limitRows) throws ExtMacroException;

	ExtMacroValue loadMacroValuesByFieldNames(String macroUid, List<String> fieldNames, int limitRows)
			throws ExtMacroException;
}
