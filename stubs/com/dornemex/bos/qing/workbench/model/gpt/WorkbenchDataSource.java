// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.gpt.WorkbenchDataSource.
package com.dornemex.bos.qing.workbench.model.gpt;

import java.io.Serializable;
import java.util.List;

public class WorkbenchDataSource implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private SourceType sourceType;
	private SceneType sceneType;
	private List<WorkbenchCard> cards;
	private List<SourceTable> tables;
	private List<Object> relations;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}

	public SceneType getSceneType() {
		return sceneType;
	}

	public void setSceneType(SceneType sceneType) {
		this.sceneType = sceneType;
	}

	public List<WorkbenchCard> getCards() {
		return cards;
	}

	public void setCards(List<WorkbenchCard> cards) {
		this.cards = cards;
	}

	public List<SourceTable> getTables() {
		return tables;
	}

	public void setTables(List<SourceTable> tables) {
		this.tables = tables;
	}

	public List<Object> getRelations() {
		return relations;
	}

	public void setRelations(List<Object> relations) {
		this.relations = relations;
	}
}
