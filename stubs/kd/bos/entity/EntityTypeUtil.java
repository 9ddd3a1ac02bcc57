// Stand-in for the platform's class kd.bos.entity.EntityTypeUtil.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.qing.AnalysisField;

public class EntityTypeUtil {
	private static final EntityTypeUtil INSTANCE = new EntityTypeUtil();

	public static EntityTypeUtil getInstance() {
		return INSTANCE;
	}

	// The entity itself, then its entries; primary key fields are named "<entity>.id".
	public static List<EntryEntityDto> getEntryEntitiesForForQing(EntityType type) {
		List<EntryEntityDto> list = new ArrayList<>();
		if (type == null) {
			return list;
		}
		list.add(new EntryEntityDto(type.getName(), type.getDisplayName(), null, type.getName() + ".id", type.isDbIgnore()));
		if (type instanceof MainEntityType) {
			for (EntryType e : ((MainEntityType) type).getEntries()) {
				list.add(new EntryEntityDto(e.getName(), e.getDisplayName(), e.getParentKey(), e.getName() + ".id",
						e.isDbIgnore()));
			}
		}
		return list;
	}

	public List<AnalysisField> getAnalysisField(IDataEntityType type) {
		List<AnalysisField> list = new ArrayList<>();
		if (!(type instanceof EntityType)) {
			return list;
		}
		EntityType et = (EntityType) type;
		for (FieldProp p : et.getFields()) {
			list.add(new AnalysisField(et.getName(), p.getName(), p));
		}
		if (type instanceof MainEntityType) {
			for (EntryType e : ((MainEntityType) type).getEntries()) {
				for (FieldProp p : e.getFields()) {
					list.add(new AnalysisField(e.getName(), e.getName() + "." + p.getName(), p));
				}
			}
		}
		return list;
	}
}
