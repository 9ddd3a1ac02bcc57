// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlNullExpr.
package kd.bos.ksql.dom.expr;

public class SqlNullExpr extends SqlExpr {

	public SqlNullExpr() {
		super(10);
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append("NULL");
	}
}
