// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.model.ImageCategory.
package com.dornemex.bos.qing.imagelibrary.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private boolean isPublic;
	private boolean isPreset;
	private boolean isGallery;
	private String parentId;
	private String userId;
	private String appId;
	private List<ImageCategory> children = new ArrayList<>();

	public ImageCategory(String id, String name, boolean isPublic) {
		this.id = id;
		this.name = name;
		this.isPublic = isPublic;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isPreset() {
		return isPreset;
	}

	public void setPreset(boolean isPreset) {
		this.isPreset = isPreset;
	}

	public boolean isGallery() {
		return isGallery;
	}

	public void setGallery(boolean isGallery) {
		this.isGallery = isGallery;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public List<ImageCategory> getChildren() {
		return children;
	}

	public CategoryTypeEnum getCategoryTypeEnum() {
		return CategoryTypeEnum.of(isPreset, isPublic, isGallery);
	}
}
