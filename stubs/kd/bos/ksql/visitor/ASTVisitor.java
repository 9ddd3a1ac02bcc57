// Stand-in for the platform's class kd.bos.ksql.visitor.ASTVisitor.
package kd.bos.ksql.visitor;

import kd.bos.ksql.dom.SqlObject;

public interface ASTVisitor<T> {
	T visit(SqlObject node);
}
