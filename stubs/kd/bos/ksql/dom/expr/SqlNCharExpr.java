// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlNCharExpr.
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.DbType;
import kd.bos.ksql.TransUtil;

public class SqlNCharExpr extends SqlExpr {
	public String text;

	public SqlNCharExpr(String text) {
		super(5);
		this.text = text;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		DbType db = TransUtil.currentDbType();
		if (db == null || db == DbType.SQLSERVER || db == DbType.ORACLE || db == DbType.MYSQL) {
			sb.append('N');
		}
		sb.append('\'').append(text.replace("'", "''")).append('\'');
	}
}
