// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageModel.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.image;

import java.io.IOException;
import java.io.Serializable;

public class ReferredImageModel implements IImageModel, Serializable {
	private static final long serialVersionUID = 1L;
	private final String embedUid;
	private String fileName;
	private transient byte[] imageData;

	public ReferredImageModel(String embedUid, String fileName) {
		this.embedUid = embedUid;
		this.fileName = fileName;
	}

	public String getEmbedUid() {
		return embedUid;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	@Override
	public byte[] getImageData() throws IOException {
		return imageData;
	}

	@Override
	public void dispose() {
		imageData = null;
	}
}
