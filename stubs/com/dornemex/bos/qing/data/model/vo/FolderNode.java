// Stand-in for the platform's class com.dornemex.bos.qing.data.model.vo.FolderNode.
package com.dornemex.bos.qing.data.model.vo;

import java.util.ArrayList;
import java.util.List;

public class FolderNode extends AbstractNode {
	private static final long serialVersionUID = 1L;
	private List<AbstractNode> children = new ArrayList<>();

	public void addChild(AbstractNode child) {
		children.add(child);
	}

	public List<AbstractNode> getChildren() {
		return children;
	}

	public int getChildCount() {
		return children.size();
	}
}
