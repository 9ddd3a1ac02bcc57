// Stand-in for the platform's class kd.bos.ksql.parser.SqlExprParser.
// Parses KSQL expressions (and, through SqlParser, selects).
package kd.bos.ksql.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectBase;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlSubQueryTableSource;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.SqlUnionSelect;
import kd.bos.ksql.dom.expr.QueryExpr;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlBetweenExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOpExpr;
import kd.bos.ksql.dom.expr.SqlBinaryOperator;
import kd.bos.ksql.dom.expr.SqlCaseExpr;
import kd.bos.ksql.dom.expr.SqlCaseItem;
import kd.bos.ksql.dom.expr.SqlCastExpr;
import kd.bos.ksql.dom.expr.SqlCharExpr;
import kd.bos.ksql.dom.expr.SqlDateTimeExpr;
import kd.bos.ksql.dom.expr.SqlDoubleExpr;
import kd.bos.ksql.dom.expr.SqlExistsExpr;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.dom.expr.SqlInListExpr;
import kd.bos.ksql.dom.expr.SqlInSubQueryExpr;
import kd.bos.ksql.dom.expr.SqlIntExpr;
import kd.bos.ksql.dom.expr.SqlLongExpr;
import kd.bos.ksql.dom.expr.SqlMethodInvokeExpr;
import kd.bos.ksql.dom.expr.SqlNCharExpr;
import kd.bos.ksql.dom.expr.SqlNotExpr;
import kd.bos.ksql.dom.expr.SqlNullExpr;
import kd.bos.ksql.dom.expr.SqlUnaryExpr;
import kd.bos.ksql.dom.expr.SqlVarRefExpr;
import kd.bos.ksql.exception.ParserException;

public class SqlExprParser {
	private static final Set<String> RESERVED = new HashSet<>(Arrays.asList("SELECT", "FROM", "WHERE", "GROUP", "BY",
			"HAVING", "ORDER", "UNION", "ALL", "DISTINCT", "AS", "ON", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER",
			"CROSS", "AND", "OR", "NOT", "IN", "IS", "NULL", "LIKE", "BETWEEN", "EXISTS", "CASE", "WHEN", "THEN", "ELSE",
			"END", "ASC", "DESC", "TOP", "INTO", "ESCAPE", "WITH", "OVER"));

	protected final Lexer lexer;
	private List<Token> tokens;
	private int pos;

	public SqlExprParser(Lexer lexer) {
		this.lexer = lexer;
	}

	// Parses the whole text as one expression.
	public SqlExpr expr() throws ParserException {
		init();
		SqlExpr e = parseExpr();
		expectEnd();
		return e;
	}

	protected void init() throws ParserException {
		if (tokens == null) {
			tokens = lexer.tokens();
			pos = 0;
		}
	}

	protected Token peek() {
		return tokens.get(pos);
	}

	protected Token peek(int ahead) {
		return tokens.get(Math.min(pos + ahead, tokens.size() - 1));
	}

	protected Token next() {
		Token t = tokens.get(pos);
		if (t.kind != Token.Kind.EOF) {
			pos++;
		}
		return t;
	}

	protected boolean acceptKeyword(String kw) {
		if (peek().isKeyword(kw)) {
			pos++;
			return true;
		}
		return false;
	}

	protected boolean acceptOp(String op) {
		if (peek().isOp(op)) {
			pos++;
			return true;
		}
		return false;
	}

	protected void expectKeyword(String kw) throws ParserException {
		if (!acceptKeyword(kw)) {
			throw unexpected(kw);
		}
	}

	protected void expectOp(String op) throws ParserException {
		if (!acceptOp(op)) {
			throw unexpected("'" + op + "'");
		}
	}

	protected void expectEnd() throws ParserException {
		if (peek().kind != Token.Kind.EOF) {
			throw unexpected("end of text");
		}
	}

	protected ParserException unexpected(String expected) {
		Token t = peek();
		return new ParserException("syntax error: " + expected + " expected but found " + t + " at position " + t.pos
				+ " of: " + lexer.getSql());
	}

	protected static boolean isReserved(Token t) {
		return t.kind == Token.Kind.IDENT && RESERVED.contains(t.upper());
	}

	// ---- expressions ----

	protected SqlExpr parseExpr() throws ParserException {
		SqlExpr left = parseAnd();
		while (acceptKeyword("OR")) {
			left = new SqlBinaryOpExpr(left, SqlBinaryOperator.BooleanOr, parseAnd());
		}
		return left;
	}

