package kd.bos.mservice.extreport.dataset.datasource.param.var;

import com.dornemex.bos.datawizard.edd.ctrlreport.macro.exception.ExtMacroException;

import kd.bos.mservice.extreport.dataset.exception.DataSetException;

/**
 * Resolves a variable key in a parameter to a stored value and a display text. The date,
 * first-data and system resolvers here ignore the limit argument.
 */
public abstract interface IVarResolver {

	/**
	 * 获得取值
	 * 
	 * @param key
	 *            变量key
	 * @return 字符串值
	 */
	public abstract String getValue(String key)
			throws ExtMacroException, DataSetException;

	/**
	 * 获得显示内容
	 * 
	 * @param key
	 *            变量key
	 * @return 显示文字
	 */
	public abstract String getAlias(String key)
			throws ExtMacroException, DataSetException;

	/**
	 * 获得取值(支持数量限制)
	 * 
	 * @param key
	 *            变量key
	 * @param limit
	 *            数量限制
	 * @return 字符串值
	 */
	public abstract String getValue(String key,int limit)
			throws ExtMacroException, DataSetException;

	/**
	 * 获得显示内容(支持数量限制)
	 * 
	 * @param key
	 *            变量key
	 * @param limit
	 *            数量限制
	 * @return 显示文字
	 */
	public abstract String getAlias(String key,int limit)
			throws ExtMacroException, DataSetException;
	
	/**
	 * 变量类型
	 * 
	 * @return 变量类型
	 */
	public abstract VarType getVarType();
}
