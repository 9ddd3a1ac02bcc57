/*
 * Rewrites report SQL text by replacing @-prefixed parameters with their values. For dialect SQL,
 * replaceVariantDialect calls assignDialectParams repeatedly, and each call handles only the first
 * '@'. It resolves the parameter case-insensitively from the design map, or uses a mock text
 * parameter. It joins multi-values split on "0xx1xx", and when the value is empty it may rewrite
 * the surrounding predicate through handleParamEmpty. Any '@' inside a value is masked with
 * EX_ART_RPTS so later passes do not treat it as a parameter, and it is restored at the end.
 * replaceVariantEXKSQL substitutes every PARAM match from a runtime value map, and
 * replaceMultiValues turns user separators into "0xx1xx" beforehand.
 */
package kd.bos.mservice.extreport.dataset.datasource.param;

import com.dornemex.bos.qing.data.model.designtime.source.DBSource.DBType;
import com.dornemex.cosmic.ctrl.data.engine.NotFoundVarException;
import com.dornemex.cosmic.ctrl.data.invoke.IEnvProvider;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.constant.ParamDataType;
import kd.bos.mservice.extreport.dataset.datasource.DataSourceFactory;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.bo.ParameterBO;
import kd.bos.mservice.extreport.dataset.model.po.parameter.Parameter;
import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.ListCtrl;
import kd.bos.mservice.extreport.util.DateUtil;
import kd.bos.mservice.extreport.util.StringUtils;

import org.apache.log4j.Logger;

public class ParamAnalysisHelper {
	
	private static final Logger logger = Logger.getLogger(ParamAnalysisHelper.class);
	
	/** 匹配标识符,参数名称 */
	public static final String REG_PARAM_NAME = "([A-Za-z0-9_])";
	/** @转义后的值 */
	public static final String EX_ART_RPTS = "2xx3xx";
	/** 转义后的值 */
	public static final String OQL_ART_RPTS = "3xx4xx";
	
	/** 日期默认带的 时分秒 */
	public static final String DATETIME_END = "01:02:03";
	
	/**
	 * Used by hasQuotes: a parameter name followed by a space and this time also counts as a
	 * quoted value.
	 */
	private static final String ZERO = "00:00:00";
	
	/**
	 * '@' followed by one or more word characters; compiled into PARAM for the KSQL path.
	 */
	private static final String PATTERN_PARAM_STR = "@\\w+";
	
	/**
	 * 从参数符号后面的字符串中截取出参数名称 获取@后面的字符
	 * 
	 * @param source
	 * @param symbol
	 *            -- @
	 * @return
	 */
	public static String getRealParamNameBySymbol(String source, char symbol) {
		// Returns null when the symbol is absent; only the first occurrence is used.
		int start = source.indexOf(symbol);
		if (start == -1) {
			return null;
		}
		source = source.substring(start + 1);
		StringBuilder sb = new StringBuilder();
		// Collects characters after the symbol until the first one that is not a letter, digit or
		// underscore, so "@orgId = 1" yields "orgId" and "@)" yields an empty name.
		for (int i = 0; i < source.length(); i++) {
			String name = source.substring(i, i + 1);
			if (isErrorParamName(name)) {
				break;
			}
			sb.append(name);
		}
		return sb.toString();
	}
	
