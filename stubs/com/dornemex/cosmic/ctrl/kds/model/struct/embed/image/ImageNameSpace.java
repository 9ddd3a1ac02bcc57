// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ImageNameSpace.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.image;

public enum ImageNameSpace {
	PUBLIC("public"),
	PRIVATE("private");

	private final String persistent;

	ImageNameSpace(String persistent) {
		this.persistent = persistent;
	}

	public String toPersistentString() {
		return persistent;
	}

	public static ImageNameSpace fromPersistentString(String s) {
		for (ImageNameSpace ns : values()) {
			if (ns.persistent.equalsIgnoreCase(s) || ns.name().equalsIgnoreCase(s)) {
				return ns;
			}
		}
		return null;
	}
}
