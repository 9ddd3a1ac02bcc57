// Stand-in for the platform's class kd.bos.ksql.dom.SqlSelectBase.
package kd.bos.ksql.dom;

import java.util.ArrayList;
import java.util.List;

public abstract class SqlSelectBase extends SqlObject {
	public List orderBy = new ArrayList();
	public boolean parenthesized;

	@Override
	public final void output(StringBuilder sb) {
		if (parenthesized) {
			sb.append('(');
			outputBody(sb);
			sb.append(')');
		} else {
			outputBody(sb);
		}
	}

	protected abstract void outputBody(StringBuilder sb);

	protected void outputOrderBy(StringBuilder sb) {
		if (orderBy != null && !orderBy.isEmpty()) {
			sb.append(" ORDER BY ");
			for (int i = 0; i < orderBy.size(); i++) {
				if (i > 0) {
					sb.append(", ");
				}
				((SqlOrderByItem) orderBy.get(i)).output(sb);
			}
		}
	}
}
