/*
 * Leaf tree node for a table column that also records the short and the full name of its table.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import com.dornemex.bos.qing.data.model.vo.LeafNode;

/**
 * 表的字段节点
 */
public class FieldNode extends LeafNode {

	private String tableName;
	private String fullTableName;

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setFullTableName(String fullTableName) {
		this.fullTableName = fullTableName;
	}
}
