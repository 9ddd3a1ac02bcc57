// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.immit.ExtHyperLinkAssembler.
package com.dornemex.cosmic.ctrl.ext.immit;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;

public class ExtHyperLinkAssembler {
	/** The chart called name on any sheet of the book (a "Sheet!name" form looks on that sheet only), or null. */
	public static ChartRectEmbedment getFlashChartByName(Book book, String name) {
		if (book == null || name == null) {
			return null;
		}
		String sheetName = null;
		String chartName = name;
		int bang = name.indexOf('!');
		if (bang > 0) {
			sheetName = name.substring(0, bang);
			chartName = name.substring(bang + 1);
		}
		for (int i = 0; i < book.getSheetCount(); i++) {
			Sheet sheet = book.getSheet(i);
			if (sheet == null || (sheetName != null && !sheetName.equals(sheet.getSheetName()))) {
				continue;
			}
			EmbedhLayer layer = sheet.getEmbedments(false);
			if (layer == null) {
				continue;
			}
			for (int j = 0; j < layer.size(); j++) {
				EmbedObject embed = layer.getEmbed(j);
				if (embed instanceof ChartRectEmbedment && chartName.equals(embed.getName())) {
					return (ChartRectEmbedment) embed;
				}
			}
		}
		return null;
	}
}
