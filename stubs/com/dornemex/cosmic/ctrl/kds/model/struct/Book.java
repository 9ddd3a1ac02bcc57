// Stand-in for the platform's class com.dornemex.cosmic.ctrl.kds.model.struct.Book.
package com.dornemex.cosmic.ctrl.kds.model.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dornemex.cosmic.ctrl.extcommon.util.ObjectArray;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSet;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtDataSetManager;
import com.dornemex.cosmic.ctrl.kds.model.expr.ExprContext;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.SortedNamedObjectNodeArray;

public class Book implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private final List<Sheet> sheets = new ArrayList<>();
	private int activeSheetIndex;
	private final SortedNamedObjectNodeArray names = new SortedNamedObjectNodeArray();
	private final Map<String, UserObject> userObjects = new LinkedHashMap<>();
	private final ExtDataSetManager dataSetManager = new ExtDataSetManager(this);
	private final Deps deps = new Deps();
	private boolean autoCalculate = true;
	private boolean calculate = true;

	public Book() {
	}

	public Book(String name) {
		this.name = name;
	}

	public static class Manager {
		private Manager() {
		}

		public static Book getNewBook(String name) {
			return new Book(name);
		}

		public static Book getNewBook(String name, int sheetCount) {
			Book book = new Book(name);
			for (int i = 0; i < sheetCount; i++) {
				book.addSheet(new Sheet("Sheet" + (i + 1)));
			}
			return book;
		}
	}

	public static class Deps implements Serializable {
		private static final long serialVersionUID = 1L;
		private final FunctionManager functionManager = new FunctionManager();
		private final ExprContext exprContext = new ExprContext();
		private String clientIP;
		private String userName;
		private String reportName;

		public FunctionManager getFunctionManager() {
			return functionManager;
		}

		public ExprContext getExprContext() {
			return exprContext;
		}

		public void setCalcDescription(String clientIP, String userName, String reportName) {
			this.clientIP = clientIP;
			this.userName = userName;
			this.reportName = reportName;
		}

		public String getCalcDescription() {
			return clientIP + "/" + userName + "/" + reportName;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Deps getDeps() {
		return deps;
	}

	public ExtDataSetManager getDataSetManager() {
		return dataSetManager;
	}

	public SortedNamedObjectNodeArray getNames() {
		return names;
	}

	public void addSheet(Sheet sheet) {
		insertSheet(sheets.size(), sheet, false);
	}

	public void insertSheet(int index, Sheet sheet, boolean activate) {
		int at = Math.max(0, Math.min(index, sheets.size()));
		sheets.add(at, sheet);
		sheet.setBook(this);
		if (activate) {
			activeSheetIndex = at;
		}
	}

	public int getSheetCount() {
		return sheets.size();
	}

	public Sheet getSheet(int index) {
		return index >= 0 && index < sheets.size() ? sheets.get(index) : null;
	}

	public Sheet getSheet(String sheetName) {
		for (Sheet sheet : sheets) {
			if (sheet.getSheetName() != null && sheet.getSheetName().equals(sheetName)) {
				return sheet;
			}
		}
		return null;
	}

	public ObjectArray getSheets() {
		ObjectArray array = new ObjectArray();
		for (Sheet sheet : sheets) {
			array.append(sheet);
		}
		return array;
	}

	public Sheet getActiveSheet() {
		return getSheet(activeSheetIndex);
	}

	public void setActiveSheetIndex(int index) {
		this.activeSheetIndex = index;
	}

	public UserObject getUserObject(String key) {
		return userObjects.get(key);
	}

	public Object getUserObjectValue(String key) {
		UserObject uo = userObjects.get(key);
		return uo == null ? null : uo.getValue();
	}

	public void setUserObject(String key, Object value) {
		userObjects.put(key, new UserObject(key, value));
	}

	public void setAutoCalculate(boolean autoCalculate) {
		this.autoCalculate = autoCalculate;
	}

	public boolean isAutoCalculate() {
		return autoCalculate;
	}

	public void setCalculate(boolean calculate) {
		this.calculate = calculate;
	}

	public boolean isCalculate() {
		return calculate;
	}

	public void clearCloudDemoData() {
		for (int i = 0; i < dataSetManager.size(); i++) {
			ExtDataSet ds = dataSetManager.getAt(i);
			ds.clearData();
		}
	}
}
