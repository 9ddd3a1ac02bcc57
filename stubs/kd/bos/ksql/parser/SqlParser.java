// Stand-in for the platform's class kd.bos.ksql.parser.SqlParser.
// Parses a list of KSQL statements (SELECTs).
package kd.bos.ksql.parser;

import java.util.List;

import kd.bos.ksql.dom.stmt.SqlSelectStmt;
import kd.bos.ksql.exception.ParserException;

public class SqlParser extends SqlExprParser {

	public SqlParser(Lexer lexer) {
		super(lexer);
	}

	public List parseStmtList() throws ParserException {
		init();
		List stmts = newList();
		while (true) {
			while (acceptOp(";")) {
				// empty statement
			}
			if (atEnd()) {
				break;
			}
			if (!peek().isKeyword("SELECT") && !peek().isOp("(")) {
				throw new ParserException("unsupported statement, only SELECT is supported: " + lexer.getSql());
			}
			stmts.add(new SqlSelectStmt(parseSelectBase()));
			if (!atEnd() && !peek().isOp(";")) {
				throw unexpected("';' or end of text");
			}
		}
		if (stmts.isEmpty()) {
			throw new ParserException("no statement in: " + lexer.getSql());
		}
		return stmts;
	}
}
