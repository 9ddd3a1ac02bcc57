// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlDoubleExpr.
package kd.bos.ksql.dom.expr;

public class SqlDoubleExpr extends SqlExpr {
	public double value;
	public String text;

	public SqlDoubleExpr(String text) {
		super(8);
		this.text = text;
		this.value = Double.parseDouble(text);
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append(text != null ? text : String.valueOf(value));
	}
}
