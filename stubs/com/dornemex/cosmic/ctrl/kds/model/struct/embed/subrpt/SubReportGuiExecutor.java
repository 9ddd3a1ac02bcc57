// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.embed.subrpt.SubReportGuiExecutor.
package com.dornemex.cosmic.ctrl.kds.model.struct.embed.subrpt;

import java.awt.Rectangle;

import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SheetBaseMath;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;

public class SubReportGuiExecutor {
	private SubReportGuiExecutor() {
	}

	// Places the sub-report of a cell on its sheet, over the cell (or the given bounds).
	public static SubReportEmbed addSubReportEmbed(Cell cell, Rectangle bounds) {
		Sheet sheet = cell.getSheet();
		Rectangle rect = bounds != null ? bounds : SheetBaseMath.getActualCellRect(sheet, cell.getRow(), cell.getCol(), true);
		EmbedhLayer layer = sheet.getEmbedments(true);
		for (int i = 0; i < layer.size(); i++) {
			EmbedObject eo = layer.getEmbed(i);
			if (eo instanceof SubReportEmbed && ((SubReportEmbed) eo).getCell() == cell) {
				layer.removeEmbed(eo);
				break;
			}
		}
		SubReportEmbed embed = new SubReportEmbed(sheet, cell.getName(false, true), rect, cell, cell.getSubReportInfo());
		layer.addEmbed(embed);
		return embed;
	}

	// A sub-report shows no sub-reports of its own.
	public static void noMutilLevelSubReport(Book book) {
		if (book == null) {
			return;
		}
		for (int s = 0; s < book.getSheetCount(); s++) {
			Sheet sheet = book.getSheet(s);
			for (Cell cell : sheet.getSubReportCells()) {
				cell.setSubReportInfo(null);
			}
			EmbedhLayer layer = sheet.getEmbedments(false);
			if (layer != null) {
				for (int i = layer.size() - 1; i >= 0; i--) {
					if (layer.getEmbed(i) instanceof SubReportEmbed) {
						layer.removeEmbed(layer.getEmbed(i));
					}
				}
			}
		}
	}
}
