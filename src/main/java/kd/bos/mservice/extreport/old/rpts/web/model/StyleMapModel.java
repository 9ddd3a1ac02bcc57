/*
 * Lookup tables from integer id to StyleModel and to BorderStyle. Both are ConcurrentHashMaps, so
 * a missing id returns null, a null id or value throws NullPointerException, and a second put with
 * an existing id replaces the first. The getters hand out the live maps.
 */
package kd.bos.mservice.extreport.old.rpts.web.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StyleMapModel {
	private Map<Integer, StyleModel> styleMap = new ConcurrentHashMap<Integer, StyleModel>();

	private Map<Integer, BorderStyle> borderStyleMap = new ConcurrentHashMap<Integer, BorderStyle>();

	public void putStyle(Integer id, StyleModel style) {
		styleMap.put(id, style);
	}

	public StyleModel getStyle(Integer id) {
		return styleMap.get(id);
	}

	public void putBorderStyle(Integer id, BorderStyle style) {
		borderStyleMap.put(id, style);
	}

	public BorderStyle getBorderStyle(Integer id) {
		return borderStyleMap.get(id);
	}

	public Map<Integer, StyleModel> getStyleMap() {
		return styleMap;
	}

	public Map<Integer, BorderStyle> getBorderStyleMap() {
		return borderStyleMap;
	}
}
