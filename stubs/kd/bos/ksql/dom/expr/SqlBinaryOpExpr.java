// Stand-in for the platform's class kd.bos.ksql.dom.expr.SqlBinaryOpExpr.
package kd.bos.ksql.dom.expr;

import kd.bos.ksql.DbType;
import kd.bos.ksql.TransUtil;

public class SqlBinaryOpExpr extends SqlExpr {
	public SqlExpr left;
	public SqlExpr right;
	public int operator;
	public SqlExpr escape;

	public SqlBinaryOpExpr(SqlExpr left, int operator, SqlExpr right) {
		super(1);
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	@Override
	public int precedence() {
		return SqlBinaryOperator.precedence(operator);
	}

	@Override
	protected void outputBody(StringBuilder sb) {
		int p = precedence();
		DbType db = TransUtil.currentDbType();
		if (operator == SqlBinaryOperator.Concat && db == DbType.MYSQL) {
			sb.append("CONCAT(");
			left.output(sb);
			sb.append(", ");
			right.output(sb);
			sb.append(')');
			return;
		}
		child(sb, left, left.precedence() < p);
		String op = SqlBinaryOperator.toText(operator);
		if (operator == SqlBinaryOperator.Concat && db == DbType.SQLSERVER) {
			op = "+";
		} else if (db != null && operator == SqlBinaryOperator.NotEqual) {
			op = "<>";
		} else if (db != null && operator == SqlBinaryOperator.NotGreaterThan) {
			op = "<=";
		} else if (db != null && operator == SqlBinaryOperator.NotLessThan) {
			op = ">=";
		}
		sb.append(' ').append(op).append(' ');
		boolean assoc = operator == SqlBinaryOperator.BooleanAnd || operator == SqlBinaryOperator.BooleanOr;
		child(sb, right, assoc ? right.precedence() < p : right.precedence() <= p);
		if (escape != null) {
			sb.append(" ESCAPE ");
			escape.output(sb);
		}
	}
}
