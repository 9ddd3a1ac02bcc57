// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.F7ParamDescription.
package com.dornemex.bos.datawizard.edd.web.filter;

public class F7ParamDescription<V, S> extends ReportParamDescription<V, S> {
	private static final long serialVersionUID = 1L;
	private boolean isTree;
	private int treeExpandLevel;
	private int maxRestrictNumber;

	public boolean isTree() {
		return isTree;
	}

	public void setIsTree(boolean isTree) {
		this.isTree = isTree;
	}

	public int getTreeExpandLevel() {
		return treeExpandLevel;
	}

	public void setTreeExpandLevel(int treeExpandLevel) {
		this.treeExpandLevel = treeExpandLevel;
	}

	public int getMaxRestrictNumber() {
		return maxRestrictNumber;
	}

	public void setMaxRestrictNumber(int maxRestrictNumber) {
		this.maxRestrictNumber = maxRestrictNumber;
	}
}
