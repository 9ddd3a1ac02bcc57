// Stand-in for the platform's class kd.bos.entity.qing.QingMeta.
package kd.bos.entity.qing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QingMeta implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<EntryEntity> entryEntities = new ArrayList<>();
	private final List<Field> columns = new ArrayList<>();

	public List<EntryEntity> getEntryEntities() {
		return entryEntities;
	}

	public void addEntryEntity(EntryEntity entryEntity) {
		entryEntities.add(entryEntity);
	}

	public List<Field> getColumns() {
		return columns;
	}

	public void addColumn(Field field) {
		columns.add(field);
	}
}
