// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlDateTimeExpr.
// {TS'...'}, {D'...'}, {T'...'}
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.DbType;
import kd.bos.ksql.TransUtil;

public class SqlDateTimeExpr extends SqlExpr {
	public static final int TIMESTAMP = 0;
	public static final int DATE = 1;
	public static final int TIME = 2;

	public int timeType;
	public String value;

	public SqlDateTimeExpr(int timeType, String value) {
		super(9);
		this.timeType = timeType;
		this.value = value;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		DbType db = TransUtil.currentDbType();
		String lit = "'" + value.replace("'", "''") + "'";
		if (db == null) {
			sb.append(timeType == DATE ? "{D" : timeType == TIME ? "{T" : "{TS").append(lit).append('}');
		} else if (db == DbType.SQLSERVER || db == DbType.MYSQL || timeType == TIME) {
			sb.append(lit);
		} else if (db == DbType.ORACLE || db == DbType.DM) {
			sb.append("TO_DATE(").append(lit).append(timeType == DATE ? ", 'YYYY-MM-DD')" : ", 'YYYY-MM-DD HH24:MI:SS')");
		} else {
			sb.append(timeType == DATE ? "DATE " : "TIMESTAMP ").append(lit);
		}
	}
}
