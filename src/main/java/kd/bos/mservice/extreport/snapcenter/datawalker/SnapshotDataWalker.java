/*
 * Loads all stored snapshots that match a report and snapshot group and name through the snapshot
 * proxy, takes one chosen page from each, and merges those pages into one book that callers read
 * sheet by sheet. Builder.build checks the input, maps the snapshot type to a stored type code,
 * loads the raw snapshot bytes, unpacks and merges them, and then initSheetDataWalker wraps each
 * merged sheet in a SheetDataWalker keyed by its position as a string. fetchData looks up that
 * walker and forwards the command and result array to it. When the check fails or no snapshot
 * content loads, the book stays null and every fetch returns false.
 */
package kd.bos.mservice.extreport.snapcenter.datawalker;

import com.dornemex.bos.corelayer.proxy.IRptSnapProxy;
import com.dornemex.bos.corelayer.proxy.ProxyFactory;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.ext.immit.datawalker.IDataWalker;
import com.dornemex.cosmic.ctrl.ext.immit.datawalker.SheetDataWalker;
import com.dornemex.cosmic.ctrl.ext.util.MiscUtil;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.io.kds.AuthorizationFailedException;
import com.dornemex.cosmic.ctrl.kds.io.kds.HighVersionException;
import com.dornemex.cosmic.ctrl.kds.io.kds.InvalidCouponException;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.NamedObjectNode;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.SortedNamedObjectNodeArray;

import java.util.HashMap;
import java.util.Map;

import kd.bos.mservice.qingshared.common.context.QingIntegratedContext;

/**
 * 加载报表快照,并按页提供快照数据的遍历
 */
public class SnapshotDataWalker {
	
	/**
	 * Command names a caller passes to fetchData; this class forwards them unchanged to the
	 * sheet's walker, which interprets them.
	 */
	public static final String GET_VALUE_AT = "GET_VALUE_AT";
	public static final String GET_MAX_ROW_INDEX = "GET_MAX_ROW_INDEX";
	public static final String GET_MAX_COL_INDEX = "GET_MAX_COL_INDEX";
	public static final String GET_PARAMETER_VALUE = "GET_PARAMETER_VALUE";
	public static final String GET_VALUES_AT_ROW = "GET_VALUES_AT_ROW";
	public static final String GET_VALUES_AT_COLUMN = "GET_VALUES_AT_COLUMN";
	public static final String GET_ACTIVE_INDEX = "GET_ACTIVE_INDEX";

	/**
	 * The merged book holds one sheet per snapshot that contained the requested page; it is null
	 * when build stopped before merging.
	 */
	private Book book;

	/* 快照的信息 */
	private String reportGroupName;
	private String reportName;
	private int snapshotType;
	private String snapGroupName;
	private String snapName;
	/**
	 * Kept as given, counting from 1; build subtracts 1 before picking the sheet.
	 */
	private int sheetIndex;

	/**
	 * Keys are "0", "1" and so on, matching merged sheet positions; the map is null until
	 * initSheetDataWalker runs.
	 */
	private Map<String, IDataWalker> dataWalkerMap;


	private SnapshotDataWalker(SnapshotDataWalker.Builder builder) {
		this.reportGroupName = builder.reportGroupName;
		this.reportName = builder.reportName;
		this.snapshotType = builder.snapshotType;
		this.snapGroupName = builder.snapGroupName;
		this.snapName = builder.snapName;
		this.sheetIndex = builder.sheetIndex;
	}
	
	private void initSheetDataWalker() {
		if (this.book != null) {
			// Each position is stored as a string key, which is why getDataWalker converts the int
			// index with String.valueOf.
			this.dataWalkerMap = new HashMap<>(this.book.getSheetCount());
			for (int i = 0; i < this.book.getSheetCount(); i++) {
				SheetDataWalker walker = new SheetDataWalker(this.book.getSheet(i));
				dataWalkerMap.put(String.valueOf(i), walker);
			}
		}
	}

	/* sheetIndex从1开始,表示从每个快照中取出合并的页 */
	public static SnapshotDataWalker createDataWalker(String reportGroupName, String reportName, String snapGroupName, String snapName, int snapshotType, int sheetIndex) {
		return new Builder(reportGroupName, reportName, snapGroupName, snapName, snapshotType, sheetIndex).build();
	}
	
	/**
	 * <b>取第0页的快照数据</b>
	 * 
	 * @param command
	 *            取数命令
	 * @param resultParams
	 *            返回参数
	 * @return 页不存在时返回false
	 */
	public boolean fetchData(String command, Object[] resultParams) {
		// Index 0 is the first merged sheet, taken from the first snapshot that contained the
		// requested page.
		return this.fetchData(0, command, resultParams);
		}