	/**
	 * 判断拥有参数标识的字符串中参数名称是否合法 数字英文下划线
	 * 
	 * @param source
	 * @return
	 */
	public static boolean isErrorParamName(String source) {
		// Returns true at the first character outside the allowed class; an empty string gives
		// false. The pattern is recompiled on every call.
		boolean flag = false;
		Pattern pattern = Pattern.compile(REG_PARAM_NAME, Pattern.CASE_INSENSITIVE);
		Matcher matcher = null;
		for (int i = 0; i < source.length(); i++) {
			String str = source.substring(i, i + 1);
			matcher = pattern.matcher(str);
			if (!matcher.find()) {
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 为方言赋值：需要考虑字母和数字的类型，日期带引号
	 *
	 * @param sql
	 * @return
	 * @throws DataSetException
	 */
	@SuppressWarnings("deprecation")
	public static String assignDialectParams(String sql, Map<String, ParameterBO> mapDesignParam, DBType dbType,
			boolean isRun) throws DataSetException {
		StringBuilder sbSql = new StringBuilder();
		// Only the first '@' is handled per call; sqlBefore is the text before it and sqlAfter the
		// text after it, without the '@'.
		int start = sql.indexOf("@");
		String sqlBefore = sql.substring(0, start);
		String sqlAfter = sql.substring(start + 1);
		String paramName = getRealParamNameBySymbol("@" + sqlAfter, '@');
		// Unknown names get a mock TXT parameter with a ListCtrl, so getCtrl() is non-null for
		// mocks.
		ParameterBO parameterBO = getParamFromCache(mapDesignParam, paramName);
		
		// 参数值
		String parmaValue = StringUtils.getObjectString(parameterBO.getCurrentValue());// 参数值
		// 若当前值为空值则为默认值
		if (StringUtils.isEmpty(parmaValue) && parameterBO.getParameter().getCtrl() != null) {
			parmaValue = StringUtils.getObjectString(parameterBO.getParameter().getCtrl().getDefaultValue());
		}
		StringBuilder valueSplitBuilder = new StringBuilder();
		// 多值以引号拼接，还是逗号拼接。
		String valueSplit;
		// 单/多值情况下空值
		valueSplit = spiltParamVal(parmaValue, hasQuotes(sqlAfter, paramName), valueSplitBuilder, parameterBO, isRun);
		
		// A '?' between this parameter and the next '@' gets " null " when the raw value is empty,
		// else " 0 ". For example, "p or ? is null" with an empty value becomes "p or null is
		// null"; only a '?' with spaces on both sides matches.
		boolean hasWH = hasQuestionMark(sqlAfter);
		if (hasWH) {
			sqlAfter = replaceQuestionMark(sqlAfter, parmaValue);
		}
		
		// 参数值中的@利用特殊字符做替换（exart）
		valueSplit = artToExart(valueSplit);
		
		boolean ignoreNull = parameterBO.getParameter().isIgnoreNull();// 忽略参数为空
		boolean isRequired = parameterBO.getParameter().getCtrl().isRequired();
		
		// 处理参数为空 isRequired为必填标识
		if (StringUtils.isEmpty(StringUtils.getObjectString(valueSplit)) && !ignoreNull) {
			String sqlAfterTemp = sqlAfter;
			sqlAfterTemp = StringUtils.replaceFirst("@" + sqlAfterTemp, "@" + paramName, valueSplit);
			Object[] result = handleParamEmpty(sqlBefore, sqlAfterTemp, ignoreNull, dbType);
			ignoreNull = (boolean) result[2];
			if (!ignoreNull) {
				sqlBefore = (String) result[0];
				sbSql.append(sqlBefore);
				sqlAfter = (String) result[1];
				logger.info(MserviceRptMessages.getMLS("sqlUsingNullFilter", "使用空值过滤的SQL:") + sqlBefore + sqlAfter);
			}
		}
		// The '@' is re-added to sqlAfter so that "@name" is replaced as a whole; the result
		// becomes the new sqlAfter.
		if (!StringUtils.isEmpty(StringUtils.getObjectString(valueSplit)) || ignoreNull) {
			// where之后的语句
			sbSql.append(sqlBefore);
			valueSplit = StringUtils.replaceFirst("@" + sqlAfter, "@" + paramName, valueSplit);
			sqlAfter = valueSplit;
		}
		
		// At design time, an optional parameter that ignores nulls must be paired with a "? is
		// null" guard, unless a '?' already followed it; otherwise DataSetException is thrown.
		if (!hasWH && !isRequired && ignoreNull && !isRun && !sql.toLowerCase().contains("? is null")) {
			throw new DataSetException(MserviceRptMessages.getMLS("allowEmptyTips",
					"方言dialect查询的Where子句，如果参数允许空，为达到忽略参数的目的，请加入\" or ? = null\""));
		}
		sbSql.append(sqlAfter);
		// Quoted null literals become bare null, e.g. "'@p'" with an empty numeric value gives
		// "'null'" and then null.
		String sqlStr = sbSql.toString().replace("'null'", "null");
		return sqlStr;
	}
	
	/**
	 * Uses the raw value, not the joined one, so a multi-value parameter always yields " 0 ".
	 */
	private static String replaceQuestionMark(String sqlAfter, String parmaValue) {
		if (parmaValue.length() == 0) {
			sqlAfter = StringUtils.replaceFirst(sqlAfter, " ? ", " null ");
		} else {
			sqlAfter = StringUtils.replaceFirst(sqlAfter, " ? ", " 0 ");
		}
		return sqlAfter;
	}
	
	/**
	 * True when a '?' appears before the next '@', or when a '?' exists and no further '@' does.
	 */
	private static boolean hasQuestionMark(String sqlAfter) {
		int qmInd = sqlAfter.indexOf("?");
		int artInd = sqlAfter.indexOf("@");
		if (qmInd != -1 && artInd != -1 && qmInd < artInd) {
			return true;
		}
		if (qmInd != -1 && artInd == -1) {
			return true;
		}
		return false;
	}
	
	private static boolean hasQuotes(String sqlAfter, String paramName) {
		// The checks search all of sqlAfter, so a later occurrence of the name followed by a quote
		// also counts.
		return (sqlAfter.contains(paramName + "'") || sqlAfter.contains(paramName + "%")
				|| sqlAfter.contains(paramName + ' ' + ZERO));
	}
	
	private static String spiltParamVal(String parmaValue, boolean hasQuotes, StringBuilder valueSplitBuilder,
			ParameterBO parameterBO, boolean isRun) {
		String valueSplit;
		// The -1 limit keeps trailing empty entries. Quoted "a0xx1xxb" builds "a', 'b', '" and is
		// cut by 4 to "a', 'b"; unquoted it builds "a, b, " and is cut by 2 to "a, b".
		String[] values = parmaValue.split("0xx1xx", -1);
		if (values.length > 1) {
			for (String currentValue : values) {
				if (hasQuotes) {
					valueSplitBuilder.append(currentValue.replace("'", "''")).append("', '");
				} else {
					valueSplitBuilder.append(currentValue).append(", ");
				}
			}
			valueSplit = valueSplitBuilder.toString();
			if (hasQuotes) {
				if (valueSplit.length() > 0) {
					valueSplit = valueSplit.substring(0, valueSplit.length() - 4);
				}
			} else {
				if (valueSplit.length() > 0) {
					valueSplit = valueSplit.substring(0, valueSplit.length() - 2);
				}
			}
		}
		// 单值的时候可能为空
		else {
			// A single value only has its quotes doubled when it sits inside quotes; empty values
			// are then mapped by replaceEmptyValue.
			valueSplit = replaceEmptyValue(hasQuotes, parameterBO, hasQuotes ? parmaValue.replace("'", "''") : parmaValue, isRun);
		}
		return valueSplit;
	}
	
	// 忽略空值报空 查询分析时（含示例效果）
	private static String replaceEmptyValue(boolean hasQuotes, ParameterBO parameterBO, String parmaValue,
			boolean isRun) {
		// Non-empty values and parameters without a data type are returned unchanged.
		if (StringUtils.isNotEmpty(parmaValue)) {
			return parmaValue;
		}
		ParamDataType parmaType = parameterBO.getParameter().getDataType();
		if (parmaType == null) {
			return parmaValue;
		}
		boolean required = parameterBO.getParameter().getCtrl().isRequired();
		boolean ignoreNull = parameterBO.getParameter().isIgnoreNull();
		int type = parmaType.getType();
		// Quoted case: optional parameters that do not ignore nulls become "" for TXT or "null"
		// otherwise, and numerics become 1234567890 at design time. Required or ignore-null
		// parameters become ""/"null" only at run time with ignoreNull; otherwise they get a
		// per-type sample value.
		if (hasQuotes) {
			if (!required && !ignoreNull) {// 非必填且不忽略空,赋值空
				if (type == ParamDataType.TXT.getType()) {
					parmaValue = "";
				} else {
					parmaValue = "null";
				}
				// @a like '%', sql 报错
				if (!isRun && type == ParamDataType.NUMERICAL.getType()) {
					parmaValue = "1234567890";
				}
			} else { // 必填或忽略空
				if (ignoreNull && isRun) {// 忽略空且运行后设为null 解决 @a like '%' sql 报错
					if (type == ParamDataType.TXT.getType()) {
						parmaValue = "";
					} else {
						parmaValue = "null";
					}
				} else if (type == ParamDataType.DATE.getType()) {
					parmaValue = DateUtil.formatDate(new Date());
				} else if (type == ParamDataType.DATETIME.getType()) {
					parmaValue = DateUtil.formatDate(new Date());
					parmaValue += " " + DATETIME_END;
				} else if (type == ParamDataType.TIME.getType()) {
					parmaValue = DATETIME_END;
				} else if (type == ParamDataType.NUMERICAL.getType()) {
					parmaValue = "1234567890";
				} else if (type == ParamDataType.BOOLEAN.getType()) {
					parmaValue = Boolean.FALSE.toString();
				} else {
					parmaValue = "null";
				}
			}
		} else {
			// @a in (-1), sql 报错 ； @a like '%', sql 报错
			if (type == ParamDataType.TXT.getType()) {
				parmaValue = "";
			} else {
				parmaValue = "null";
			}
			if (!isRun && type == ParamDataType.NUMERICAL.getType()) {
				parmaValue = "1234567890";
			}
			
		}
		return parmaValue;
	}
	
	private static ParameterBO getParamFromCache(Map<String, ParameterBO> mapDesignParam, String paramName) {
		// Looks up the real stored key case-insensitively and falls back to a mock parameter when
		// none matches.
		String cachedParamName = containsKeyIgnoreCase(mapDesignParam, paramName);
		if (StringUtils.isNotEmpty(cachedParamName)) {
			return mapDesignParam.get(cachedParamName);
		}
		return mockParam(paramName);
	}
	
	/** 构造mock参数用于解析 **/
	public static ParameterBO mockParam(String name) {
		// The mock is a text parameter named and aliased after the SQL token, with a ListCtrl so
		// ctrl lookups do not fail.
		Parameter parameter = new Parameter();
		parameter.setName(name);
		parameter.setAlias(name);
		parameter.setCtrl(new ListCtrl());
		parameter.setDataType(ParamDataType.TXT);// 默认文本类型
		return new ParameterBO(parameter);
	}
	
	/**
	 * @see org.apache.commons.collections4.map.CaseInsensitiveMap
	 **/
	public static String containsKeyIgnoreCase(Map<?, ?> map, String key) {
		// Returns the stored key, not the argument; non-String keys are skipped, and when several
		// keys differ only by case the first one in iteration order wins.
		if (map == null || map.isEmpty() || StringUtils.isEmpty(key)) {
			return null;
		}
		for (Object k : map.keySet()) {
			if ((k instanceof String) && key.equalsIgnoreCase(k.toString())) {
				return k.toString();
			}
		}
		return null;
	}
	
	/**
	 * Replaces every '@' with EX_ART_RPTS; exartToArt reverses it once all parameters are
	 * substituted.
	 */
	private static String artToExart(String str) {
		if (str != null && str.indexOf("@") != -1) {
			Pattern p = Pattern.compile("@");
			Matcher m = p.matcher(str);
			str = m.replaceAll(EX_ART_RPTS);
		}
		return str;
	}
	
	private static String exartToArt(String str) {
		if (str != null && str.contains(EX_ART_RPTS)) {
			Pattern p = Pattern.compile(EX_ART_RPTS);
			Matcher m = p.matcher(str);
			str = m.replaceAll("@");
		}
		return str;
	}
	
	// 空值处理
	private static Object[] handleParamEmpty(String sqlBefore, String sqlAfter, boolean ignoreNull, DBType dbType) {
		// Finds the comparison operator nearest the parameter and the parenthesis enclosing it. It
		// then adds an "or ... is null" clause inside that group, or for negated operators
		// replaces the comparison with "is not null". It returns {sqlBefore, sqlAfter,
		// ignoreNull}.
		String upperBefore = sqlBefore.toUpperCase();
		int indexGTOE = upperBefore.lastIndexOf(">=");
		int indexLTOE = upperBefore.lastIndexOf("<=");
		int indexEqual = upperBefore.lastIndexOf("=");
		// ">=" and "<=" contain '=', so a last '=' that belongs to one of them is discarded, e.g.
		// "a >= ": GTOE is 2 and '=' is 3.
		if ((indexGTOE > 0 && indexGTOE == indexEqual - 1) || (indexLTOE > 0 && indexLTOE == indexEqual - 1)) {
			indexEqual = -1;
		}
		
		int indexNotEqual = upperBefore.lastIndexOf("<>");
		int indexGT = upperBefore.lastIndexOf(">");
		int indexLT = upperBefore.lastIndexOf("<");
		
		// A '>' that belongs to "<>" or ">=" is discarded, and likewise a '<' that starts a
		// trailing "<=".
		if ((indexNotEqual > 0 && indexNotEqual == indexGT - 1) || (indexGTOE > 0 && indexGTOE == indexGT)) {
			indexGT = -1;
		}
		if ((indexNotEqual > 0 && indexLT == indexEqual) || (indexLTOE > 0 && indexLTOE == indexLT)) {
			indexLT = -1;
		}
		
		int indexIn = upperBefore.lastIndexOf(" IN ");
		int indexNotIn = upperBefore.lastIndexOf(" NOT IN ");
		
		// " NOT IN " contains " IN " four characters later, so the plain match is dropped; the
		// same holds for LIKE.
		if (indexNotIn > 0 && indexNotIn == indexIn - 4) {
			indexIn = -1;
		}
		
		int indexNotLike = upperBefore.lastIndexOf(" NOT LIKE ");
		int indexLike = upperBefore.lastIndexOf(" LIKE ");
		if (indexNotLike > 0 && indexNotLike == indexLike - 4) {
			indexLike = -1;
		}
		
		int[] operatorArr = new int[] { indexGTOE, indexLTOE, indexEqual, indexNotEqual, indexGT, indexLT, indexIn,
				indexNotIn, indexLike, indexNotLike };
		// After sorting, the largest index is the operator closest to the parameter, or -1 when
		// none is found.
		Arrays.sort(operatorArr);
		int indexOperator = operatorArr[operatorArr.length - 1];
		
		int indexFirstWhere = upperBefore.lastIndexOf("WHERE");
		
		Stack<Object> sOpen = new Stack<>();
		int indexLeft = findIndexLeft(sqlBefore, indexFirstWhere, indexOperator, sOpen);
		
		int indexRight = -1;
		// Without an enclosing '(' after WHERE, or if the closing side never balances, the null is
		// left to the plain replacement.
		if (indexLeft <= indexFirstWhere + 4) {
			ignoreNull = true;
		} else {
			indexRight = findIndexRight(sqlAfter, sOpen);
			// 右侧()无法匹配
			if (indexRight >= sqlAfter.length()) {
				ignoreNull = true;
			}
		}
		if (!ignoreNull) {
			if (indexGTOE == indexOperator || indexLTOE == indexOperator || indexEqual == indexOperator
					|| indexIn == indexOperator || indexLike == indexOperator) {
				// 组装 or null is null
				if ((indexGTOE == indexOperator && DBType.SQLSERVER == dbType)
						|| (indexLTOE == indexOperator && DBType.SQLSERVER != dbType)) {
					// For ">=" on SQL Server or "<=" elsewhere, "or null is null" is inserted;
					// other operators get "or <field> is null". For "where (a.f = '" with sqlAfter
					// "')", the field is "a.f " and the result is "where (a.f = '' or a.f  is null
					// )".
					sqlAfter = sqlAfter.substring(0, indexRight) + " or null is null "
							+ sqlAfter.substring(indexRight, sqlAfter.length());
				} else {
					String strField = sqlBefore.substring(indexLeft + 1, indexOperator);
					sqlAfter = sqlAfter.substring(0, indexRight) + " or " + strField + " is null "
							+ sqlAfter.substring(indexRight, sqlAfter.length());
				}
			} else if (indexNotEqual == indexOperator || indexNotIn == indexOperator || indexNotLike == indexOperator) {
				// For negated operators on non-SQL Server databases, the comparison is cut at the
				// operator and given " is not null ", and the value up to the closing parenthesis
				// is dropped. On SQL Server nothing changes.
				if (DBType.SQLSERVER != dbType) {
					sqlBefore = sqlBefore.substring(0, indexOperator) + " is not null ";
					sqlAfter = sqlAfter.substring(indexRight, sqlAfter.length());
				}
			} else {
				ignoreNull = true;
			}
		}
		return new Object[] { sqlBefore, sqlAfter, ignoreNull };
	}
	
	private static int findIndexLeft(String sqlBefore, int indexFirstWhere, int indexOperator, Stack<Object> sOpen) {
		int indexLeft;
		// Scans backwards to just after WHERE, pushing unmatched ')' and '('. It stops at the
		// first unmatched '(' left of the operator; with none, it returns indexFirstWhere + 4.
		for (indexLeft = sqlBefore.length() - 1; indexLeft > indexFirstWhere + 4; indexLeft--) {
			char c = sqlBefore.charAt(indexLeft);
			if (c == '(') {
				if (!sOpen.isEmpty() && ')' == (Character) sOpen.lastElement()) {
					sOpen.pop();
				} else {
					if (indexLeft < indexOperator) {
						sOpen.push(c);
						break;
					} else {
						sOpen.push(c);
					}
				}
			} else if (c == ')') {
				sOpen.push(c);
			}
		}
		return indexLeft;
	}
	
	private static int findIndexRight(String sqlAfter, Stack<Object> sOpen) {
		int indexRight = 0;
		Stack<Object> sClose = new Stack<>();
		// Scans forward until the count of unbalanced parentheses equals the count found on the
		// left. Reaching the end returns the length, which the caller reads as no match.
		for (; indexRight < sqlAfter.length(); indexRight++) {
			char c = sqlAfter.charAt(indexRight);
			if (c == ')') {
				if (!sClose.isEmpty() && '(' == (Character) sClose.lastElement()) {
					sClose.pop();
				} else {
					sClose.push(c);
				}
			} else if (c == '(') {
				sClose.push(c);
			}
			if (sClose.size() == sOpen.size()) {
				break;
			}
		}
		return indexRight;
	}
	
	public static final Pattern PARAM = Pattern.compile(PATTERN_PARAM_STR, Pattern.DOTALL);
	
	/**
	 * KSQL、SQL语句
	 * 
	 * @param expr
	 * @return
	 */
	public static String replaceVariantEXKSQL(SqlExpr sqlExpr, String expr, Map<String, Object> params,
			Map<String, ParameterBO> mapDesignParam, DBType dbType) throws NotFoundVarException {
		// Each match's name is looked up in params as given, and the design map is looked up
		// case-sensitively here.
		Matcher mch = PARAM.matcher(expr);
		StringBuilder sb1 = new StringBuilder();
		int j = 0, i;
		String realName = null;
		boolean isEmpty = false;
		// Starts true and keeps the value from the last design parameter found, so an empty value
		// with no design entry throws unless an earlier one turned it off.
		boolean isIgnoreEmpty = true; // 忽略空值参数
		while (mch.find()) {
			i = mch.start();
			sb1.append(expr, j, i);
			j = mch.end();
			
			String token = expr.substring(i, j);
			int index = token.lastIndexOf('@');
			realName = token.substring(index + 1);
			
			String solveResult = getVar(params, null, realName, true);
			
			solveResult = StringUtils.getObjectString(solveResult);
			if (StringUtils.isEmpty(solveResult)) {
				ParameterBO dp = mapDesignParam.get(realName);
				if (dp != null) {
					isIgnoreEmpty = dp.getParameter().isIgnoreNull();
					// Empty non-text values become "null", which the final 'null' replacement
					// turns into a bare null.
					if (ParamDataType.TXT.getType() != dp.getParameter().getDataType().getType()) {
						solveResult = "null";
					}
				}
				// 非文本型的参数用null替换，isEmpty为true后会调用handleEmpty来处理。
				if (isIgnoreEmpty) {
					throw new NotFoundVarException(realName, true);// 没有传入参数
				}
				isEmpty = true;
			}
			sb1.append(solveResult.replace("'", "''"));
		}
		sb1.append(expr.substring(j));
		if (isEmpty) {
			// handleEmpty receives only the name of the last matched parameter.
			DataSourceFactory.getSQLParse(dbType).handleEmpty(sqlExpr, sb1, expr, realName);
		}
		return sb1.toString().replace("'null'", "null");
	}
	
	public static String replaceVariantDialect(String sql, Map<String, ParameterBO> mapDesignParam, DBType dbType,
			boolean isRun) throws DataSetException {
		// Each pass consumes the first remaining '@'; masked '@' in values keep the loop from
		// revisiting them.
		while (sql.indexOf('@') != -1) {
			sql = ParamAnalysisHelper.assignDialectParams(sql, mapDesignParam, dbType, isRun);
		}
		sql = exartToArt(sql);
		logger.debug("sql:" + sql);
		return sql;
	}
	
	/**
	 * @param params,
	 *            存放pamaName->paramValue的Map
	 * @param envProvider,
	 *            环境变量|系统变量
	 * @param name,
	 *            变量名
	 * @param param,
	 *            true-用户变量;false-环境变量
	 * @return
	 */
	private static String getVar(Map<String, Object> params, IEnvProvider envProvider, String name, boolean param) {
		Object objVal = null;
		if (param) {
			if (params == null) {
				return null;
			}
			objVal = params.get(name);
			if (objVal instanceof String) {
				// Multi-values are joined with commas, and a trailing comma gets "\"\"" appended,
				// so "a0xx1xxb0xx1xx" becomes "a,b,\"\"".
				if (objVal.toString().contains("0xx1xx")) {
					objVal = objVal.toString().replace("0xx1xx", ",");
					if (((String) objVal).endsWith(",")) {
						objVal += "\"\"";
					}
				}
			}
		} else {
			if (envProvider == null) {
				return null;
			}
			objVal = envProvider.get(name);
		}
		return objVal == null ? null : objVal.toString();
	}
	
	/**
	 * 将多值参数中以空白符或分号或逗号作为分隔符的值替换为“0xx1xx”
	 *
	 * @param value
	 *            需要替换的多值参数值
	 * @return 替换后的多值参数值
	 */
	public static String replaceMultiValues(String value) {
		// Date-time strings like yyyy-MM-dd HH:mm:ss (or with '/') are copied unchanged so their
		// inner space is not treated as a separator.
		Pattern dateTimePattern = Pattern.compile("\\d{4}[-/]\\d{2}[-/]\\d{2}\\s\\d{2}:\\d{2}:\\d{2}");
		// 查找时间字符串的起始和结束位置
		Matcher matcher = dateTimePattern.matcher(value);
		StringBuilder result = new StringBuilder();
		int lastEnd = 0;
		while (matcher.find()) {
			// 处理时间字符串之前的部分
			String beforeDateTime = value.substring(lastEnd, matcher.start());
			// Runs of commas, semicolons (ASCII or full-width) and whitespace collapse to one
			// separator, e.g. "1, 2;3" becomes "10xx1xx20xx1xx3".
			beforeDateTime = beforeDateTime.replaceAll("[,，；;\\s]+", "0xx1xx");
			result.append(beforeDateTime);
			// 添加时间字符串
			result.append(matcher.group());
			lastEnd = matcher.end();
		}
		// 处理最后一个时间字符串之后的内容
		String afterLastDateTime = value.substring(lastEnd);
		afterLastDateTime = afterLastDateTime.replaceAll("[,，；;\\s]+", "0xx1xx");
		result.append(afterLastDateTime);
		return result.toString();
	}
}
