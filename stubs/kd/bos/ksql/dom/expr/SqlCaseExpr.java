// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlCaseExpr.
package kd.bos.ksql.dom.expr;

import java.util.ArrayList;
import java.util.List;

public class SqlCaseExpr extends SqlExpr {
	public SqlExpr valueExpr;
	public List itemList = new ArrayList();
	public SqlExpr elseExpr;

	public SqlCaseExpr(SqlExpr valueExpr) {
		super(19);
		this.valueExpr = valueExpr;
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		sb.append("CASE");
		if (valueExpr != null) {
			sb.append(' ');
			valueExpr.output(sb);
		}
		for (Object o : itemList) {
			SqlCaseItem item = (SqlCaseItem) o;
			sb.append(" WHEN ");
			item.conditionExpr.output(sb);
			sb.append(" THEN ");
			item.valueExpr.output(sb);
		}
		if (elseExpr != null) {
			sb.append(" ELSE ");
			elseExpr.output(sb);
		}
		sb.append(" END");
	}
}
