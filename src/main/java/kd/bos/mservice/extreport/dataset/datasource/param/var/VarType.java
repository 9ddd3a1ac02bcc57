/*
 * Kinds of variable that a resolver reports through getVarType.
 */
package kd.bos.mservice.extreport.dataset.datasource.param.var;

public enum VarType {
	/**
	 * 日期变量
	 */
	DATE,

	/**
	 * 备选值第一条变量
	 */
	FIRST_DATA,

	/**
	 * 宏变量
	 */
	MACRO,
	
	/**
	 * 系统变量,以'@ExtRpt'开头
	 */
	SYS_VAR;
}
