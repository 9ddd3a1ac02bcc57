/*
 * Rejects SQL text containing data-changing, schema-changing or permission keywords. The text is
 * split into words on whitespace, parentheses, semicolons, commas and the characters - / * #, and
 * each word is compared with fixed keyword lists, ignoring case.
 */
package kd.bos.mservice.extreport.dataset.datasource;

import java.util.StringTokenizer;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.util.StringUtils;

public class SQLSyntaxUtil {

	/**
	 * 对SQL语句以dml、ddl、dcl方式分组，排除以下这些关键字
	 * ddl：定义：create，alter，drop，truncate，rename
	 * dml：更新：update、insert、delete、merge、call
	 * dcl：授权：grant，revoke
	 */
	private static final String[] SQL_EXCLUDE_KEYWORD_DML = {"update", "insert", "delete", "merge", "call",};
	private static final String[] SQL_EXCLUDE_KEYWORD_DDL = {"create", "alter", "drop", "truncate", "rename"};
	private static final String[] SQL_EXCLUDE_KEYWORD_DCL = {"grant", "revoke"};
	/**
	 * 分隔符中不应该包含结构需要，只存在语义分隔作用，例如selectname，itemname@age，if(name='张三' and age>18)
	 */
	private static final String SQL_TOKEN_DELIM = " \t\n\r\f();,-/*#";

	public static String getExcludeKeyword(String sql) {
		// Returns the first blocked keyword found, in lower case as listed, or null when there is
		// none. Only whole words match, so "updated_at" passes, while "x;DROP" is split at the
		// semicolon and yields "drop".
		StringTokenizer token = new StringTokenizer(sql, SQL_TOKEN_DELIM);
		String result = null;
		while (token.hasMoreElements()) {
			String tokenStr = token.nextElement().toString();
			result = matchSequence(tokenStr, SQL_EXCLUDE_KEYWORD_DDL);
			if (null == result) {
				result = matchSequence(tokenStr, SQL_EXCLUDE_KEYWORD_DML);
			}
			if (null == result) {
				result = matchSequence(tokenStr, SQL_EXCLUDE_KEYWORD_DCL);
			}
			if (null != result) {
				break;
			}
		}
		return result;
	}

	/**
	 * 匹配字符串是否在指定字符串数组内部，返回匹配到的关键字，没有则返回null
	 */
	private static String matchSequence(String str, String[] sequence) {
		for (String s : sequence) {
			if (s.equalsIgnoreCase(str)) {
				return s;
			}
		}
		return null;
	}


	/**
	 * Throws a DataSetException whose localized message names the first blocked keyword, and
	 * returns normally when none is found.
	 */
	public static void checkKeyWords(String sql) throws DataSetException {
		String excludeKeyword = getExcludeKeyword(sql);
		if (StringUtils.isNotEmpty(excludeKeyword)) {
			throw new DataSetException(MserviceRptMessages.getMLS("noSupportedError", "不支持\"#1\"操作。").replace("#1", excludeKeyword));
		}
	}
}
