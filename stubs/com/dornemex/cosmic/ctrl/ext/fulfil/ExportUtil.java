// Stand-in for the platform's class com.dornemex.cosmic.ctrl.ext.fulfil.ExportUtil.
package com.dornemex.cosmic.ctrl.ext.fulfil;

import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;
import com.dornemex.cosmic.ctrl.kdf.kds.KDSBook;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.ChartRectEmbedment;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChart;

public class ExportUtil {
	/** Leaves the hidden sheets of the book out of the export book. */
	public static void removeHideSheet(Book book, KDSBook kdsBook) {
		if (book == null || kdsBook == null) {
			return;
		}
		for (int i = 0; i < book.getSheetCount(); i++) {
			Sheet sheet = book.getSheet(i);
			if (sheet != null && sheet.isHide()) {
				kdsBook.removeSheet(sheet.getSheetName());
			}
		}
	}

	/** True when a sheet of the book holds a chart (flash chart or any chart embedment). */
	public static boolean hasFlashChart(Book book) {
		if (book == null) {
			return false;
		}
		for (int i = 0; i < book.getSheetCount(); i++) {
			Sheet sheet = book.getSheet(i);
			EmbedhLayer layer = sheet == null ? null : sheet.getEmbedments(false);
			if (layer == null) {
				continue;
			}
			for (int j = 0; j < layer.size(); j++) {
				EmbedObject embed = layer.getEmbed(j);
				if (embed instanceof FlashChart || embed instanceof ChartRectEmbedment) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Gives the charts of target the models of the same-named charts of source (the source's charts were replanted
	 * with their rendered state before the export).
	 */
	public static void setEmbedModel(Book target, Book source) throws SyntaxErrorException {
		if (target == null || source == null || target == source) {
			return;
		}
		for (int i = 0; i < target.getSheetCount(); i++) {
			Sheet targetSheet = target.getSheet(i);
			Sheet sourceSheet = source.getSheet(targetSheet.getSheetName());
			if (sourceSheet == null) {
				continue;
			}
			EmbedhLayer targetLayer = targetSheet.getEmbedments(false);
			EmbedhLayer sourceLayer = sourceSheet.getEmbedments(false);
			if (targetLayer == null || sourceLayer == null) {
				continue;
			}
			for (int j = 0; j < targetLayer.size(); j++) {
				EmbedObject t = targetLayer.getEmbed(j);
				if (!(t instanceof ChartRectEmbedment)) {
					continue;
				}
				for (int k = 0; k < sourceLayer.size(); k++) {
					EmbedObject s = sourceLayer.getEmbed(k);
					if (s instanceof ChartRectEmbedment && s.getName() != null && s.getName().equals(t.getName())) {
						((ChartRectEmbedment) t).setModel(((ChartRectEmbedment) s).getModel());
						break;
					}
				}
			}
		}
	}
}
