// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.CellBlockNode;

public abstract class EmbedObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int ANCHOR_NONE = 0;
	public static final int ANCHOR_MOVE = 1;
	public static final int ANCHOR_MOVE_RESIZE = 2;

	private Sheet sheet;
	private String name;
	private Rectangle bounds = new Rectangle();
	private int anchorMode;
	private CellBlockNode positionCellLT;
	private CellBlockNode positionCellRB;
	private CellBlockNode anchorCellLTWithCell;
	private CellBlockNode anchorCellRBWithCell;

	protected EmbedObject(Sheet sheet, String name, Rectangle bounds) {
		this.sheet = sheet;
		this.name = name;
		if (bounds != null) {
			this.bounds = new Rectangle(bounds);
		}
	}

	public Sheet getSheet() {
		return sheet;
	}

	void setSheet(Sheet sheet) {
		this.sheet = sheet;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Rectangle getBounds() {
		return new Rectangle(bounds);
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = new Rectangle(bounds);
	}

	public int getX() {
		return bounds.x;
	}

	public int getY() {
		return bounds.y;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public int getAnchorMode() {
		return anchorMode;
	}

	public void setAnchorMode(int anchorMode) {
		this.anchorMode = anchorMode;
	}

	public CellBlockNode getPositionCellLT() {
		return positionCellLT;
	}

	public void setPositionCellLT(CellBlockNode positionCellLT) {
		this.positionCellLT = positionCellLT;
	}

	public CellBlockNode getPositionCellRB() {
		return positionCellRB;
	}

	public void setPositionCellRB(CellBlockNode positionCellRB) {
		this.positionCellRB = positionCellRB;
	}

	public CellBlockNode getAnchorCellLTWithCell() {
		return anchorCellLTWithCell;
	}

	public void setAnchorCellLTWithCell(CellBlockNode anchorCellLTWithCell) {
		this.anchorCellLTWithCell = anchorCellLTWithCell;
	}

	public CellBlockNode getAnchorCellRBWithCell() {
		return anchorCellRBWithCell;
	}

	public void setAnchorCellRBWithCell(CellBlockNode anchorCellRBWithCell) {
		this.anchorCellRBWithCell = anchorCellRBWithCell;
	}

	// Draws what the object holds into its bounds; the base object holds nothing to draw.
	public void paintData(Graphics g) {
	}
}
