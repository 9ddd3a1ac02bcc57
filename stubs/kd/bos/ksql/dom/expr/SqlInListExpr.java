// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlInListExpr.
package kd.bos.ksql.dom.expr;

import java.util.ArrayList;
import java.util.List;

public class SqlInListExpr extends SqlExpr {
	public SqlExpr expr;
	public boolean not;
	public List targetList = new ArrayList();

	public SqlInListExpr(SqlExpr expr, boolean not) {
		super(12);
		this.expr = expr;
		this.not = not;
	}

	public String getExprWord() {
		return not ? "NOT IN" : "IN";
	}

	@Override
	public int precedence() {
		return 4;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		child(sb, expr, expr.precedence() <= 4);
		sb.append(' ').append(getExprWord()).append(" (");
		for (int i = 0; i < targetList.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			((SqlExpr) targetList.get(i)).output(sb);
		}
		sb.append(')');
	}
}