	/**
	 * 获取指定下标对应的快照数据<br>
	 * 下标范围为0到{@link SnapshotDataWalker#getSheetSize()}-1,超出范围时返回false
	 * 
	 * @param index
	 * @param command
	 * @param resultParams
	 * @return
	 */
	public boolean fetchData(int index, String command, Object[] resultParams) {
		IDataWalker dataWalker = this.getDataWalker(index);
		if (dataWalker == null) {
			return false;
		}
		return dataWalker.fetchData(command, resultParams);
	}

	private IDataWalker getDataWalker(int index) {
		// An index outside the range, for example -1 or getSheetSize(), finds no key in the map
		// and also yields null.
		if (this.book == null || this.book.getSheetCount() <= 0 ||  this.dataWalkerMap == null) {
			return null;
		}
		IDataWalker dataWalker = dataWalkerMap.get(String.valueOf(index));
		return dataWalker;
	}

	public int getSheetSize() {
		return this.book != null ? this.book.getSheetCount() : 0;
	}

	public String getReportGroupName() {
		return reportGroupName;
	}

	public String getReportName() {
		return reportName;
	}

	public int getSnapshotType() {
		return snapshotType;
	}

	public String getSnapGroupName() {
		return snapGroupName;
	}

	public String getSnapName() {
		return snapName;
	}

	public int getSheetIndex() {
		return sheetIndex;
	}

	// ---------------- 内部类 ----------------

	private static class Builder {
		// ---- 快照定义参数 ----
		private String reportGroupName;
		private String reportName;
		private int snapshotType;
		private String snapGroupName;
		private String snapName;

		// 合并快照时,每个快照只取此页(从1开始)合并到结果中
		private int sheetIndex;

		private IRptSnapProxy rptSnapProxy;

		public Builder(String reportGroupName, String reportName, String snapGroupName, String snapName, int snapshotType, int sheetIndex) {
			this.reportGroupName = reportGroupName;
			this.reportName = reportName;
			this.snapGroupName = snapGroupName;
			this.snapName = snapName;
			this.sheetIndex = sheetIndex;
			this.snapshotType = snapshotType;
		}

		/**
		 * Always returns a walker and never null; a failed check, load or merge only leaves the
		 * book null or partly filled.
		 */
		public SnapshotDataWalker build() {
			SnapshotDataWalker snapshotDataWalker = new SnapshotDataWalker(this);
			if (!check(snapshotDataWalker)) {
				return snapshotDataWalker;
			}
			
			// A snapshotType of 1 selects stored type "B"; any other value, including 0 or a
			// negative number, falls back to "A".
			String realSnapType = "A";
			if (snapshotDataWalker.snapshotType == 1) {
				realSnapType = "B";
			}
			byte[][] snaps = this.loadSnapContents(snapshotDataWalker.reportGroupName, snapshotDataWalker.reportName, realSnapType, snapshotDataWalker.snapGroupName, snapshotDataWalker.snapName);
			// A null result from a load exception and an empty array both reach the else branch
			// and leave the book null.
			if (snaps != null && snaps.length > 0) {
				// Converts the 1-based page to 0-based: a sheetIndex of 2 gives index 1, the
				// second sheet of each snapshot.
				int index = this.sheetIndex - 1;
				snapshotDataWalker.book = this.mergeSnaps(snaps, index);
				snapshotDataWalker.initSheetDataWalker();
				return snapshotDataWalker;
			} else {
				LogUtil.error("【snapshotDataWalkerException】快照数据为空");
				return snapshotDataWalker;
			}
		}

		private boolean check(SnapshotDataWalker snapshotDataWalker) {
			// All four names must be non-empty before anything is loaded.
			if (StringUtils.isEmpty(snapshotDataWalker.reportGroupName) ||
					StringUtils.isEmpty(snapshotDataWalker.reportName) ||
					StringUtils.isEmpty(snapshotDataWalker.snapGroupName) ||
					StringUtils.isEmpty(snapshotDataWalker.snapName)) {
				
				LogUtil.error("【snapshotDataWalkerException】参数reportGroupName,reportName,snapGroupName,snapName均必填且非空");
				return false;
			}
			
			// Zero or a negative value would give a negative 0-based index that matches no sheet.
			if (snapshotDataWalker.sheetIndex <= 0) {
				LogUtil.error("【snapshotDataWalkerException】参数sheetIndex只能填写大于0的值");
				return false;
			}
			
			return true;
		}

