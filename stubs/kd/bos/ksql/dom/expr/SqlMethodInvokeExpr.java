// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlMethodInvokeExpr.
// Function calls, aggregates included
package kd.bos.ksql.dom.expr;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.ksql.DbType;
import kd.bos.ksql.TransUtil;

public class SqlMethodInvokeExpr extends SqlExpr {
	public String methodName;
	public List parameters = new ArrayList();
	public boolean distinct;
	public boolean allColumns;
	public boolean over;
	public List partitionBy = new ArrayList();
	public List overOrderBy = new ArrayList();

	public SqlMethodInvokeExpr(String methodName) {
		super(16);
		this.methodName = methodName;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		String name = methodName;
		DbType db = TransUtil.currentDbType();
		String upper = name.toUpperCase(Locale.ENGLISH);
		if (db != null && (upper.equals("ISNULL") || upper.equals("NVL") || upper.equals("IFNULL")) && parameters.size() == 2) {
			name = db == DbType.SQLSERVER ? "ISNULL" : db == DbType.ORACLE ? "NVL" : db == DbType.MYSQL ? "IFNULL" : "COALESCE";
		}
		sb.append(name).append('(');
		if (distinct) {
			sb.append("DISTINCT ");
		}
		if (allColumns) {
			sb.append('*');
		}
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			((SqlExpr) parameters.get(i)).output(sb);
		}
		sb.append(')');
		if (over) {
			sb.append(" OVER (");
			for (int i = 0; i < partitionBy.size(); i++) {
				sb.append(i == 0 ? "PARTITION BY " : ", ");
				((SqlExpr) partitionBy.get(i)).output(sb);
			}
			for (int i = 0; i < overOrderBy.size(); i++) {
				sb.append(i == 0 ? (partitionBy.isEmpty() ? "ORDER BY " : " ORDER BY ") : ", ");
				((kd.bos.ksql.dom.SqlOrderByItem) overOrderBy.get(i)).output(sb);
			}
			sb.append(')');
		}
	}
}
