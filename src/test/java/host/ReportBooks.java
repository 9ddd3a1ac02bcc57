package host;

import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetType;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;

import java.util.Base64;

/** Builds report books with the engine stand-in's classes, packed as a report's content. */
final class ReportBooks {

	private ReportBooks() {
	}

	/** Sheet "Orders" (a header row, a cell bound to the dataset) and sheet "Notes"; dataset "ds" on the stored dataset. */
	static Book ordersBook(String dataSetId, String groupId) {
		Book book = new Book("Orders report");
		Sheet orders = new Sheet("Orders");
		book.addSheet(orders);
		orders.getCell(0, 0, true).setValue(new Variant("Region"));
		orders.getCell(0, 1, true).setValue(new Variant("Amount"));
		orders.getCell(1, 0, true).setValue(new Variant("=ds.Select(REGION)"));
		orders.getCell(1, 1, true).setValue(new Variant(42));
		Sheet notes = new Sheet("Notes");
		book.addSheet(notes);
		notes.getCell(0, 0, true).setValue(new Variant("See the orders"));
		book.getDataSetManager().add(new ExtDataSet(book, "ds",
				define(dataSetId, "orders", groupId), ExtDataSetType.SQL_KSQL));
		return book;
	}

	/** The define the designer writes for a dataset of the user's own group "Sales". */
	static String define(String dataSetId, String name, String groupId) {
		return "sql_ksql:{\"id\":\"" + dataSetId + "\",\"name\":\"" + name + "\",\"groupID\":\"" + groupId
				+ "\",\"groupName\":\"Sales\",\"groupType\":\"目录\\\\我的目录\"}";
	}

	static String packed(Book book) throws Exception {
		return Base64.getEncoder().encodeToString(BookIOUtil.pack(book));
	}
}
