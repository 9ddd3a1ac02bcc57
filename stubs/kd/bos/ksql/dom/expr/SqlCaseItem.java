// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlCaseItem.
package kd.bos.ksql.dom.expr;

import java.io.Serializable;

public class SqlCaseItem implements Serializable {
	public SqlExpr conditionExpr;
	public SqlExpr valueExpr;

	public SqlCaseItem(SqlExpr conditionExpr, SqlExpr valueExpr) {
		this.conditionExpr = conditionExpr;
		this.valueExpr = valueExpr;
	}
}
