// Stand-in for the platform's class kd.bos.ksql.dom.SqlSubQueryTableSource.
package kd.bos.ksql.dom;

public class SqlSubQueryTableSource extends SqlTableSourceBase {
	public SqlSelectBase subQuery;

	public SqlSubQueryTableSource(SqlSelectBase subQuery, String alias) {
		this.subQuery = subQuery;
		this.alias = alias;
	}

	@Override
	public void output(StringBuilder sb) {
		sb.append('(');
		boolean p = subQuery.parenthesized;
		subQuery.parenthesized = false;
		subQuery.output(sb);
		subQuery.parenthesized = p;
		sb.append(')');
		outputAlias(sb);
	}
}
