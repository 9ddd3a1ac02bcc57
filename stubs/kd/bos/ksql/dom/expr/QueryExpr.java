// Stand-in for the platform's class kd.bos.ksql.dom.expr.QueryExpr.
// A scalar sub-query
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

public class QueryExpr extends SqlExpr {
	public SqlSelectBase subQuery;

	public QueryExpr(SqlSelectBase subQuery) {
		super(15);
		this.subQuery = subQuery;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		outputSub(sb, subQuery);
	}

	static void outputSub(StringBuilder sb, SqlSelectBase sub) {
		sb.append('(');
		boolean p = sub.parenthesized;
		sub.parenthesized = false;
		sub.output(sb);
		sub.parenthesized = p;
		sb.append(')');
	}
}
