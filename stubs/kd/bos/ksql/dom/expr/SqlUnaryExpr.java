// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlUnaryExpr.
// A sign in front of an expression
package kd.bos.ksql.dom.expr;

public class SqlUnaryExpr extends SqlExpr {
	public String operator;
	public SqlExpr expr;

	public SqlUnaryExpr(String operator, SqlExpr expr) {
		super(21);
		this.operator = operator;
		this.expr = expr;
	}

	@Override
	public int precedence() {
		return 7;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append(operator);
		child(sb, expr, expr.precedence() < 7);
	}
}
