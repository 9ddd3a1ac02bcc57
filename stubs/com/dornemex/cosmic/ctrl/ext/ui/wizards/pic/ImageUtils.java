// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.ui.wizards.pic.ImageUtils.
package com.dornemex.cosmic.ctrl.ext.ui.wizards.pic;

public class ImageUtils {
	/** The image format the bytes start with: "png", "jpg", "gif", "bmp", "svg", or null when not known. */
	public static String retrieveImageType(byte[] data) {
		if (data == null || data.length < 4) {
			return null;
		}
		int b0 = data[0] & 0xFF;
		int b1 = data[1] & 0xFF;
		int b2 = data[2] & 0xFF;
		int b3 = data[3] & 0xFF;
		if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') {
			return "png";
		}
		if (b0 == 0xFF && b1 == 0xD8) {
			return "jpg";
		}
		if (b0 == 'G' && b1 == 'I' && b2 == 'F') {
			return "gif";
		}
		if (b0 == 'B' && b1 == 'M') {
			return "bmp";
		}
		String head = new String(data, 0, Math.min(data.length, 256), java.nio.charset.StandardCharsets.UTF_8).trim();
		if (head.startsWith("<svg") || (head.startsWith("<?xml") && head.contains("<svg"))) {
			return "svg";
		}
		return null;
	}
}
