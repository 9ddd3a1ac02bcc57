/*
 * A folder node that also carries a second FolderNode under fieldNode.
 */
package kd.bos.mservice.extreport.dataset.model.vo;

import com.dornemex.bos.qing.data.model.vo.FolderNode;

public class TableNode extends FolderNode{
	
	private FolderNode fieldNode;

	public FolderNode getFieldNode() {
		return fieldNode;
	}

	public void setFieldNode(FolderNode fieldNode) {
		this.fieldNode = fieldNode;
	}
}
