// Stand-in for the platform's class kd.bos.ksql.dom.SqlUnionSelect.
package kd.bos.ksql.dom;

public class SqlUnionSelect extends SqlSelectBase {
	public static final int UNION = 0;
	public static final int UNION_ALL = 1;

	public SqlSelectBase left;
	public SqlSelectBase right;
	public int option;

	public SqlUnionSelect(SqlSelectBase left, SqlSelectBase right, int option) {
		this.left = left;
		this.right = right;
		this.option = option;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		left.output(sb);
		sb.append(option == UNION_ALL ? " UNION ALL " : " UNION ");
		boolean wrap = right instanceof SqlUnionSelect && !right.parenthesized;
		if (wrap) {
			sb.append('(');
		}
		right.output(sb);
		if (wrap) {
			sb.append(')');
		}
		outputOrderBy(sb);
	}
}
