/*
 * Holds one FolderNode reference for an entity's table, null until setTableNode is called.
 */
package kd.bos.mservice.extreport.dataset.model.entity;

import com.dornemex.bos.qing.data.model.vo.FolderNode;

public class EntityMeta {
	private FolderNode tableNode;

	public FolderNode getTableNode() {
		return tableNode;
	}

	public void setTableNode(FolderNode tableNode) {
		this.tableNode = tableNode;
	}
}
