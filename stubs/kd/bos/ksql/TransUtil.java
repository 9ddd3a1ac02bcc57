// Stand-in for the platform's class kd.bos.ksql.TransUtil.
// Translates KSQL into the SQL of a database type.
package kd.bos.ksql;

import java.util.List;

import kd.bos.ksql.dom.SqlObject;
import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.exception.SqlTranslateException;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.SqlParser;

public final class TransUtil {
	private static final ThreadLocal<DbType> CURRENT = new ThreadLocal<>();

	private TransUtil() {
	}

	public static String translate(String ksql, int dbType) throws SqlTranslateException {
		if (ksql == null) {
			throw new SqlTranslateException("sql is null");
		}
		if (ksql.startsWith("/*dialect*/")) {
			return ksql.substring("/*dialect*/".length());
		}
		List stmts;
		try {
			stmts = new SqlParser(new Lexer(ksql)).parseStmtList();
		} catch (ParserException e) {
			throw new SqlTranslateException(e.getMessage(), e);
		}
		DbType old = CURRENT.get();
		CURRENT.set(DbType.valueOf(dbType));
		try {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < stmts.size(); i++) {
				if (i > 0) {
					sb.append(";\n");
				}
				((SqlObject) stmts.get(i)).output(sb);
			}
			return sb.toString();
		} catch (RuntimeException e) {
			throw new SqlTranslateException(String.valueOf(e.getMessage()), e);
		} finally {
			if (old == null) {
				CURRENT.remove();
			} else {
				CURRENT.set(old);
			}
		}
	}

	// The database type being translated to while a tree prints itself; null when printing KSQL.
	public static DbType currentDbType() {
		return CURRENT.get();
	}

	// A (possibly dotted, possibly quoted) name as the current output wants it.
	public static String identifier(String name) {
		DbType db = CURRENT.get();
		if (db == DbType.MYSQL && name.indexOf('"') >= 0) {
			return name.replace('"', '`');
		}
		return name;
	}
}
