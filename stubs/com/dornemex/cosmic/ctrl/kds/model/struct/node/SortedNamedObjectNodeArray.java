// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.node.SortedNamedObjectNodeArray.
package com.dornemex.cosmic.ctrl.kds.model.struct.node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SortedNamedObjectNodeArray implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<NamedObjectNode> nodes = new ArrayList<>();

	public int size() {
		return nodes.size();
	}

	public NamedObjectNode getObjectNode(int index) {
		return nodes.get(index);
	}

	public NamedObjectNode searchByName(String name) {
		for (NamedObjectNode node : nodes) {
			if (node.getName() != null && node.getName().equalsIgnoreCase(name)) {
				return node;
			}
		}
		return null;
	}

	public void insert(NamedObjectNode node) {
		int i = 0;
		while (i < nodes.size() && String.valueOf(nodes.get(i).getName()).compareToIgnoreCase(String.valueOf(node.getName())) < 0) {
			i++;
		}
		nodes.add(i, node);
	}
}
