// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.subrpt.SubReportEmbed.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.subrpt;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import com.dornemex.cosmic.ctrl.ext.subrpt.SubReportInfo;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;

public class SubReportEmbed extends EmbedObject {
	private static final long serialVersionUID = 1L;
	private final Cell cell;
	private final SubReportInfo subReportInfo;
	private transient BufferedImage image;

	public SubReportEmbed(Sheet sheet, String name, Rectangle bounds, Cell cell, SubReportInfo subReportInfo) {
		super(sheet, name, bounds);
		this.cell = cell;
		this.subReportInfo = subReportInfo;
	}

	public Cell getCell() {
		return cell;
	}

	public SubReportInfo getSubReportInfo() {
		return subReportInfo;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	@Override
	public void paintData(Graphics g) {
		if (image != null) {
			g.drawImage(image, getX(), getY(), getWidth(), getHeight(), null);
		}
	}
}
