// Stand-in for the platform's class com.dornemex.bos.qing.workbench.model.ReferenceMap.
package com.dornemex.bos.qing.workbench.model;

import java.util.HashMap;

// What a workbench card keeps of the item it refers to (key -> value), with the card's uid.
public class ReferenceMap extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
