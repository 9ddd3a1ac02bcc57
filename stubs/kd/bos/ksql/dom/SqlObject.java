// Stand-in for the platform's class kd.bos.ksql.dom.SqlObject.
package kd.bos.ksql.dom;

import java.io.Serializable;

import kd.bos.ksql.visitor.ASTVisitor;

public abstract class SqlObject implements Serializable {

	public <T> T accept(ASTVisitor<? extends T> visitor) {
		return visitor.visit(this);
	}

	// Prints the node as SQL (KSQL, or the dialect TransUtil is translating to).
	public void output(StringBuilder sb) {
		sb.append(toString());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		output(sb);
		return sb.toString();
	}
}
