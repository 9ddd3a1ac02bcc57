// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.model.CategoryTypeEnum.
package com.dornemex.bos.qing.imagelibrary.model;

public enum CategoryTypeEnum {
	PRESET, PUBLIC_UPLOAD, PUBLIC_GALLERY, PRIVATE_UPLOAD, PRIVATE_GALLERY;

	public static CategoryTypeEnum of(boolean isPreset, boolean isPublic, boolean isGallery) {
		if (isPreset) {
			return PRESET;
		}
		if (isPublic) {
			return isGallery ? PUBLIC_GALLERY : PUBLIC_UPLOAD;
		}
		return isGallery ? PRIVATE_GALLERY : PRIVATE_UPLOAD;
	}

	public boolean isPublic() {
		return this == PRESET || this == PUBLIC_UPLOAD || this == PUBLIC_GALLERY;
	}

	public boolean isGallery() {
		return this == PUBLIC_GALLERY || this == PRIVATE_GALLERY;
	}
}
