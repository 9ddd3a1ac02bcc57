// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.ImageWriteCall.
package com.dornemex.bos.qing.filesystem.manager;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import com.dornemex.bos.qing.filesystem.manager.api.IWriteCall;

// Writes an image in the given format ("png", "jpg"...).
public class ImageWriteCall implements IWriteCall {
	private final RenderedImage image;
	private final String format;

	public ImageWriteCall(RenderedImage image, String format) {
		this.image = image;
		this.format = format;
	}

	@Override
	public void call(OutputStream outputStream) throws IOException {
		if (image == null) {
			throw new IOException("no image to write");
		}
		if (!ImageIO.write(image, format, outputStream)) {
			throw new IOException("no image writer for format " + format);
		}
	}
}
