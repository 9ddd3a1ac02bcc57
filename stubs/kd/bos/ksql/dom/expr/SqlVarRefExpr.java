// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlVarRefExpr.
// A "@name" variable or "?" parameter
package kd.bos.ksql.dom.expr;

public class SqlVarRefExpr extends SqlExpr {
	public String text;

	public SqlVarRefExpr(String text) {
		super(3);
		this.text = text;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append(text);
	}
}
