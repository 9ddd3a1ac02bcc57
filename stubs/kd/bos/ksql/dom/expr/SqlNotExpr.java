// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlNotExpr.
package kd.bos.ksql.dom.expr;

public class SqlNotExpr extends SqlExpr {
	public SqlExpr expr;

	public SqlNotExpr(SqlExpr expr) {
		super(11);
		this.expr = expr;
	}

	@Override
	public int precedence() {
		return 3;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append("NOT ");
		child(sb, expr, expr.precedence() < 3);
	}
}
