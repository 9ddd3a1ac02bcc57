// Stand-in for the platform's class com.dornemex.bos.qing.handover.model.HandOverOpeation.
package com.dornemex.bos.qing.handover.model;

import java.io.Serializable;

public class HandOverOpeation implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String creatorId;
	private String fromUserId;
	private String toUserId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
}
