// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroValueType.
package com.dornemex.bos.datawizard.edd.ctrlreport.macro.model;

public enum ExtMacroValueType {
	SINGLE, MULTIPLE
}
