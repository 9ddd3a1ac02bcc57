// Stand-in for the platform's class kd.bos.mservice.qing.util.DatasetUtil.
package kd.bos.mservice.qing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.MemDataSet;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;

public class DatasetUtil {

	private DatasetUtil() {
	}

	// One row per primary key: each other field holds the distinct values of that key's rows, joined with ','.
	public static DataSet reduceMultiBasedata(DataSet dataSet, String priKey) {
		RowMeta rowMeta = dataSet.getRowMeta();
		String[] names = rowMeta.getFieldNames();
		Map<Object, List<Set<Object>>> groups = new LinkedHashMap<>();
		try {
			while (dataSet.hasNext()) {
				Row row = dataSet.next();
				Object key = row.get(priKey);
				List<Set<Object>> values = groups.computeIfAbsent(key, k -> {
					List<Set<Object>> list = new ArrayList<>(names.length);
					for (int i = 0; i < names.length; i++) {
						list.add(new LinkedHashSet<>());
					}
					return list;
				});
				for (int i = 0; i < names.length; i++) {
					Object value = row.get(i);
					if (value != null) {
						values.get(i).add(value);
					}
				}
			}
		} finally {
			dataSet.close();
		}
		List<Object[]> rows = new ArrayList<>(groups.size());
		for (Map.Entry<Object, List<Set<Object>>> group : groups.entrySet()) {
			Object[] data = new Object[names.length];
			for (int i = 0; i < names.length; i++) {
				if (names[i].equalsIgnoreCase(priKey)) {
					data[i] = group.getKey();
				} else {
					StringBuilder joined = new StringBuilder();
					for (Object value : group.getValue().get(i)) {
						if (joined.length() > 0) {
							joined.append(',');
						}
						joined.append(value);
					}
					data[i] = group.getValue().get(i).isEmpty() ? null : joined.toString();
				}
			}
			rows.add(data);
		}
		return new MemDataSet(rowMeta, rows);
	}
}
