/*
 * Builds in-memory report books for the host tests and turns them into stored report content.
 * ordersBook makes the base book, with two sheets and one SQL dataset named "ds". treeBook and
 * linkedBook each start from a fresh orders book and add a tree sheet, or hyperlinks and two
 * charts. define writes the dataset's JSON text, chart and placed build and position the charts,
 * and packed turns a finished book into Base64 text of the bytes from BookIOUtil.pack. Each
 * builder call creates a new book, so no state is shared between calls.
 */
package host;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SortedAttributeSpanArray;

import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ETTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.HyperlinkCalculableProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargetProperties;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.CellBlockNode;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.dataset.DataFromDataset;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.ChartFrameWorkType;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.EChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartType;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.chart.model.beans.AbstractFusionBean;

import com.dornemex.cosmic.ctrl.kdf.util.style.Style;
import com.dornemex.cosmic.ctrl.kdf.util.style.Styles;

import java.awt.Rectangle;
import java.util.Base64;

/** Builds report books with the engine stand-in's classes, packed as a report's content. */
final class ReportBooks {

	/**
	 * Only static builders exist, so instances are never made.
	 */
	private ReportBooks() {
	}

	/** Sheet "Orders" (a header row, a cell bound to the dataset) and sheet "Notes"; dataset "ds" on the stored dataset. */
	static Book ordersBook(String dataSetId, String groupId) {
		Book book = new Book("Orders report");
		Sheet orders = new Sheet("Orders");
		book.addSheet(orders);
		orders.getCell(0, 0, true).setValue(new Variant("Region"));
		orders.getCell(0, 1, true).setValue(new Variant("Amount"));
		// The cell gets the formula as plain string text, and the export test expects that text
		// back verbatim; "ds" is the dataset name registered below and used by chart().
		orders.getCell(1, 0, true).setValue(new Variant("=ds.Select(REGION)"));
		// A numeric Variant, which an exported workbook reads back as 42.0.
		orders.getCell(1, 1, true).setValue(new Variant(42));
		Sheet notes = new Sheet("Notes");
		book.addSheet(notes);
		notes.getCell(0, 0, true).setValue(new Variant("See the orders"));
		// The book-level name "ds" is what cells and charts refer to, while the define carries the
		// stored name "orders" and the stored id.
		book.getDataSetManager().add(new ExtDataSet(book, "ds",
				define(dataSetId, "orders", groupId), ExtDataSetType.SQL_KSQL));
		return book;
	}

	/** A sheet "Regions" shown as a tree: rows 1 and 2 are children (outline level 1) of row 0. */
	static Book treeBook(String dataSetId, String groupId) {
		Book book = ordersBook(dataSetId, groupId);
		Sheet tree = new Sheet("Regions");
		// Index 0 puts "Regions" ahead of "Orders" and "Notes".
		book.insertSheet(0, tree, true);
		// The value "0" matches column 0, where the loop writes the names.
		tree.setUserObject("COLUMN_INLINED_TREE_POSITION", "0");
		String[] names = { "All", "North", "South", "Total" };
		// Row 3 "Total" returns to level 0, so it sits beside "All" and not under it.
		int[] levels = { 0, 1, 1, 0 };
		for (int row = 0; row < names.length; row++) {
			tree.getCell(row, 0, true).setValue(new Variant(names[row]));
			// Each span covers the single row row..row at the default height, carrying that row's
			// outline level.
			SortedAttributeSpanArray.AttributeSpan span = new SortedAttributeSpanArray.AttributeSpan(row, row, Sheet.DEFAULT_ROW_HEIGHT);
			span.setOutlineGroupLevel(levels[row]);
			span.setStyle(new Style(Styles.getEmptySA()));
			tree.getRowSpans().add(span);
		}
		return book;
	}

