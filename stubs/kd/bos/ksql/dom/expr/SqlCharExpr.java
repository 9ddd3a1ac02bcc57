// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlCharExpr.
package kd.bos.ksql.dom.expr;

public class SqlCharExpr extends SqlExpr {
	public String text;

	public SqlCharExpr(String text) {
		super(4);
		this.text = text;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append('\'').append(text.replace("'", "''")).append('\'');
	}

	// The literal alone is its text, without quotes; a statement prints it quoted (outputBody).
	@Override
	public String toString() {
		return text;
	}
}
