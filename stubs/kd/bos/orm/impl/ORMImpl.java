// Stand-in for the platform's class kd.bos.orm.impl.ORMImpl.
// Runs entity queries on the platform database. An entity
// of the platform metadata (see MetadataServiceImpl) is read from its table, entries joined in; fields are named as
// the entity names them ("name", "entry.qty", "id", "basedata.id"). A name the metadata does not know is taken as a
// table, its fields as columns.
package kd.bos.orm.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.MemDataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDException;
import kd.bos.ksql.DbType;
import kd.bos.ksql.TransUtil;
import kd.bos.ksql.dom.SqlJoinedTableSource;
import kd.bos.ksql.dom.SqlOrderByItem;
import kd.bos.ksql.dom.SqlSelect;
import kd.bos.ksql.dom.SqlSelectItem;
import kd.bos.ksql.dom.SqlTableSource;
import kd.bos.ksql.dom.SqlTableSourceBase;
import kd.bos.ksql.dom.expr.SqlAllColumnExpr;
import kd.bos.ksql.dom.expr.SqlCaseItem;
import kd.bos.ksql.dom.expr.SqlExpr;
import kd.bos.ksql.dom.expr.SqlIdentifierExpr;
import kd.bos.ksql.exception.ParserException;
import kd.bos.ksql.parser.Lexer;
import kd.bos.ksql.parser.SqlExprParser;
import kd.bos.orm.ORM;
import kd.bos.orm.ORMOptimization;
import kd.bos.orm.query.Distinctable;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.oql.q.expr.QInfo;

public class ORMImpl implements ORM {
	private final ORMOptimization optimization = new ORMOptimization();

	@Override
	public ORMOptimization optimization() {
		return optimization;
	}

