// Stand-in for the platform's class kd.bos.mservice.qing.macro.process.EntityPreviewDataProcessor.
package kd.bos.mservice.qing.macro.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.mservice.qing.macro.model.EntityField;

// Prepares an entity's preview row: the value of a field with enumerated items becomes the item's name.
public class EntityPreviewDataProcessor implements ITableRowDataProcessor {
	private final List<EntityField> fields = new ArrayList<>();

	@Override
	public void prepareParamDatas(Map<String, Object> params) {
		fields.clear();
		Object selected = params.get("selected_entity_fields");
		if (selected instanceof List) {
			for (Object field : (List<?>) selected) {
				if (field instanceof EntityField) {
					fields.add((EntityField) field);
				}
			}
		}
	}

	@Override
	public void processRow(Row rowData, RowMeta rowMeta, Map<String, Object> dataMap) {
		for (EntityField field : fields) {
			Map<String, LocaleString> items = field.getEnumItemMap();
			Object value = dataMap.get(field.getFullFieldName());
			if (items == null || value == null) {
				continue;
			}
			LocaleString name = items.get(value.toString());
			if (name != null) {
				dataMap.put(field.getFullFieldName(), name.getLocaleValue());
			}
		}
	}
}
