// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.PrintSetup.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.print.attribute.standard.MediaSizeName;

import com.dornemex.cosmic.ctrl.kdf.headfootdesigner.HeadFootRow;

// A new sheet prints on A4 (its index in the standard paper table) at 100 percent.
public class PrintSetup implements Serializable {
	private static final long serialVersionUID = 1L;
	private int pagesizeIndex = MediaSizeName.ISO_A4.getValue();
	private float pagesizeX;
	private float pagesizeY;
	private boolean landScape;
	private float leftMargin;
	private float topMargin;
	private float rightMargin;
	private float bottomMargin;
	private float scale = 100f;
	private boolean autoFit;
	private int autoFitWidth = 1;
	private int autoFitHeight = 1;
	private boolean rowFirst = true;
	private List<HeadFootRow> headData = new ArrayList<>();
	private List<HeadFootRow> footData = new ArrayList<>();

	public int getPagesizeIndex() {
		return pagesizeIndex;
	}

	public void setPagesizeIndex(int pagesizeIndex) {
		this.pagesizeIndex = pagesizeIndex;
	}

	public float getPagesizeX() {
		return pagesizeX;
	}

	public void setPagesizeX(float pagesizeX) {
		this.pagesizeX = pagesizeX;
	}

	public float getPagesizeY() {
		return pagesizeY;
	}

	public void setPagesizeY(float pagesizeY) {
		this.pagesizeY = pagesizeY;
	}

	public boolean isLandScape() {
		return landScape;
	}

	public void setLandScape(boolean landScape) {
		this.landScape = landScape;
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	public float getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public int getAutoFitWidth() {
		return autoFitWidth;
	}

	public void setAutoFitWidth(int autoFitWidth) {
		this.autoFitWidth = autoFitWidth;
	}

	public int getAutoFitHeight() {
		return autoFitHeight;
	}

	public void setAutoFitHeight(int autoFitHeight) {
		this.autoFitHeight = autoFitHeight;
	}

	public boolean isRowFirst() {
		return rowFirst;
	}

	public void setRowFirst(boolean rowFirst) {
		this.rowFirst = rowFirst;
	}

	public List<HeadFootRow> getHeadData() {
		return headData;
	}

	public void setHeadData(List<HeadFootRow> headData) {
		this.headData = headData;
	}

	public List<HeadFootRow> getFootData() {
		return footData;
	}

	public void setFootData(List<HeadFootRow> footData) {
		this.footData = footData;
	}
}