	/**
	 * The orders book with links: cell A1 links inside to the chart "Other chart"; the chart "Sales chart" (id c1,
	 * on dataset ds) links inside to "Other chart" and out to the report detailId with the parameter minAmount.
	 */
	static Book linkedBook(String dataSetId, String groupId, String detailId) {
		Book book = ordersBook(dataSetId, groupId);
		Sheet orders = book.getSheet("Orders");
		// The target text has the form "Sheet!Chart name" and must match the chart named "Other
		// chart" added on this sheet below.
		HyperlinkCalculableProps link = new HyperlinkCalculableProps(ExtConst.FORMULA_HYPERLINK);
		link.putTarget("EXT_INNER", innerTargets("Orders!Other chart"));
		// Cell (0, 0) is A1, so the link test finds a link at "Orders!A1" and none at B1.
		orders.getCell(0, 0, true).getExtProps(true).getFormulas(true).put(ExtConst.FORMULA_HYPERLINK, link);

		FlashChartModel sales = chart("c1");
		sales.setInnerTargets(innerTargets("Orders!Other chart"));
		ETTargets outer = new ETTargets();
		ReportProperties detailProps = new ReportProperties(detailId, "Detail", "Sales");
		detailProps.setPathAlias("我的目录/Sales/Detail");
		detailProps.setAlias("Detail");
		ExtTransitionTarget detail = new ExtTransitionTarget(detailProps);
		ParameterImpl minAmount = new ParameterImpl();
		minAmount.setName("minAmount");
		// Data type 1 is what the link test later sees reported as "number".
		minAmount.setDataType(1);
		minAmount.setValue(new Variant("150"));
		detail.getParameters().put("minAmount", minAmount);
		outer.addTarget(detail);
		// The same target is both the only outer target and the default.
		outer.setDefaultTarget(detail);
		sales.setExtTargets(outer);
		EmbedhLayer layer = orders.getEmbedments(true);
		// Both charts are 300 by 200 at y 60; the second starts at x 320, so they do not overlap.
		layer.addEmbed(placed(new EChart(orders, "Sales chart", new Rectangle(0, 60, 300, 200), sales), 3, 0));
		layer.addEmbed(placed(new EChart(orders, "Other chart", new Rectangle(320, 60, 300, 200), chart("c2")), 3, 5));
		return book;
	}

	// the cells under the chart's corners, as the designer places it (4 columns, 10 rows)
	private static EChart placed(EChart chart, int row, int col) {
		// Top-left is the given cell; for (3, 0) the corners are (3, 0) and (13, 4), and for (3,
		// 5) they are (3, 5) and (13, 9), so the two charts share no cells.
		chart.setPositionCellLT(new CellBlockNode(chart.getSheet(), row, col, row, col));
		chart.setPositionCellRB(new CellBlockNode(chart.getSheet(), row + 10, col + 4, row + 10, col + 4));
		return chart;
	}

	private static FlashChartModel chart(String id) {
		// Uses the ECHART framework, so the model's script is the ECharts option text set below.
		FlashChartModel model = new FlashChartModel(id, ChartFrameWorkType.ECHART);
		model.setChartType(FlashChartType.COLUMN);
		// The column type is set on the model, its data node and its bean, so all three agree.
		model.getDataNode().setChartType(FlashChartType.COLUMN);
		DataFromDataset from = new DataFromDataset();
		// Binds the chart to the book's dataset "ds" from ordersBook.
		from.setDatasetName("ds");
		model.getDataNode().setFromDataset(from);
		AbstractFusionBean bean = AbstractFusionBean.createBean(FlashChartType.COLUMN);
		bean.setChartType(FlashChartType.COLUMN);
		model.setBean(bean);
		// The link test expects this option text echoed back when the chart changes type.
		model.setXml("option = {series: [{type: 'bar', datasetName: 'ds'}]};");
		return model;
	}

	private static InnerLinkTargets innerTargets(String chartName) {
		InnerLinkTargets targets = new InnerLinkTargets();
		// A single "fusionChart" target whose name uses the "Sheet!Chart" form.
		targets.getTargets().add(new InnerLinkTransitionTarget("fusionChart", new InnerLinkTargetProperties(chartName)));
		return targets;
	}

	/** The define the designer writes for a dataset of the user's own group "Sales". */
	static String define(String dataSetId, String name, String groupId) {
		// The Java literal "\\\\" puts two backslashes into the text, which a JSON reader turns
		// into one; ids are inserted unescaped, so callers pass plain ids.
		return "sql_ksql:{\"id\":\"" + dataSetId + "\",\"name\":\"" + name + "\",\"groupID\":\"" + groupId
				+ "\",\"groupName\":\"Sales\",\"groupType\":\"目录\\\\我的目录\"}";
	}

	static String packed(Book book) throws Exception {
		// Standard Base64, so the packed bytes travel as text.
		return Base64.getEncoder().encodeToString(BookIOUtil.pack(book));
	}
}
