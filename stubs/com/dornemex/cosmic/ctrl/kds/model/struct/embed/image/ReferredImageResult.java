// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageResult.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.image;

import java.io.Serializable;

public class ReferredImageResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imageFileName;
	private byte[] imageData;

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
}
