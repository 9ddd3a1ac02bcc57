// Stand-in for the platform's class com.dornemex.bos.qing.data.model.vo.LeafNode.
package com.dornemex.bos.qing.data.model.vo;

public class LeafNode extends AbstractNode {
	private static final long serialVersionUID = 1L;
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
