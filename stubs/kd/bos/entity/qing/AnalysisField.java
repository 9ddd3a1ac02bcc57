// Stand-in for the platform's class kd.bos.entity.qing.AnalysisField.
// A field of an entity offered for analysis.
package kd.bos.entity.qing;

import java.io.Serializable;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;

public class AnalysisField implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String entityKey;
	private final String fullFieldName;
	private final FieldProp prop;

	public AnalysisField(String entityKey, String fullFieldName, FieldProp prop) {
		this.entityKey = entityKey;
		this.fullFieldName = fullFieldName;
		this.prop = prop;
	}

	public boolean isAnalysis() {
		return prop.isAnalysis();
	}

	public String getEntityKey() {
		return entityKey;
	}

	public String getFullFieldName() {
		return fullFieldName;
	}

	public IDataEntityProperty getSrcFieldProp() {
		return prop;
	}

	public Object getFieldProp() {
		return prop;
	}

	public List<ValueMapItem> getComboItems() {
		return prop.getComboItems();
	}

	public Field buildField() {
		Field f = new Field();
		f.setEntity(entityKey);
		f.setKey(fullFieldName);
		f.setName(prop.getDisplayName());
		f.setFieldType(QingFieldType.fromSqlType(prop.getDbType()).toNumber());
		if (prop instanceof MulBasedataProp) {
			f.setCustomInfo("MulBaseData", Boolean.TRUE);
		}
		return f;
	}
}
