// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ImageFullPath.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.image;

import java.io.Serializable;

public class ImageFullPath implements Serializable {
	private static final long serialVersionUID = 1L;
	private ImageNameSpace nameSpace;
	private String categoryName;
	private String imageName;

	public ImageNameSpace getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(ImageNameSpace nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String parseToString() {
		return (nameSpace == null ? "" : nameSpace.toPersistentString()) + "/" + (categoryName == null ? "" : categoryName) + "/"
				+ (imageName == null ? "" : imageName);
	}

	public static ImageFullPath parse(String s) {
		ImageFullPath p = new ImageFullPath();
		if (s != null) {
			String[] parts = s.split("/", 3);
			p.nameSpace = ImageNameSpace.fromPersistentString(parts[0]);
			p.categoryName = parts.length > 1 ? parts[1] : null;
			p.imageName = parts.length > 2 ? parts[2] : null;
		}
		return p;
	}
}
