// Stand-in for the platform's class kd.bos.entity.property.FieldProp.
// A field of an entity, kept in its column.
package kd.bos.entity.property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ValueMapItem;

public class FieldProp implements IDataEntityProperty, IFieldHandle, Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String alias;
	private LocaleString displayName;
	private int dbType;
	private boolean analysis = true;
	private List<ValueMapItem> comboItems = new ArrayList<>();

	public FieldProp() {
	}

	public FieldProp(String name, String alias, LocaleString displayName, int dbType) {
		this.name = name;
		this.alias = alias;
		this.displayName = displayName;
		this.dbType = dbType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	@Override
	public LocaleString getDisplayName() {
		return displayName;
	}

	@Override
	public int getDbType() {
		return dbType;
	}

	public boolean isAnalysis() {
		return analysis;
	}

	public void setAnalysis(boolean analysis) {
		this.analysis = analysis;
	}

	public List<ValueMapItem> getComboItems() {
		return comboItems;
	}
}
