// Stand-in for the platform's class kd.bos.ksql.parser.Lexer.
// Splits KSQL text into tokens.
package kd.bos.ksql.parser;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.exception.ParserException;

public class Lexer {
	private final String sql;
	private List<Token> tokens;

	public Lexer(String sql) {
		this.sql = sql == null ? "" : sql;
	}

	public String getSql() {
		return sql;
	}

	List<Token> tokens() throws ParserException {
		if (tokens == null) {
			tokens = scan();
		}
		return tokens;
	}

	private ParserException error(String msg, int pos) {
		return new ParserException(msg + " at position " + pos + " of: " + sql);
	}

	private static boolean identStart(char c) {
		return Character.isLetter(c) || c == '_' || c == '#' || c == '$';
	}

	private static boolean identPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$';
	}

	private List<Token> scan() throws ParserException {
		List<Token> out = new ArrayList<>();
		String s = sql;
		int n = s.length();
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
				while (i < n && s.charAt(i) != '\n') {
					i++;
				}
			} else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
				int end = s.indexOf("*/", i + 2);
				if (end < 0) {
					throw error("unclosed comment", i);
				}
				i = end + 2;
			} else if (c == '\'') {
				int[] endHolder = new int[1];
				String v = readString(i, endHolder);
				out.add(new Token(Token.Kind.STRING, s.substring(i, endHolder[0]), v, i));
				i = endHolder[0];
			} else if ((c == 'N' || c == 'n') && i + 1 < n && s.charAt(i + 1) == '\'') {
				int[] endHolder = new int[1];
				String v = readString(i + 1, endHolder);
				out.add(new Token(Token.Kind.NSTRING, s.substring(i, endHolder[0]), v, i));
				i = endHolder[0];
			} else if (c == '"' || c == '[' || c == '`') {
				char close = c == '[' ? ']' : c;
				int end = s.indexOf(close, i + 1);
				if (end < 0) {
					throw error("unclosed quoted name", i);
				}
				out.add(new Token(Token.Kind.QIDENT, s.substring(i, end + 1), s.substring(i + 1, end), i));
				i = end + 1;
			} else if (c == '{') {
				int j = i + 1;
				while (j < n && Character.isWhitespace(s.charAt(j))) {
					j++;
				}
				int k = j;
				while (k < n && Character.isLetter(s.charAt(k))) {
					k++;
				}
				String kind = s.substring(j, k).toLowerCase();
				if (!kind.equals("ts") && !kind.equals("d") && !kind.equals("t")) {
					throw error("unexpected '{'", i);
				}
				while (k < n && Character.isWhitespace(s.charAt(k))) {
					k++;
				}
				if (k >= n || s.charAt(k) != '\'') {
					throw error("date-time literal needs a quoted value", i);
				}
				int[] endHolder = new int[1];
				String v = readString(k, endHolder);
				k = endHolder[0];
				while (k < n && Character.isWhitespace(s.charAt(k))) {
					k++;
				}
				if (k >= n || s.charAt(k) != '}') {
					throw error("unclosed date-time literal", i);
				}
				out.add(new Token(Token.Kind.DATETIME, kind, v, i));
				i = k + 1;
			} else if (c == '@') {
				int j = i + 1;
				while (j < n && identPart(s.charAt(j))) {
					j++;
				}
				if (j == i + 1) {
					throw error("variable name expected after '@'", i);
				}
				out.add(new Token(Token.Kind.VAR, s.substring(i, j), null, i));
				i = j;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
				int j = i;
				boolean real = false;
				while (j < n && Character.isDigit(s.charAt(j))) {
					j++;
				}
				if (j < n && s.charAt(j) == '.' && (j + 1 >= n || !identStart(s.charAt(j + 1)))) {
					real = true;
					j++;
					while (j < n && Character.isDigit(s.charAt(j))) {
						j++;
					}
				}
				if (j < n && (s.charAt(j) == 'e' || s.charAt(j) == 'E')) {
					int k = j + 1;
					if (k < n && (s.charAt(k) == '+' || s.charAt(k) == '-')) {
						k++;
					}
					if (k < n && Character.isDigit(s.charAt(k))) {
						real = true;
						j = k;
						while (j < n && Character.isDigit(s.charAt(j))) {
							j++;
						}
					}
				}
				if (j < n && identStart(s.charAt(j))) {
					// names such as 0xx1xx are not numbers
					while (j < n && identPart(s.charAt(j))) {
						j++;
					}
					out.add(new Token(Token.Kind.IDENT, s.substring(i, j), null, i));
				} else {
					out.add(new Token(real ? Token.Kind.FLOAT : Token.Kind.INT, s.substring(i, j), null, i));
				}
				i = j;
			} else if (identStart(c)) {
				int j = i + 1;
				while (j < n && identPart(s.charAt(j))) {
					j++;
				}
				out.add(new Token(Token.Kind.IDENT, s.substring(i, j), null, i));
				i = j;
			} else {
				String two = i + 1 < n ? s.substring(i, i + 2) : "";
				if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("!<")
						|| two.equals("!>") || two.equals("||")) {
					out.add(new Token(Token.Kind.OP, two, null, i));
					i += 2;
				} else if ("()=<>+-*/%,.;?&|^~".indexOf(c) >= 0) {
					out.add(new Token(Token.Kind.OP, String.valueOf(c), null, i));
					i++;
				} else {
					throw error("unexpected character '" + c + "'", i);
				}
			}
		}
		out.add(new Token(Token.Kind.EOF, "", null, n));
		return out;
	}

	private String readString(int start, int[] endHolder) throws ParserException {
		StringBuilder sb = new StringBuilder();
		int i = start + 1;
		int n = sql.length();
		while (true) {
			if (i >= n) {
				throw error("unclosed string", start);
			}
			char c = sql.charAt(i);
			if (c == '\'') {
				if (i + 1 < n && sql.charAt(i + 1) == '\'') {
					sb.append('\'');
					i += 2;
					continue;
				}
				endHolder[0] = i + 1;
				return sb.toString();
			}
			sb.append(c);
			i++;
		}
	}
}
