// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.macro.model.ExtMacroType.
package com.dornemex.bos.datawizard.edd.ctrlreport.macro.model;

public enum ExtMacroType {
	SQL, FORMULA, ENTITY
}
