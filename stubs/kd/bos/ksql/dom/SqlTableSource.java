// Stand-in for the platform's class kd.bos.ksql.dom.SqlTableSource.
package kd.bos.ksql.dom;

import kd.bos.ksql.TransUtil;

public class SqlTableSource extends SqlTableSourceBase {
	public String name;

	public SqlTableSource(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	@Override
	public void output(StringBuilder sb) {
		sb.append(TransUtil.identifier(name));
		outputAlias(sb);
	}
}
