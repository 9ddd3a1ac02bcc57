// Stand-in for the platform's class kd.bos.ksql.dom.SqlSelect.
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.DbType;
import kd.bos.ksql.TransUtil;
import kd.bos.ksql.dom.expr.SqlExpr;

public class SqlSelect extends SqlSelectBase {
	public boolean distinct;
	public int top = -1;
	public List selectList = new ArrayList();
	public SqlTableSourceBase tableSource;
	public SqlExpr condition;
	public List groupBy = new ArrayList();
	public SqlExpr having;
	public List subQueries = new ArrayList();

	@Override
	protected void outputBody(StringBuilder sb) {
		DbType db = TransUtil.currentDbType();
		sb.append("SELECT ");
		if (distinct) {
			sb.append("DISTINCT ");
		}
		if (top >= 0 && (db == null || db == DbType.SQLSERVER)) {
			sb.append("TOP ").append(top).append(' ');
		}
		for (int i = 0; i < selectList.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			((SqlObject) selectList.get(i)).output(sb);
		}
		if (tableSource != null) {
			sb.append(" FROM ");
			tableSource.output(sb);
		}
		if (condition != null) {
			sb.append(" WHERE ");
			condition.output(sb);
		}
		if (groupBy != null && !groupBy.isEmpty()) {
			sb.append(" GROUP BY ");
			for (int i = 0; i < groupBy.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				((SqlObject) groupBy.get(i)).output(sb);
			}
		}
		if (having != null) {
			sb.append(" HAVING ");
			having.output(sb);
		}
		outputOrderBy(sb);
		if (top >= 0 && db != null && db != DbType.SQLSERVER) {
			if (db == DbType.ORACLE || db == DbType.DB2) {
				sb.append(" FETCH FIRST ").append(top).append(" ROWS ONLY");
			} else {
				sb.append(" LIMIT ").append(top);
			}
		}
	}
}
