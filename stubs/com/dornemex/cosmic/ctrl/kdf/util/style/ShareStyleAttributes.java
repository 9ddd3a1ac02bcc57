// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kdf.util.style.ShareStyleAttributes.
package com.dornemex.cosmic.ctrl.kdf.util.style;

/** A style attribute set shared between rows, columns and cells; its attributes are fixed once made. */
public class ShareStyleAttributes extends StyleAttributes {
	private static final long serialVersionUID = 1L;
	public static final int ATTRS_COUNT = StyleAttributes.COUNT;

	public ShareStyleAttributes() {
		super();
	}

	public ShareStyleAttributes(StyleAttributes attributes) {
		super(attributes);
	}

	@Override
	public void setAttribute(int index, Object value) {
		throw new UnsupportedOperationException("shared style attributes are fixed; copy them into a StyleAttributes");
	}

	@Override
	public void append(StyleAttributes other, boolean override, int bitCount) {
		throw new UnsupportedOperationException("shared style attributes are fixed; copy them into a StyleAttributes");
	}
}
