// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlCastExpr.
package kd.bos.ksql.dom.expr;

public class SqlCastExpr extends SqlExpr {
	public SqlExpr expr;
	public String targetType;

	public SqlCastExpr(SqlExpr expr, String targetType) {
		super(20);
		this.expr = expr;
		this.targetType = targetType;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append("CAST(");
		expr.output(sb);
		sb.append(" AS ").append(targetType).append(')');
	}
}
