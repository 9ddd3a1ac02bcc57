// Stand-in for the platform's class kd.bos.ksql.dom.stmt.SqlStmt.
package kd.bos.ksql.dom.stmt;

import kd.bos.ksql.dom.SqlObject;

public abstract class SqlStmt extends SqlObject {
}
