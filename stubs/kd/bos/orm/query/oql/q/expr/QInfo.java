// Stand-in for the platform's class kd.bos.orm.query.oql.q.expr.QInfo.
// A parsed OQL select.
package kd.bos.orm.query.oql.q.expr;

import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.SqlParser;

public class QInfo {
	private final SqlSelectBase select;

	private QInfo(SqlSelectBase select) {
		this.select = select;
	}

	public static QInfo parse(String oql, boolean withEntityFilter) throws ParserException {
		java.util.List stmts = new SqlParser(new Lexer(oql)).parseStmtList();
		if (stmts.size() != 1) {
			throw new ParserException("one OQL select expected: " + oql);
		}
		return new QInfo(((SqlSelectStmt) stmts.get(0)).select);
	}

	public SqlSelectBase getSelect() {
		return select;
	}

	public int getTop() {
		return select instanceof SqlSelect ? ((SqlSelect) select).top : -1;
	}

	public void setTop(int top) {
		if (select instanceof SqlSelect) {
			((SqlSelect) select).top = top;
		}
	}

	@Override
	public String toString() {
		return select.toString();
	}
}
