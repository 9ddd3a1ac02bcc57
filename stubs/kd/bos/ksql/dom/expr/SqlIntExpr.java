// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlIntExpr.
package kd.bos.ksql.dom.expr;

public class SqlIntExpr extends SqlExpr {
	public int value;

	public SqlIntExpr(int value) {
		super(6);
		this.value = value;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append(value);
	}
}
