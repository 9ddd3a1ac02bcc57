// Stand-in for the platform's class kd.bos.entity.EntryType.
// An entry (child rows) of an entity.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class EntryType extends EntityType {
	private static final long serialVersionUID = 1L;

	private final String parentKey;
	private final String foreignKeyColumn;

	public EntryType(String name, LocaleString displayName, String alias, String primaryKeyColumn, String parentKey,
			String foreignKeyColumn) {
		super(name, displayName, alias, primaryKeyColumn);
		this.parentKey = parentKey;
		this.foreignKeyColumn = foreignKeyColumn;
	}

	public String getParentKey() {
		return parentKey;
	}

	// the column of the entry's table holding the parent's primary key
	public String getForeignKeyColumn() {
		return foreignKeyColumn;
	}
}
