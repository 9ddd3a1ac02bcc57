// Stand-in for the platform's class kd.bos.ksql.parser.Token.
package kd.bos.ksql.parser;

import java.util.Locale;

public final class Token {
	public enum Kind { IDENT, QIDENT, VAR, STRING, NSTRING, INT, FLOAT, DATETIME, OP, EOF }

	public final Kind kind;
	// raw source text (identifiers keep their quotes; strings keep nothing: see value)
	public final String text;
	// string content for STRING/NSTRING/DATETIME, the letters for a date-time kind in text
	public final String value;
	public final int pos;

	Token(Kind kind, String text, String value, int pos) {
		this.kind = kind;
		this.text = text;
		this.value = value;
		this.pos = pos;
	}

	public boolean isKeyword(String kw) {
		return kind == Kind.IDENT && text.equalsIgnoreCase(kw);
	}

	public boolean isOp(String op) {
		return kind == Kind.OP && text.equals(op);
	}

	public String upper() {
		return text.toUpperCase(Locale.ENGLISH);
	}

	@Override
	public String toString() {
		return kind == Kind.EOF ? "end of text" : "'" + text + "'";
	}
}
