// Stand-in for the platform's class com.dornemex.cosmic.ctrl.print.util.KDPrinterUtils.
package com.dornemex.cosmic.ctrl.print.util;

import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

public class KDPrinterUtils {
	private static final class Names extends MediaSizeName {
		private static final long serialVersionUID = 1L;
		private static final Names INSTANCE = new Names();

		private Names() {
			super(0);
		}

		String[] names() {
			return getStringTable();
		}

		EnumSyntax[] values() {
			return getEnumValueTable();
		}
	}

	/** The media size named paperName (the standard names, e.g. "iso-a4", or the short form "A4"), or null. */
	public static MediaSizeName getMediaSizeName(String paperName) {
		if (paperName == null) {
			return null;
		}
		String[] names = Names.INSTANCE.names();
		EnumSyntax[] values = Names.INSTANCE.values();
		String wanted = paperName.trim();
		for (int i = 0; i < names.length && i < values.length; i++) {
			if (names[i].equalsIgnoreCase(wanted) || names[i].equalsIgnoreCase("iso-" + wanted)
					|| names[i].equalsIgnoreCase("na-" + wanted)) {
				return (MediaSizeName) values[i];
			}
		}
		return null;
	}

	/**
	 * The media size of the given index in the standard table; if the index is not valid, the standard size
	 * closest to width x height (millimetres, or micrometres when larger than 2000); ISO A4 when nothing fits.
	 */
	public static MediaSizeName getMediaSizeNameByValue(int index, float width, float height) {
		EnumSyntax[] values = Names.INSTANCE.values();
		if (index >= 0 && index < values.length && values[index] != null) {
			return (MediaSizeName) values[index];
		}
		if (width > 0 && height > 0) {
			float w = width > 2000 ? width / 1000f : width;
			float h = height > 2000 ? height / 1000f : height;
			MediaSizeName found = MediaSize.findMedia(Math.min(w, h), Math.max(w, h), MediaSize.MM);
			if (found != null) {
				return found;
			}
		}
		return MediaSizeName.ISO_A4;
	}
}
