// Stand-in for the platform's class kd.bos.ksql.dom.SqlTableSourceBase.
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

import kd.bos.ksql.TransUtil;

public abstract class SqlTableSourceBase extends SqlObject {
	public String alias;
	public List subQueries = new ArrayList();

	protected void outputAlias(StringBuilder sb) {
		if (alias != null) {
			sb.append(' ').append(TransUtil.identifier(alias));
		}
	}
}
