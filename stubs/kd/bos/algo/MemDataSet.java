// Stand-in for the platform's class kd.bos.algo.MemDataSet.
// A DataSet holding its rows in memory.
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

public class MemDataSet implements DataSet {
	private final RowMeta rowMeta;
	private final List<Object[]> rows;
	private int cursor;

	public MemDataSet(RowMeta rowMeta, List<Object[]> rows) {
		this.rowMeta = rowMeta;
		this.rows = rows;
	}

	// Reads every row of a JDBC result (the caller closes it); at most maxRows rows when maxRows >= 0.
	public static MemDataSet of(ResultSet rs, String[] aliases, int maxRows) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		int n = md.getColumnCount();
		Field[] fields = new Field[n];
		for (int i = 0; i < n; i++) {
			String label = aliases != null && i < aliases.length ? aliases[i] : md.getColumnLabel(i + 1);
			fields[i] = new Field(label, DataType.fromSqlType(md.getColumnType(i + 1)));
		}
		List<Object[]> rows = new ArrayList<>();
		while ((maxRows < 0 || rows.size() < maxRows) && rs.next()) {
			Object[] row = new Object[n];
			for (int i = 0; i < n; i++) {
				row[i] = rs.getObject(i + 1);
			}
			rows.add(row);
		}
		return new MemDataSet(new RowMeta(fields), rows);
	}

	@Override
	public RowMeta getRowMeta() {
		return rowMeta;
	}

	@Override
	public boolean hasNext() {
		return cursor < rows.size();
	}

	@Override
	public Row next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return new MemRow(rowMeta, rows.get(cursor++));
	}

	@Override
	public Iterator<Row> iterator() {
		return this;
	}

	@Override
	public void close() {
		cursor = rows.size();
	}

	private List<Object[]> remaining() {
		List<Object[]> rest = new ArrayList<>(rows.subList(cursor, rows.size()));
		cursor = rows.size();
		return rest;
	}

	@Override
	public JoinDataSet leftJoin(DataSet other) {
		return new Join(this, other, true, false);
	}

	@Override
	public JoinDataSet fullJoin(DataSet other) {
		return new Join(this, other, true, true);
	}

	@Override
	public JoinDataSet join(DataSet other) {
		return new Join(this, other, false, false);
	}

	private static List<Object[]> drain(DataSet ds) {
		if (ds instanceof MemDataSet) {
			return ((MemDataSet) ds).remaining();
		}
		List<Object[]> out = new ArrayList<>();
		int n = ds.getRowMeta().getFieldCount();
		while (ds.hasNext()) {
			Row r = ds.next();
			Object[] row = new Object[n];
			for (int i = 0; i < n; i++) {
				row[i] = r.get(i);
			}
			out.add(row);
		}
		return out;
	}

	private static final class Join implements JoinDataSet {
		private final DataSet left;
		private final DataSet right;
		private final boolean keepLeft;
		private final boolean keepRight;
		private final List<String[]> on = new ArrayList<>();
		private String[] leftFields;
		private String[] rightFields;

		Join(DataSet left, DataSet right, boolean keepLeft, boolean keepRight) {
			this.left = left;
			this.right = right;
			this.keepLeft = keepLeft;
			this.keepRight = keepRight;
		}

		@Override
		public JoinDataSet on(String leftField, String rightField) {
			on.add(new String[] { leftField, rightField });
			return this;
		}

		@Override
		public JoinDataSet select(String[] leftFields, String[] rightFields) {
			this.leftFields = leftFields;
			this.rightFields = rightFields;
			return this;
		}

		@Override
		public DataSet finish() {
			RowMeta lm = left.getRowMeta();
			RowMeta rm = right.getRowMeta();
			String[] lf = leftFields != null ? leftFields : lm.getFieldNames();
			String[] rf = rightFields != null ? rightFields : rm.getFieldNames();
			int[] li = new int[lf.length];
			int[] ri = new int[rf.length];
			Field[] fields = new Field[lf.length + rf.length];
			for (int i = 0; i < lf.length; i++) {
				li[i] = lm.getFieldIndex(lf[i], true);
				fields[i] = lm.getField(li[i]);
			}
			for (int i = 0; i < rf.length; i++) {
				ri[i] = rm.getFieldIndex(rf[i], true);
				fields[lf.length + i] = rm.getField(ri[i]);
			}
			int[] lk = new int[on.size()];
			int[] rk = new int[on.size()];
			for (int i = 0; i < on.size(); i++) {
				lk[i] = lm.getFieldIndex(on.get(i)[0], true);
				rk[i] = rm.getFieldIndex(on.get(i)[1], true);
			}
			List<Object[]> lrows = drain(left);
			List<Object[]> rrows = drain(right);
			Map<List<Object>, List<Integer>> index = new HashMap<>();
			for (int i = 0; i < rrows.size(); i++) {
				index.computeIfAbsent(key(rrows.get(i), rk), k -> new ArrayList<>()).add(i);
			}
			Set<Integer> matchedRight = new LinkedHashSet<>();
			List<Object[]> out = new ArrayList<>();
			for (Object[] l : lrows) {
				List<Integer> matches = index.get(key(l, lk));
				if (matches == null || matches.isEmpty()) {
					if (keepLeft) {
						out.add(combine(l, li, null, ri));
					}
					continue;
				}
				for (Integer m : matches) {
					matchedRight.add(m);
					out.add(combine(l, li, rrows.get(m), ri));
				}
			}
			if (keepRight) {
				for (int i = 0; i < rrows.size(); i++) {
					if (!matchedRight.contains(i)) {
						Object[] r = rrows.get(i);
						Object[] row = combine(null, li, r, ri);
						// the join keys of unmatched right rows fill the selected left key columns
						for (int k = 0; k < lk.length; k++) {
							for (int j = 0; j < li.length; j++) {
								if (li[j] == lk[k]) {
									row[j] = r[rk[k]];
								}
							}
						}
						out.add(row);
					}
				}
			}
			left.close();
			right.close();
			return new MemDataSet(new RowMeta(fields), out);
		}

		private static List<Object> key(Object[] row, int[] cols) {
			List<Object> k = new ArrayList<>(cols.length);
			for (int c : cols) {
				Object v = row[c];
				k.add(v instanceof Number ? (Object) new BigDecimal(v.toString()).stripTrailingZeros() : v);
			}
			return k;
		}

		private static Object[] combine(Object[] l, int[] li, Object[] r, int[] ri) {
			Object[] row = new Object[li.length + ri.length];
			for (int i = 0; i < li.length; i++) {
				row[i] = l == null ? null : l[li[i]];
			}
			for (int i = 0; i < ri.length; i++) {
				row[li.length + i] = r == null ? null : r[ri[i]];
			}
			return row;
		}
	}

	private static final class MemRow implements Row {
		private final RowMeta meta;
		private final Object[] values;

		MemRow(RowMeta meta, Object[] values) {
			this.meta = meta;
			this.values = values;
		}

		@Override
		public Object get(int index) {
			return values[index];
		}

		@Override
		public Object get(String field) {
			return values[meta.getFieldIndex(field, true)];
		}

		@Override
		public String getString(String field) {
			Object v = get(field);
			if (v instanceof byte[]) {
				return new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8);
			}
			if (v instanceof java.sql.Clob) {
				try {
					java.sql.Clob c = (java.sql.Clob) v;
					return c.getSubString(1, (int) c.length());
				} catch (SQLException e) {
					throw new IllegalStateException(e);
				}
			}
			return v == null ? null : v.toString();
		}

		@Override
		public Boolean getBoolean(String field) {
			Object v = get(field);
			if (v == null || v instanceof Boolean) {
				return (Boolean) v;
			}
			if (v instanceof Number) {
				return ((Number) v).intValue() != 0;
			}
			String s = v.toString().trim();
			return "1".equals(s) || "true".equalsIgnoreCase(s);
		}

		@Override
		public Long getLong(String field) {
			Object v = get(field);
			return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
		}

		@Override
		public Integer getInteger(String field) {
			Object v = get(field);
			return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
		}

		@Override
		public Double getDouble(String field) {
			Object v = get(field);
			return v == null ? null : v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString().trim());
		}

		@Override
		public BigDecimal getBigDecimal(String field) {
			Object v = get(field);
			return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
		}

		@Override
		public Date getDate(String field) {
			Object v = get(field);
			if (v instanceof java.time.LocalDate) {
				return java.sql.Date.valueOf((java.time.LocalDate) v);
			}
			if (v instanceof java.time.LocalDateTime) {
				return Timestamp.valueOf((java.time.LocalDateTime) v);
			}
			return (Date) v;
		}

		@Override
		public Timestamp getTimestamp(String field) {
			Object v = get(field);
			if (v == null || v instanceof Timestamp) {
				return (Timestamp) v;
			}
			if (v instanceof java.time.LocalDateTime) {
				return Timestamp.valueOf((java.time.LocalDateTime) v);
			}
			if (v instanceof Date) {
				return new Timestamp(((Date) v).getTime());
			}
			if (v instanceof java.time.LocalTime) {
				return Timestamp.valueOf(((java.time.LocalTime) v).atDate(java.time.LocalDate.of(1970, 1, 1)));
			}
			return Timestamp.valueOf(v.toString());
		}

		@Override
		public String toString() {
			return java.util.Arrays.toString(values) + Objects.hashCode(meta);
		}
	}
}
