// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlBinaryOperator.
// Operator codes of SqlBinaryOpExpr
package kd.bos.ksql.dom.expr;

public final class SqlBinaryOperator {
	public static final int Add = 0;
	public static final int Assignment = 1;
	public static final int BitwiseAnd = 2;
	public static final int BitwiseNot = 3;
	public static final int BitwiseOr = 4;
	public static final int BitwiseXor = 5;
	public static final int Divide = 6;
	public static final int BooleanAnd = 7;
	public static final int BooleanOr = 8;
	public static final int Concat = 9;
	public static final int Equality = 10;
	public static final int GreaterThan = 11;
	public static final int GreaterThanOrEqual = 12;
	public static final int Is = 13;
	public static final int LessThan = 14;
	public static final int LessThanOrEqual = 15;
	public static final int LessThanOrGreater = 16;
	public static final int Like = 18;
	public static final int Modulus = 19;
	public static final int Multiply = 20;
	public static final int NotEqual = 21;
	public static final int NotGreaterThan = 22;
	public static final int NotLessThan = 23;
	public static final int Subtract = 24;
	public static final int NotLike = 40;
	public static final int IsNot = 41;

	private SqlBinaryOperator() {
	}

	public static String toText(int op) {
		switch (op) {
			case Add: return "+";
			case Assignment: return "=";
			case BitwiseAnd: return "&";
			case BitwiseNot: return "~";
			case BitwiseOr: return "|";
			case BitwiseXor: return "^";
			case Divide: return "/";
			case BooleanAnd: return "AND";
			case BooleanOr: return "OR";
			case Concat: return "||";
			case Equality: return "=";
			case GreaterThan: return ">";
			case GreaterThanOrEqual: return ">=";
			case Is: return "IS";
			case LessThan: return "<";
			case LessThanOrEqual: return "<=";
			case LessThanOrGreater: return "<>";
			case Like: return "LIKE";
			case Modulus: return "%";
			case Multiply: return "*";
			case NotEqual: return "!=";
			case NotGreaterThan: return "!>";
			case NotLessThan: return "!<";
			case Subtract: return "-";
			case NotLike: return "NOT LIKE";
			case IsNot: return "IS NOT";
			default: throw new IllegalArgumentException("unknown binary operator " + op);
		}
	}

	public static int precedence(int op) {
		switch (op) {
			case BooleanOr: return 1;
			case BooleanAnd: return 2;
			case Add: case Subtract: case Concat: case BitwiseOr: case BitwiseXor: case BitwiseAnd: return 5;
			case Multiply: case Divide: case Modulus: return 6;
			default: return 4;
		}
	}
}
