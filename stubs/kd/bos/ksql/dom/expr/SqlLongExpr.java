// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlLongExpr.
package kd.bos.ksql.dom.expr;

public class SqlLongExpr extends SqlExpr {
	public long value;

	public SqlLongExpr(long value) {
		super(7);
		this.value = value;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append(value);
	}
}
