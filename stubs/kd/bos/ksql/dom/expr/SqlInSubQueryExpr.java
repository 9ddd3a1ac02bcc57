// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlInSubQueryExpr.
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.dom.SqlSelectBase;

public class SqlInSubQueryExpr extends SqlExpr {
	public SqlExpr expr;
	public boolean not;
	public SqlSelectBase subQuery;

	public SqlInSubQueryExpr(SqlExpr expr, boolean not, SqlSelectBase subQuery) {
		super(13);
		this.expr = expr;
		this.not = not;
		this.subQuery = subQuery;
	}

	@Override
	public int precedence() {
		return 4;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		child(sb, expr, expr.precedence() <= 4);
		sb.append(not ? " NOT IN " : " IN ");
		QueryExpr.outputSub(sb, subQuery);
	}
}