	private SqlExpr parseAnd() throws ParserException {
		SqlExpr left = parseNot();
		while (acceptKeyword("AND")) {
			left = new SqlBinaryOpExpr(left, SqlBinaryOperator.BooleanAnd, parseNot());
		}
		return left;
	}

	private SqlExpr parseNot() throws ParserException {
		if (peek().isKeyword("NOT")) {
			if (peek(1).isKeyword("EXISTS")) {
				next();
				next();
				return new SqlExistsExpr(parseParenSelect(), true);
			}
			next();
			return new SqlNotExpr(parseNot());
		}
		return parsePredicate();
	}

	private SqlExpr parsePredicate() throws ParserException {
		SqlExpr left = parseAdditive();
		Token t = peek();
		if (t.kind == Token.Kind.OP) {
			int op = -1;
			switch (t.text) {
				case "=": op = SqlBinaryOperator.Equality; break;
				case "<>": op = SqlBinaryOperator.LessThanOrGreater; break;
				case "!=": op = SqlBinaryOperator.NotEqual; break;
				case "<": op = SqlBinaryOperator.LessThan; break;
				case ">": op = SqlBinaryOperator.GreaterThan; break;
				case "<=": op = SqlBinaryOperator.LessThanOrEqual; break;
				case ">=": op = SqlBinaryOperator.GreaterThanOrEqual; break;
				case "!<": op = SqlBinaryOperator.NotLessThan; break;
				case "!>": op = SqlBinaryOperator.NotGreaterThan; break;
				default: break;
			}
			if (op >= 0) {
				next();
				return new SqlBinaryOpExpr(left, op, parseAdditive());
			}
			return left;
		}
		boolean not = false;
		if (t.isKeyword("NOT") && (peek(1).isKeyword("IN") || peek(1).isKeyword("LIKE") || peek(1).isKeyword("BETWEEN"))) {
			next();
			not = true;
			t = peek();
		}
		if (t.isKeyword("IN")) {
			next();
			expectOp("(");
			if (peek().isKeyword("SELECT") || (peek().isOp("(") && startsSelect(1))) {
				SqlSelectBase sub = parseSelectBase();
				expectOp(")");
				return new SqlInSubQueryExpr(left, not, sub);
			}
			SqlInListExpr in = new SqlInListExpr(left, not);
			do {
				in.targetList.add(parseExpr());
			} while (acceptOp(","));
			expectOp(")");
			return in;
		}
		if (t.isKeyword("LIKE")) {
			next();
			SqlExpr right = parseAdditive();
			SqlBinaryOpExpr like = new SqlBinaryOpExpr(left, not ? SqlBinaryOperator.NotLike : SqlBinaryOperator.Like, right);
			if (acceptKeyword("ESCAPE")) {
				like.escape = parseAdditive();
			}
			return like;
		}
		if (t.isKeyword("BETWEEN")) {
			next();
			SqlExpr begin = parseAdditive();
			expectKeyword("AND");
			SqlExpr end = parseAdditive();
			return new SqlBetweenExpr(left, begin, end, not);
		}
		if (not) {
			throw unexpected("IN, LIKE or BETWEEN");
		}
		if (t.isKeyword("IS")) {
			next();
			boolean isNot = acceptKeyword("NOT");
			expectKeyword("NULL");
			return new SqlBinaryOpExpr(left, isNot ? SqlBinaryOperator.IsNot : SqlBinaryOperator.Is, new SqlNullExpr());
		}
		return left;
	}

	private SqlExpr parseAdditive() throws ParserException {
		SqlExpr left = parseMultiplicative();
		while (true) {
			int op;
			if (peek().isOp("+")) {
				op = SqlBinaryOperator.Add;
			} else if (peek().isOp("-")) {
				op = SqlBinaryOperator.Subtract;
			} else if (peek().isOp("||")) {
				op = SqlBinaryOperator.Concat;
			} else if (peek().isOp("&")) {
				op = SqlBinaryOperator.BitwiseAnd;
			} else if (peek().isOp("|")) {
				op = SqlBinaryOperator.BitwiseOr;
			} else if (peek().isOp("^")) {
				op = SqlBinaryOperator.BitwiseXor;
			} else {
				return left;
			}
			next();
			left = new SqlBinaryOpExpr(left, op, parseMultiplicative());
		}
	}

	private SqlExpr parseMultiplicative() throws ParserException {
		SqlExpr left = parseUnary();
		while (true) {
			int op;
			if (peek().isOp("*")) {
				op = SqlBinaryOperator.Multiply;
			} else if (peek().isOp("/")) {
				op = SqlBinaryOperator.Divide;
			} else if (peek().isOp("%")) {
				op = SqlBinaryOperator.Modulus;
			} else {
				return left;
			}
			next();
			left = new SqlBinaryOpExpr(left, op, parseUnary());
		}
	}

