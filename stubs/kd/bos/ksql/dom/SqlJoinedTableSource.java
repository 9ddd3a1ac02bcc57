// Stand-in for the platform's class kd.bos.ksql.dom.SqlJoinedTableSource.
package kd.bos.ksql.dom;

import kd.bos.ksql.dom.expr.SqlExpr;

public class SqlJoinedTableSource extends SqlTableSourceBase {
	public static final int COMMA = 0;
	public static final int INNER = 1;
	public static final int LEFT_OUTER = 2;
	public static final int RIGHT_OUTER = 3;
	public static final int FULL_OUTER = 4;
	public static final int CROSS = 5;

	public SqlTableSourceBase left;
	public SqlTableSourceBase right;
	public int joinType;
	public SqlExpr condition;
	public boolean parenthesized;

	public SqlJoinedTableSource(SqlTableSourceBase left, SqlTableSourceBase right, int joinType, SqlExpr condition) {
		this.left = left;
		this.right = right;
		this.joinType = joinType;
		this.condition = condition;
	}

	@Override
	public void output(StringBuilder sb) {
		if (parenthesized) {
			sb.append('(');
		}
		left.output(sb);
		switch (joinType) {
			case COMMA:
				sb.append(", ");
				break;
			case LEFT_OUTER:
				sb.append(" LEFT OUTER JOIN ");
				break;
			case RIGHT_OUTER:
				sb.append(" RIGHT OUTER JOIN ");
				break;
			case FULL_OUTER:
				sb.append(" FULL OUTER JOIN ");
				break;
			case CROSS:
				sb.append(" CROSS JOIN ");
				break;
			default:
				sb.append(" INNER JOIN ");
				break;
		}
		boolean wrap = right instanceof SqlJoinedTableSource && !((SqlJoinedTableSource) right).parenthesized;
		if (wrap) {
			sb.append('(');
		}
		right.output(sb);
		if (wrap) {
			sb.append(')');
		}
		if (condition != null) {
			sb.append(" ON ");
			condition.output(sb);
		}
		if (parenthesized) {
			sb.append(')');
		}
	}
}
