// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlExpr.
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlObject;

public abstract class SqlExpr extends SqlObject {
	public int type;
	// Set by the parser when the source wrote the expression in parentheses; printed back the same way.
	public boolean parenthesized;

	public SqlExpr(int type) {
		this.type = type;
	}

	@Override
	public final void output(StringBuilder sb) {
		if (parenthesized) {
			sb.append('(');
			outputBody(sb);
			sb.append(')');
		} else {
			outputBody(sb);
		}
	}

	protected void outputBody(StringBuilder sb) {
		sb.append(toString());
	}

	// Binding strength when printed: 1 OR, 2 AND, 3 NOT, 4 predicates, 5 additive, 6 multiplicative, 7 unary, 8 primary.
	public int precedence() {
		return 8;
	}

	protected static void child(StringBuilder sb, SqlExpr e, boolean wrap) {
		if (wrap && !e.parenthesized) {
			sb.append('(');
			e.output(sb);
			sb.append(')');
		} else {
			e.output(sb);
		}
	}
}