	@Override
	public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys,
			int top) {
		return queryDataSet(algoKey, entityName, selectFields, filters, orderBys, top, null);
	}

	@Override
	public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters, String orderBys,
			int top, Distinctable distinctable) {
		Mapper mapper = new Mapper(entityName);
		List<String> cols = new ArrayList<>();
		List<String> aliases = new ArrayList<>();
		for (String spec : split(selectFields)) {
			String[] parts = spec.split("(?i)\\s+as\\s+");
			String name = parts[0].trim();
			String alias = parts.length > 1 ? parts[1].trim() : name;
			if (aliases.contains(alias)) {
				throw new IllegalArgumentException("duplicate field \"" + alias + "\"");
			}
			String col = mapper.column(name);
			if (col == null) {
				throw new IllegalArgumentException("entity " + entityName + " has no field " + name);
			}
			cols.add(col + " AS \"" + alias + "\"");
			aliases.add(alias);
		}
		if (cols.isEmpty()) {
			throw new IllegalArgumentException("no field selected from " + entityName);
		}
		List<Object> params = new ArrayList<>();
		StringBuilder where = new StringBuilder();
		if (filters != null) {
			for (QFilter f : filters) {
				if (f == null) {
					continue;
				}
				where.append(where.length() == 0 ? " WHERE " : " AND ");
				where.append(f.toSql(n -> {
					String c = mapper.column(n);
					if (c == null) {
						throw new IllegalArgumentException("entity " + entityName + " has no field " + n);
					}
					return c;
				}, params));
			}
		}
		StringBuilder order = new StringBuilder();
		for (String spec : split(orderBys)) {
			String[] parts = spec.split("\\s+");
			String col = mapper.column(parts[0]);
			order.append(order.length() == 0 ? " ORDER BY " : ", ").append(col == null ? parts[0] : col);
			if (parts.length > 1) {
				order.append(' ').append(parts[1].toUpperCase(Locale.ENGLISH).startsWith("DESC") ? "DESC" : "ASC");
			}
		}
		String sql = "SELECT " + String.join(", ", cols) + " FROM " + mapper.from() + where + order;
		return run(sql, params.toArray(), top, aliases.toArray(new String[0]));
	}

	@Override
	public DataSet queryDataSet(String algoKey, String oql, Object[] params) {
		QInfo info;
		try {
			info = QInfo.parse(oql, false);
		} catch (ParserException e) {
			throw new KDException("cannot parse OQL: " + e.getMessage(), e);
		}
		int top = info.getTop();
		info.setTop(-1);
		String[] aliases = null;
		if (info.getSelect() instanceof SqlSelect && ((SqlSelect) info.getSelect()).tableSource instanceof SqlTableSource) {
			SqlSelect select = (SqlSelect) info.getSelect();
			Mapper mapper = new Mapper(((SqlTableSource) select.tableSource).name);
			if (mapper.type != null) {
				aliases = rewrite(select, mapper);
			}
		}
		String sql;
		try {
			sql = TransUtil.translate(info.toString(), DbType.H2.getValue());
		} catch (Exception e) {
			throw new KDException("cannot translate OQL: " + e.getMessage(), e);
		}
		return run(sql, params, top, aliases);
	}

	private static String[] rewrite(SqlSelect select, Mapper mapper) {
		List<SqlSelectItem> items = new ArrayList<>();
		List<String> aliases = new ArrayList<>();
		for (Object o : select.selectList) {
			SqlSelectItem item = (SqlSelectItem) o;
			if (item.expr instanceof SqlAllColumnExpr) {
				for (String name : mapper.allFields()) {
					items.add(new SqlSelectItem(new SqlIdentifierExpr(name), null));
				}
			} else {
				items.add(item);
			}
		}
		for (SqlSelectItem item : items) {
			String alias = item.alias;
			if (alias == null && item.expr instanceof SqlIdentifierExpr) {
				alias = ((SqlIdentifierExpr) item.expr).value;
				if (mapper.column(alias) == null) {
					throw new IllegalArgumentException("entity " + mapper.entityName + " has no field " + alias);
				}
			}
			if (alias != null) {
				String plain = unquote(alias);
				if (aliases.contains(plain)) {
					throw new IllegalArgumentException("duplicate field \"" + plain + "\"");
				}
				item.alias = "\"" + plain + "\"";
				aliases.add(plain);
			} else {
				aliases.add(null);
			}
			mapExpr(item.expr, mapper);
		}
		select.selectList = new ArrayList<>(items);
		mapExpr(select.condition, mapper);
		mapExpr(select.having, mapper);
		for (Object g : select.groupBy) {
			mapExpr((SqlExpr) g, mapper);
		}
		for (Object ob : select.orderBy) {
			mapExpr(((SqlOrderByItem) ob).expr, mapper);
		}
		select.tableSource = mapper.tableSource();
		return aliases.contains(null) ? null : aliases.toArray(new String[0]);
	}

	private static String unquote(String s) {
		if (s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'')) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	// Replaces, in place, every field name of the expression by its column.
	private static void mapExpr(Object node, Mapper mapper) {
		if (node == null) {
			return;
		}
		if (node instanceof SqlIdentifierExpr) {
			SqlIdentifierExpr id = (SqlIdentifierExpr) node;
			String col = mapper.column(id.value);
			if (col != null) {
				id.value = col;
			}
			return;
		}
		if (node instanceof List) {
			for (Object o : (List<?>) node) {
				mapExpr(o, mapper);
			}
			return;
		}
		if (node instanceof SqlCaseItem) {
			mapExpr(((SqlCaseItem) node).conditionExpr, mapper);
			mapExpr(((SqlCaseItem) node).valueExpr, mapper);
			return;
		}
		if (!(node instanceof SqlExpr)) {
			return;
		}
		for (Field f : node.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				Object v = f.get(node);
				if (v instanceof SqlExpr || v instanceof List) {
					mapExpr(v, mapper);
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static List<String> split(String list) {
		List<String> out = new ArrayList<>();
		if (list != null) {
			for (String s : list.split(",")) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	private static DataSet run(String sql, Object[] params, int top, String[] aliases) {
		try (Connection con = DB.getConnection(DBRoute.meta); PreparedStatement ps = con.prepareStatement(sql)) {
			if (top >= 0) {
				ps.setMaxRows(Math.max(top, 0));
			}
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					ps.setObject(i + 1, params[i]);
				}
			}
			try (ResultSet rs = ps.executeQuery()) {
				return MemDataSet.of(rs, aliases, top == 0 ? 0 : -1);
			}
		} catch (SQLException e) {
			throw new KDException("query failed: " + sql + ": " + e.getMessage(), e);
		}
	}

	// Maps the fields of an entity to the columns of its table ("m") and of its entries' tables ("e0", "e1", ...).
	private static final class Mapper {
		final String entityName;
		final MainEntityType type;
		final Map<String, String> usedEntries = new LinkedHashMap<>();

		Mapper(String entityName) {
			this.entityName = entityName;
			this.type = EntityMetadataCache.getDataEntityType(entityName);
		}

		List<String> allFields() {
			List<String> names = new ArrayList<>();
			names.add("id");
			for (FieldProp p : type.getFields()) {
				names.add(p.getName());
			}
			return names;
		}

		String column(String name) {
			if (name == null) {
				return null;
			}
			if (type == null) {
				return name;
			}
			String n = unquote(name);
			int dot = n.indexOf('.');
			if (dot < 0) {
				FieldProp p = type.getField(n);
				if (p != null) {
					return "m." + p.getAlias();
				}
				return n.equalsIgnoreCase("id") ? "m." + type.getPrimaryKeyColumn() : null;
			}
			String head = n.substring(0, dot);
			String rest = n.substring(dot + 1);
			if (head.equalsIgnoreCase(type.getName()) || head.equals("m")) {
				return column(rest);
			}
			EntryType entry = type.getEntry(head);
			if (entry != null) {
				String alias = usedEntries.computeIfAbsent(entry.getName(), k -> "e" + usedEntries.size());
				String r = rest.endsWith(".id") ? rest.substring(0, rest.length() - 3) : rest;
				FieldProp p = entry.getField(r);
				if (p != null) {
					return alias + "." + p.getAlias();
				}
				return r.equalsIgnoreCase("id") ? alias + "." + entry.getPrimaryKeyColumn() : null;
			}
			FieldProp p = type.getField(head);
			if (p != null && rest.equalsIgnoreCase("id")) {
				return "m." + p.getAlias();
			}
			return null;
		}

		String from() {
			if (type == null) {
				return entityName;
			}
			StringBuilder sb = new StringBuilder(type.getAlias()).append(" m");
			for (Map.Entry<String, String> e : usedEntries.entrySet()) {
				EntryType entry = type.getEntry(e.getKey());
				sb.append(" LEFT OUTER JOIN ").append(entry.getAlias()).append(' ').append(e.getValue()).append(" ON ")
						.append(e.getValue()).append('.').append(entry.getForeignKeyColumn()).append(" = m.")
						.append(type.getPrimaryKeyColumn());
			}
			return sb.toString();
		}

		SqlTableSourceBase tableSource() {
			SqlTableSourceBase ts = new SqlTableSource(type.getAlias(), "m");
			Set<String> done = new HashSet<>();
			for (Map.Entry<String, String> e : usedEntries.entrySet()) {
				if (!done.add(e.getKey())) {
					continue;
				}
				EntryType entry = type.getEntry(e.getKey());
				try {
					SqlExpr on = new SqlExprParser(new Lexer(e.getValue() + "." + entry.getForeignKeyColumn() + " = m."
							+ type.getPrimaryKeyColumn())).expr();
					ts = new SqlJoinedTableSource(ts, new SqlTableSource(entry.getAlias(), e.getValue()),
							SqlJoinedTableSource.LEFT_OUTER, on);
				} catch (ParserException ex) {
					throw new IllegalStateException(ex);
				}
			}
			return ts;
		}
	}
}
