// Stand-in for the platform's class kd.bos.ksql.dom.SqlSelectItem.
package kd.bos.ksql.dom;

import kd.bos.ksql.TransUtil;
import kd.bos.ksql.dom.expr.SqlExpr;

public class SqlSelectItem extends SqlObject {
	public SqlExpr expr;
	public String alias;

	public SqlSelectItem(SqlExpr expr, String alias) {
		this.expr = expr;
		this.alias = alias;
	}

	@Override
	public void output(StringBuilder sb) {
		expr.output(sb);
		if (alias != null) {
			sb.append(" AS ").append(TransUtil.identifier(alias));
		}
	}
}