	private SqlExpr parseUnary() throws ParserException {
		if (peek().isOp("-") || peek().isOp("+") || peek().isOp("~")) {
			String op = next().text;
			Token t = peek();
			if (op.equals("-") && (t.kind == Token.Kind.INT || t.kind == Token.Kind.FLOAT)) {
				next();
				return number("-" + t.text, t.kind);
			}
			return new SqlUnaryExpr(op, parseUnary());
		}
		return parsePrimary();
	}

	private static SqlExpr number(String text, Token.Kind kind) {
		if (kind == Token.Kind.FLOAT) {
			return new SqlDoubleExpr(text);
		}
		try {
			long v = Long.parseLong(text);
			if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
				return new SqlIntExpr((int) v);
			}
			return new SqlLongExpr(v);
		} catch (NumberFormatException e) {
			return new SqlDoubleExpr(text);
		}
	}

	private boolean startsSelect(int ahead) {
		int i = ahead;
		while (peek(i).isOp("(")) {
			i++;
		}
		return peek(i).isKeyword("SELECT");
	}

	private SqlSelectBase parseParenSelect() throws ParserException {
		expectOp("(");
		SqlSelectBase sub = parseSelectBase();
		expectOp(")");
		return sub;
	}

	private SqlExpr parsePrimary() throws ParserException {
		Token t = peek();
		switch (t.kind) {
			case INT:
			case FLOAT:
				next();
				return number(t.text, t.kind);
			case STRING:
				next();
				return new SqlCharExpr(t.value);
			case NSTRING:
				next();
				return new SqlNCharExpr(t.value);
			case DATETIME:
				next();
				int kind = t.text.equals("d") ? SqlDateTimeExpr.DATE : t.text.equals("t") ? SqlDateTimeExpr.TIME
						: SqlDateTimeExpr.TIMESTAMP;
				return new SqlDateTimeExpr(kind, t.value);
			case VAR:
				next();
				return new SqlVarRefExpr(t.text);
			case OP:
				if (t.isOp("(")) {
					if (startsSelect(1)) {
						return new QueryExpr(parseParenSelect());
					}
					next();
					SqlExpr e = parseExpr();
					expectOp(")");
					e.parenthesized = true;
					return e;
				}
				if (t.isOp("?")) {
					next();
					return new SqlVarRefExpr("?");
				}
				if (t.isOp("*")) {
					next();
					return new SqlAllColumnExpr(null);
				}
				throw unexpected("an expression");
			case IDENT:
			case QIDENT:
				return parseNameOrCall();
			default:
				throw unexpected("an expression");
		}
	}

	private SqlExpr parseNameOrCall() throws ParserException {
		Token t = peek();
		if (t.isKeyword("NULL")) {
			next();
			return new SqlNullExpr();
		}
		if (t.isKeyword("EXISTS")) {
			next();
			return new SqlExistsExpr(parseParenSelect(), false);
		}
		if (t.isKeyword("CASE")) {
			next();
			return parseCase();
		}
		if (t.isKeyword("CAST") && peek(1).isOp("(")) {
			next();
			next();
			SqlExpr e = parseExpr();
			expectKeyword("AS");
			StringBuilder type = new StringBuilder(next().text);
			if (acceptOp("(")) {
				type.append('(').append(next().text);
				while (acceptOp(",")) {
					type.append(", ").append(next().text);
				}
				expectOp(")");
				type.append(')');
			}
			expectOp(")");
			return new SqlCastExpr(e, type.toString());
		}
		boolean reserved = isReserved(t);
		if (reserved && !(peek(1).isOp("(") && (t.isKeyword("LEFT") || t.isKeyword("RIGHT")))) {
			throw unexpected("an expression");
		}
		next();
		StringBuilder name = new StringBuilder(t.text);
		while (peek().isOp(".")) {
			Token after = peek(1);
			if (after.isOp("*")) {
				next();
				next();
				return new SqlAllColumnExpr(name.toString());
			}
			if (after.kind != Token.Kind.IDENT && after.kind != Token.Kind.QIDENT) {
				break;
			}
			next();
			name.append('.').append(next().text);
		}
		if (peek().isOp("(")) {
			next();
			SqlMethodInvokeExpr call = new SqlMethodInvokeExpr(name.toString());
			if (acceptOp(")")) {
				parseOver(call);
				return call;
			}
			if (acceptKeyword("DISTINCT")) {
				call.distinct = true;
			} else {
				acceptKeyword("ALL");
			}
			if (peek().isOp("*") && peek(1).isOp(")")) {
				next();
				call.allColumns = true;
			} else {
				do {
					call.parameters.add(parseExpr());
				} while (acceptOp(","));
			}
			expectOp(")");
			parseOver(call);
			return call;
		}
		return new SqlIdentifierExpr(name.toString());
	}

	// An analytic function's OVER ([PARTITION BY ...] [ORDER BY ...]).
	private void parseOver(SqlMethodInvokeExpr call) throws ParserException {
		if (!(peek().isKeyword("OVER") && peek(1).isOp("("))) {
			return;
		}
		next();
		next();
		call.over = true;
		if (acceptKeyword("PARTITION")) {
			expectKeyword("BY");
			do {
				call.partitionBy.add(parseExpr());
			} while (acceptOp(","));
		}
		if (acceptKeyword("ORDER")) {
			expectKeyword("BY");
			do {
				SqlExpr e = parseExpr();
				int mode = SqlOrderByItem.ASC;
				boolean explicit = false;
				if (acceptKeyword("DESC")) {
					mode = SqlOrderByItem.DESC;
					explicit = true;
				} else if (acceptKeyword("ASC")) {
					explicit = true;
				}
				SqlOrderByItem item = new SqlOrderByItem(e, mode);
				item.explicitMode = explicit;
				call.overOrderBy.add(item);
			} while (acceptOp(","));
		}
		expectOp(")");
	}

	private SqlExpr parseCase() throws ParserException {
		SqlExpr value = null;
		if (!peek().isKeyword("WHEN")) {
			value = parseExpr();
		}
		SqlCaseExpr c = new SqlCaseExpr(value);
		while (acceptKeyword("WHEN")) {
			SqlExpr cond = parseExpr();
			expectKeyword("THEN");
			c.itemList.add(new SqlCaseItem(cond, parseExpr()));
		}
		if (c.itemList.isEmpty()) {
			throw unexpected("WHEN");
		}
		if (acceptKeyword("ELSE")) {
			c.elseExpr = parseExpr();
		}
		expectKeyword("END");
		return c;
	}

	// ---- selects ----

	// A select, possibly a UNION of selects, with its ORDER BY.
	protected SqlSelectBase parseSelectBase() throws ParserException {
		SqlSelectBase left = parseSelectCore();
		while (acceptKeyword("UNION")) {
			int option = acceptKeyword("ALL") ? SqlUnionSelect.UNION_ALL : SqlUnionSelect.UNION;
			left = new SqlUnionSelect(left, parseSelectCore(), option);
		}
		if (peek().isKeyword("ORDER")) {
			if (!left.orderBy.isEmpty()) {
				throw unexpected("end of select");
			}
			next();
			expectKeyword("BY");
			do {
				SqlExpr e = parseExpr();
				int mode = SqlOrderByItem.ASC;
				boolean explicit = false;
				if (acceptKeyword("DESC")) {
					mode = SqlOrderByItem.DESC;
					explicit = true;
				} else if (acceptKeyword("ASC")) {
					explicit = true;
				}
				SqlOrderByItem item = new SqlOrderByItem(e, mode);
				item.explicitMode = explicit;
				left.orderBy.add(item);
			} while (acceptOp(","));
		}
		return left;
	}

	private SqlSelectBase parseSelectCore() throws ParserException {
		if (peek().isOp("(")) {
			next();
			SqlSelectBase inner = parseSelectBase();
			expectOp(")");
			inner.parenthesized = true;
			return inner;
		}
		expectKeyword("SELECT");
		SqlSelect select = new SqlSelect();
		if (acceptKeyword("DISTINCT")) {
			select.distinct = true;
		} else {
			acceptKeyword("ALL");
		}
		if (acceptKeyword("TOP")) {
			Token n = next();
			if (n.kind != Token.Kind.INT) {
				throw new ParserException("TOP needs a number: " + lexer.getSql());
			}
			select.top = Integer.parseInt(n.text);
		}
		do {
			SqlExpr e = parseExpr();
			String alias = null;
			if (acceptKeyword("AS")) {
				alias = parseAlias(true);
			} else if (isAliasToken(peek())) {
				alias = parseAlias(false);
			}
			select.selectList.add(new SqlSelectItem(e, alias));
			collectSubQueries(e, select.subQueries);
		} while (acceptOp(","));
		if (acceptKeyword("FROM")) {
			select.tableSource = parseTableSources();
		}
		if (acceptKeyword("WHERE")) {
			select.condition = parseExpr();
		}
		if (peek().isKeyword("GROUP")) {
			next();
			expectKeyword("BY");
			do {
				select.groupBy.add(parseExpr());
			} while (acceptOp(","));
		}
		if (acceptKeyword("HAVING")) {
			select.having = parseExpr();
		}
		return select;
	}

	private static void collectSubQueries(SqlExpr e, List subQueries) {
		if (e instanceof QueryExpr) {
			subQueries.add(((QueryExpr) e).subQuery);
		}
	}

	private boolean isAliasToken(Token t) {
		return (t.kind == Token.Kind.IDENT && !isReserved(t)) || t.kind == Token.Kind.QIDENT || t.kind == Token.Kind.STRING;
	}

	private String parseAlias(boolean required) throws ParserException {
		Token t = peek();
		if (isAliasToken(t)) {
			next();
			return t.kind == Token.Kind.STRING ? "'" + t.value.replace("'", "''") + "'" : t.text;
		}
		if (required) {
			throw unexpected("an alias");
		}
		return null;
	}

	private SqlTableSourceBase parseTableSources() throws ParserException {
		SqlTableSourceBase left = parseJoinedTable();
		while (acceptOp(",")) {
			left = new SqlJoinedTableSource(left, parseJoinedTable(), SqlJoinedTableSource.COMMA, null);
		}
		return left;
	}

	private SqlTableSourceBase parseJoinedTable() throws ParserException {
		SqlTableSourceBase left = parseTablePrimary();
		while (true) {
			int type;
			Token t = peek();
			if (t.isKeyword("JOIN")) {
				next();
				type = SqlJoinedTableSource.INNER;
			} else if (t.isKeyword("INNER")) {
				next();
				expectKeyword("JOIN");
				type = SqlJoinedTableSource.INNER;
			} else if (t.isKeyword("LEFT") || t.isKeyword("RIGHT") || t.isKeyword("FULL")) {
				next();
				acceptKeyword("OUTER");
				expectKeyword("JOIN");
				type = t.isKeyword("LEFT") ? SqlJoinedTableSource.LEFT_OUTER
						: t.isKeyword("RIGHT") ? SqlJoinedTableSource.RIGHT_OUTER : SqlJoinedTableSource.FULL_OUTER;
			} else if (t.isKeyword("CROSS")) {
				next();
				expectKeyword("JOIN");
				type = SqlJoinedTableSource.CROSS;
			} else {
				return left;
			}
			SqlTableSourceBase right = parseTablePrimary();
			SqlExpr on = null;
			if (type != SqlJoinedTableSource.CROSS) {
				expectKeyword("ON");
				on = parseExpr();
			}
			left = new SqlJoinedTableSource(left, right, type, on);
		}
	}

	private SqlTableSourceBase parseTablePrimary() throws ParserException {
		Token t = peek();
		if (t.isOp("(")) {
			if (startsSelect(1)) {
				next();
				SqlSelectBase sub = parseSelectBase();
				expectOp(")");
				String alias = acceptKeyword("AS") ? parseAlias(true) : parseAlias(false);
				return new SqlSubQueryTableSource(sub, alias);
			}
			next();
			SqlTableSourceBase inner = parseTableSources();
			expectOp(")");
			if (inner instanceof SqlJoinedTableSource) {
				((SqlJoinedTableSource) inner).parenthesized = true;
			}
			return inner;
		}
		if ((t.kind != Token.Kind.IDENT && t.kind != Token.Kind.QIDENT) || isReserved(t)) {
			throw unexpected("a table");
		}
		next();
		StringBuilder name = new StringBuilder(t.text);
		while (peek().isOp(".")) {
			next();
			Token part = next();
			if (part.kind != Token.Kind.IDENT && part.kind != Token.Kind.QIDENT) {
				throw unexpected("a name");
			}
			name.append('.').append(part.text);
		}
		String alias = acceptKeyword("AS") ? parseAlias(true) : parseAlias(false);
		if (peek().isKeyword("WITH") && peek(1).isOp("(")) {
			next();
			next();
			while (!peek().isOp(")") && peek().kind != Token.Kind.EOF) {
				next();
			}
			expectOp(")");
		}
		return new SqlTableSource(name.toString(), alias);
	}

	static String upper(String s) {
		return s.toUpperCase(Locale.ENGLISH);
	}

	protected boolean atEnd() {
		return peek().kind == Token.Kind.EOF;
	}

	protected static List newList() {
		return new ArrayList();
	}
}
