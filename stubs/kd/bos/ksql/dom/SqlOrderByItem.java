// Stand-in for the platform's class kd.bos.ksql.dom.SqlOrderByItem.
package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

public class SqlOrderByItem extends SqlObject {
	public static final int ASC = 0;
	public static final int DESC = 1;

	public SqlExpr expr;
	public int mode;
	public boolean explicitMode;

	public SqlOrderByItem(SqlExpr expr, int mode) {
		this.expr = expr;
		this.mode = mode;
	}

	@Override
	public void output(StringBuilder sb) {
		expr.output(sb);
		if (mode == DESC) {
			sb.append(" DESC");
		} else if (explicitMode) {
			sb.append(" ASC");
		}
	}
}
