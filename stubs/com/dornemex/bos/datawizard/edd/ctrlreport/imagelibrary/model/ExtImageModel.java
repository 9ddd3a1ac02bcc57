// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.model.ExtImageModel.
package com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.model;

public class ExtImageModel implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String categoryId;
	private String imageFileName;
	private String imageName;
	private int imageHeight;
	private int imageWidth;
	private boolean preset;
	private String thumbnailFileName;
	private String userId;
	private byte[] thumbnailContent;

	public void setId(String id) {
		this.id = id;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setPreset(boolean preset) {
		this.preset = preset;
	}

	public void setThumbnailFileName(String thumbnailFileName) {
		this.thumbnailFileName = thumbnailFileName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setThumbnailContent(byte[] thumbnailContent) {
		this.thumbnailContent = thumbnailContent;
	}
}
