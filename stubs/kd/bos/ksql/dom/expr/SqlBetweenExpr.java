// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlBetweenExpr.
package kd.bos.ksql.dom.expr;

public class SqlBetweenExpr extends SqlExpr {
	public SqlExpr testExpr;
	public SqlExpr beginExpr;
	public SqlExpr endExpr;
	public boolean not;

	public SqlBetweenExpr(SqlExpr testExpr, SqlExpr beginExpr, SqlExpr endExpr, boolean not) {
		super(18);
		this.testExpr = testExpr;
		this.beginExpr = beginExpr;
		this.endExpr = endExpr;
		this.not = not;
	}

	@Override
	public int precedence() {
		return 4;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		child(sb, testExpr, testExpr.precedence() <= 4);
		sb.append(not ? " NOT BETWEEN " : " BETWEEN ");
		child(sb, beginExpr, beginExpr.precedence() <= 4);
		sb.append(" AND ");
		child(sb, endExpr, endExpr.precedence() <= 4);
	}
}
