// Stand-in for the platform's class com.dornemex.bos.qing.data.model.vo.DesigntimeDataObject.
package com.dornemex.bos.qing.data.model.vo;

import com.dornemex.bos.qing.data.model.designtime.AbstractEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DesigntimeDataObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<AbstractEntity> entities = new ArrayList<>();

	public static DesigntimeDataObject createSingleDataObject(AbstractEntity entity) {
		DesigntimeDataObject dataObject = new DesigntimeDataObject();
		dataObject.entities.add(entity);
		return dataObject;
	}

	public List<AbstractEntity> getEntities() {
		return entities;
	}
}
