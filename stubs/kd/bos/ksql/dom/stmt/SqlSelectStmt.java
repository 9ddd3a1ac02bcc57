// Stand-in for the platform's class kd.bos.ksql.dom.stmt.SqlSelectStmt.
package kd.bos.ksql.dom.stmt;

import kd.bos.ksql.dom.SqlSelectBase;

public class SqlSelectStmt extends SqlStmt {
	public SqlSelectBase select;

	public SqlSelectStmt(SqlSelectBase select) {
		this.select = select;
	}

	@Override
	public void output(StringBuilder sb) {
		select.output(sb);
	}
}
