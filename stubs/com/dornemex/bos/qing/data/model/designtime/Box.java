// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.Box.
package com.dornemex.bos.qing.data.model.designtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Box implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AbstractSource> sources = new ArrayList<>();
	private List<AbstractEntity> entities = new ArrayList<>();
	private List<Object> relations = new ArrayList<>();

	public List<AbstractSource> getSources() {
		return sources;
	}

	public void setSources(List<AbstractSource> sources) {
		this.sources = sources;
	}

	public List<AbstractEntity> getEntities() {
		return entities;
	}

	public void setEntities(List<AbstractEntity> entities) {
		this.entities = entities;
	}

	public List<Object> getRelations() {
		return relations;
	}

	public void setRelations(List<Object> relations) {
		this.relations = relations;
	}
}
