// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.TreeStructType.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.data;

import com.dornemex.cosmic.ctrl.data.modal.DefObj;

public class TreeStructType implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private int treeType = -1;
	private DefObj nodeCurrent;
	private DefObj nodeParent;
	private DefObj nodeLongNum;
	private String nodeSeparator;
	private int treeExpandLevel;

	public int getTreeType() {
		return treeType;
	}

	public void setTreeType(int treeType) {
		this.treeType = treeType;
	}

	public DefObj getNodeCurrent() {
		return nodeCurrent;
	}

	public void setNodeCurrent(DefObj nodeCurrent) {
		this.nodeCurrent = nodeCurrent;
	}

	public DefObj getNodeParent() {
		return nodeParent;
	}

	public void setNodeParent(DefObj nodeParent) {
		this.nodeParent = nodeParent;
	}

	public DefObj getNodeLongNum() {
		return nodeLongNum;
	}

	public void setNodeLongNum(DefObj nodeLongNum) {
		this.nodeLongNum = nodeLongNum;
	}

	public String getNodeSeparator() {
		return nodeSeparator;
	}

	public void setNodeSeparator(String nodeSeparator) {
		this.nodeSeparator = nodeSeparator;
	}

	public int getTreeExpandLevel() {
		return treeExpandLevel;
	}

	public void setTreeExpandLevel(int treeExpandLevel) {
		this.treeExpandLevel = treeExpandLevel;
	}
}
