// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.config.attribute.ZoomScaleInfo.
package com.dornemex.cosmic.ctrl.print.config.attribute;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttribute;

/** Print zoom: a scale factor, or fit into autoFitWidth x autoFitHeight pages. */
public class ZoomScaleInfo implements PrintRequestAttribute {
	private static final long serialVersionUID = 1L;
	private boolean autoFit;
	private float scale = 1f;
	private int autoFitWidth = 1;
	private int autoFitHeight = 1;

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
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

	@Override
	public Class<? extends Attribute> getCategory() {
		return ZoomScaleInfo.class;
	}

	@Override
	public String getName() {
		return "zoom-scale";
	}
}
