// Stand-in for the platform's class kd.bos.entity.EntityType.
// An entity (or entry) kept in a table.
package kd.bos.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.FieldProp;

public class EntityType implements IDataEntityType, Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final LocaleString displayName;
	private final String alias;
	private final String primaryKeyColumn;
	private boolean dbIgnore;
	private final List<FieldProp> properties = new ArrayList<>();

	public EntityType(String name, LocaleString displayName, String alias, String primaryKeyColumn) {
		this.name = name;
		this.displayName = displayName;
		this.alias = alias;
		this.primaryKeyColumn = primaryKeyColumn;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public LocaleString getDisplayName() {
		return displayName;
	}

	// the table
	@Override
	public String getAlias() {
		return alias;
	}

	public String getPrimaryKeyColumn() {
		return primaryKeyColumn;
	}

	@Override
	public boolean isDbIgnore() {
		return dbIgnore;
	}

	public void setDbIgnore(boolean dbIgnore) {
		this.dbIgnore = dbIgnore;
	}

	public List<FieldProp> getFields() {
		return properties;
	}

	public FieldProp getField(String fieldName) {
		for (FieldProp p : properties) {
			if (p.getName().equalsIgnoreCase(fieldName)) {
				return p;
			}
		}
		return null;
	}
}