		private byte[][] loadSnapContents(String reportGroupName, String reportName, String snapType, String snapGroupName, String snapName) {
			byte[][] snaps = null;
			try {
				// Any exception from the proxy is caught and turned into null, so build only logs
				// and returns a walker with no book.
				snaps = this.getRptSnapProxy().loadSnapContents(null, reportGroupName, reportName, snapType, snapGroupName, snapName, false);
				return snaps;
			} catch (Exception e) {
				LogUtil.error("【snapshotDataWalkerException】快照数据加载异常", e);
				return null;
			}
		}

		private IRptSnapProxy getRptSnapProxy() {
			// The proxy is created on first use and reused for later loads by the same builder.
			if (this.rptSnapProxy == null) {
				this.rptSnapProxy = ProxyFactory.createRptSnapProxy(new QingIntegratedContext());
			}
			return this.rptSnapProxy;
		}

		private Book mergeSnaps(byte[][] snaps, int dstSheetIndex) {
			Book allSnapsBook = null;
			Sheet firstSheet = null;
			Sheet dstSheet = null;

			try {
				allSnapsBook = Book.Manager.getNewBook(null, 0);
				for (int i = 0; i < snaps.length; i++) {
					// Null or empty snapshot entries are skipped without a log message.
					if (snaps[i] != null && snaps[i].length > 0) {
						// 解包快照数据
						Book currentSnapBook = MiscUtil.unpack(snaps[i]);
						allSnapsBook.setAutoCalculate(false);

						// 此处需要将名称转入
						SortedNamedObjectNodeArray currentSnapBookNamesObjectNodeArray = currentSnapBook.getNames();

						// Reset for each snapshot so a sheet found in an earlier snapshot is not
						// inserted again when this one lacks the page.
						dstSheet = null;
						int size = currentSnapBook.getSheetCount();
						for (int index = 0; index < size; index++) {
							Sheet currentSnapSheet = currentSnapBook.getSheet(index);
							// 瘦身
							Sheet.ICellsIterator cellIterator = currentSnapSheet.getCellsIterator(null, false, true);

							while (cellIterator.hasNext()) {
								Cell cell = cellIterator.next();
								Variant value = cell.getValue();
								// Values flagged isCalcLast become the bad-value variant, and
								// every cell is marked as not needing recalculation, so the merged
								// sheet keeps its stored values.
								if (value != null && value.isCalcLast()) {
									// 只计算一次的值置为错误值
									cell.setValue(Variant.badValueVariant);
								}
								cell.setNeedRecalc(false);
							}

							SortedNamedObjectNodeArray sheetNamesObjectNodeArray = currentSnapSheet.getNames();
							// The book's names are copied into each sheet of this snapshot,
							// skipping any name the sheet already has, so the names travel with
							// the sheet into the merged book.
							int nameSize = currentSnapBookNamesObjectNodeArray.size();
							for (int nameIndex = 0; nameIndex < nameSize; nameIndex++) {

								NamedObjectNode name = currentSnapBookNamesObjectNodeArray.getObjectNode(nameIndex);
								// 如果页面已经存在名称,不需要重复添加
								if (sheetNamesObjectNodeArray.searchByName(name.getName()) == null) {
									name.setNeedRecalc(false);
									sheetNamesObjectNodeArray.insert(name);
								}
							}

							// A dstSheetIndex at or beyond the sheet count never matches, which
							// leaves dstSheet null.
							if (index == dstSheetIndex) {
								dstSheet = currentSnapSheet;
							}
						}

						// A snapshot without the requested page is logged and skipped, so the
						// merged book can have fewer sheets than there were snapshots.
						if (dstSheet == null) {
							LogUtil.error("【snapshotDataWalkerException】指定下标的页签不存在");
							continue;
						} else if (firstSheet == null) {
							firstSheet = dstSheet;
						}

						// Only the chosen sheet of each snapshot is inserted; the other sheets
						// were cleaned and given names but are then discarded.
						allSnapsBook.insertSheet(Integer.MAX_VALUE, dstSheet, false);
					}
				}
			} catch (HighVersionException e) {
				// An unpack failure ends the loop; sheets merged so far stay in the returned book
				// and later snapshots are dropped.
				LogUtil.error("【snapshotDataWalkerException】快照数据unpack异常", e);
			} catch (InvalidCouponException e) {
				LogUtil.error("【snapshotDataWalkerException】快照数据unpack异常", e);
			} catch (AuthorizationFailedException e) {
				LogUtil.error("【snapshotDataWalkerException】快照数据unpack异常", e);
			}

			return allSnapsBook;
		}
	}

}
