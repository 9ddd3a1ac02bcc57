// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.expans.model.resultset.ResultSetFactory.
package com.dornemex.cosmic.ctrl.kds.expans.model.resultset;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.filesystem.manager.model.ExtMetaInfo;

public class ResultSetFactory {
	private ResultSetFactory() {
	}

	public static ResultSet create(AbstractResultSetStub stub) {
		return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class }, stub);
	}

	public static ResultSet createQSResultSet(ExtMetaInfo metaInfo, int qsRows, int totalRows, List<String> qsFileNames) {
		return create(new QSResultSetStub(metaInfo, qsRows, totalRows, qsFileNames));
	}

	public static ResultSet createMemResultSet(ExtMetaInfo metaInfo, Object[] rows) {
		return create(new MemResultSetStub(metaInfo, rows));
	}

	// The first DesignerVO names the columns, each following one is a row (its fields read by column name).
	public static ResultSet createResultSet(List<DesignerVO> list) {
		ExtMetaInfo metaInfo = new ExtMetaInfo();
		List<Object[]> rows = new ArrayList<>();
		if (list != null && !list.isEmpty()) {
			List<String> names = columnNames(list.get(0));
			for (String n : names) {
				metaInfo.addField(n, n, Types.VARCHAR);
			}
			for (int i = 1; i < list.size(); i++) {
				Object[] row = new Object[names.size()];
				for (int c = 0; c < names.size(); c++) {
					row[c] = call(list.get(i), "getFieldContent", names.get(c));
				}
				rows.add(row);
			}
		}
		return createMemResultSet(metaInfo, rows.toArray());
	}

	private static List<String> columnNames(Object vo) {
		List<String> names = new ArrayList<>();
		Object all = call(vo, "getColumnNames");
		if (all == null) {
			all = call(vo, "getFieldNames");
		}
		if (all instanceof Map) {
			all = ((Map<?, ?>) all).keySet();
		}
		if (all instanceof Collection) {
			for (Object o : (Collection<?>) all) {
				names.add(String.valueOf(o));
			}
		} else if (all instanceof Object[]) {
			for (Object o : (Object[]) all) {
				names.add(String.valueOf(o));
			}
		} else {
			Object count = call(vo, "getColumnCount");
			int n = count instanceof Number ? ((Number) count).intValue() : 0;
			for (int i = 0; i < n; i++) {
				names.add(String.valueOf(call(vo, "getColumnName", i)));
			}
		}
		return names;
	}

	private static Object call(Object target, String method, Object... args) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(target, args);
				} catch (ReflectiveOperationException | IllegalArgumentException e) {
					// try the next overload
				}
			}
		}
		return null;
	}
}
