// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.config.attribute.PageIntervalInfo.
package com.dornemex.cosmic.ctrl.print.config.attribute;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttribute;

/** The page margins (top, left, bottom, right) in units of 1/unit millimetre. */
public class PageIntervalInfo implements PrintRequestAttribute {
	private static final long serialVersionUID = 1L;
	private final int top;
	private final int left;
	private final int bottom;
	private final int right;
	private final int unit;

	public PageIntervalInfo(int top, int left, int bottom, int right, int unit) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.unit = unit;
	}

	public int getTop() {
		return top;
	}

	public int getLeft() {
		return left;
	}

	public int getBottom() {
		return bottom;
	}

	public int getRight() {
		return right;
	}

	public int getUnit() {
		return unit;
	}

	@Override
	public Class<? extends Attribute> getCategory() {
		return PageIntervalInfo.class;
	}

	@Override
	public String getName() {
		return "page-interval";
	}
}
