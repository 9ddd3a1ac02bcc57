// Stand-in for the platform's class com.dornemex.bos.qing.publish.model.PublishOperPermissionsPO.
package com.dornemex.bos.qing.publish.model;

import java.io.Serializable;

public class PublishOperPermissionsPO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String publishId;
	private String type;
	private Integer noOperAuthValue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getNoOperAuthValue() {
		return noOperAuthValue;
	}

	public void setNoOperAuthValue(Integer noOperAuthValue) {
		this.noOperAuthValue = noOperAuthValue;
	}
}
