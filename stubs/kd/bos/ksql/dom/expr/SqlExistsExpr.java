// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlExistsExpr.
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

public class SqlExistsExpr extends SqlExpr {
	public boolean not;
	public SqlSelectBase subQuery;

	public SqlExistsExpr(SqlSelectBase subQuery, boolean not) {
		super(14);
		this.subQuery = subQuery;
		this.not = not;
	}

	@Override
	public int precedence() {
		return 4;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append(not ? "NOT EXISTS " : "EXISTS ");
		QueryExpr.outputSub(sb, subQuery);
	}
}
