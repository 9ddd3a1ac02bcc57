// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

public class EmbedhLayer implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Sheet sheet;
	private final List<EmbedObject> embeds = new ArrayList<>();

	public EmbedhLayer(Sheet sheet) {
		this.sheet = sheet;
	}

	public Sheet getSheet() {
		return sheet;
	}

	public int size() {
		return embeds.size();
	}

	public EmbedObject getEmbed(int index) {
		return embeds.get(index);
	}

	public void addEmbed(EmbedObject embed) {
		embed.setSheet(sheet);
		embeds.add(embed);
	}

	public boolean removeEmbed(EmbedObject embed) {
		return embeds.remove(embed);
	}
}
