// Stand-in for the platform's class com.dornemex.bos.qing.macro.model.MacroType.
package com.dornemex.bos.qing.macro.model;

public enum MacroType {
	SQL, FORMULA, ENTITY
}
