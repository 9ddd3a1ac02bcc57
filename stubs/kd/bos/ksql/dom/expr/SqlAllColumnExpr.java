// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlAllColumnExpr.
// "*" or "t.*"
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.TransUtil;

public class SqlAllColumnExpr extends SqlExpr {
	public String owner;

	public SqlAllColumnExpr(String owner) {
		super(17);
		this.owner = owner;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		if (owner != null) {
			sb.append(TransUtil.identifier(owner)).append('.');
		}
		sb.append('*');
	}
}
