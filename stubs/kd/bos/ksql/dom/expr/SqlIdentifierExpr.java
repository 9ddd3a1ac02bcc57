// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlIdentifierExpr.
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.TransUtil;

public class SqlIdentifierExpr extends SqlExpr {
	public String value;

	public SqlIdentifierExpr(String value) {
		super(2);
		this.value = value;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append(TransUtil.identifier(value));
	}
}
