// Stand-in for the platform's class kd.bos.orm.query.QFilter.
// A condition on an entity's field.
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

public class QFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String property;
	private final String cp;
	private final Object value;
	private final List<Object[]> nested = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp == null ? "=" : cp.trim().toLowerCase(Locale.ENGLISH);
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public String getCP() {
		return cp;
	}

	public Object getValue() {
		return value;
	}

	public QFilter and(QFilter other) {
		nested.add(new Object[] { "AND", other });
		return this;
	}

	public QFilter or(QFilter other) {
		nested.add(new Object[] { "OR", other });
		return this;
	}

	// The condition as SQL; column maps a property to its column, params receives the values to bind.
	public String toSql(Function<String, String> column, List<Object> params) {
		StringBuilder sb = new StringBuilder("(");
		String col = column.apply(property);
		switch (cp) {
			case "in":
			case "not in": {
				List<Object> values = values(value);
				if (values.isEmpty()) {
					sb.append(cp.equals("in") ? "1 = 0" : "1 = 1");
				} else {
					sb.append(col).append(cp.equals("in") ? " IN (" : " NOT IN (");
					for (int i = 0; i < values.size(); i++) {
						sb.append(i == 0 ? "?" : ", ?");
						params.add(values.get(i));
					}
					sb.append(')');
				}
				break;
			}
			case "is null":
			case "is not null":
				sb.append(col).append(' ').append(cp.toUpperCase(Locale.ENGLISH));
				break;
			case "=":
			case "!=":
			case "<>":
			case ">":
			case "<":
			case ">=":
			case "<=":
			case "like":
			case "not like":
				sb.append(col).append(' ').append(cp.toUpperCase(Locale.ENGLISH)).append(" ?");
				params.add(value);
				break;
			default:
				throw new IllegalArgumentException("unsupported compare type: " + cp);
		}
		for (Object[] n : nested) {
			sb.append(' ').append(n[0]).append(' ').append(((QFilter) n[1]).toSql(column, params));
		}
		return sb.append(')').toString();
	}

	private static List<Object> values(Object v) {
		List<Object> list = new ArrayList<>();
		if (v instanceof Collection) {
			list.addAll((Collection<?>) v);
		} else if (v != null && v.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(v); i++) {
				list.add(Array.get(v, i));
			}
		} else if (v != null) {
			list.add(v);
		}
		return list;
	}

	@Override
	public String toString() {
		return property + " " + cp + " " + value;
	}
}
