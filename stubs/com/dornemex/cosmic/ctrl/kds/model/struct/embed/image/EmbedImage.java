// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.EmbedImage.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.image;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;

public class EmbedImage extends EmbedObject {
	private static final long serialVersionUID = 1L;
	private IImageModel model;

	public EmbedImage(Sheet sheet, String name, Rectangle bounds, IImageModel model) {
		super(sheet, name, bounds);
		this.model = model;
	}

	public IImageModel getModel() {
		return model;
	}

	public void setModel(IImageModel model) {
		this.model = model;
	}

	public BufferedImage getImage() throws IOException {
		byte[] data = model == null ? null : model.getImageData();
		return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
	}

	@Override
	public void paintData(Graphics g) {
		try {
			BufferedImage img = getImage();
			if (img != null) {
				g.drawImage(img, getX(), getY(), getWidth(), getHeight(), null);
			}
		} catch (IOException e) {
			// an unreadable image draws nothing
		}
	}
}
