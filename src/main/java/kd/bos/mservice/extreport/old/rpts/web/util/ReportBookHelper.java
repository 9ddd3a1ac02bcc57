/*
 * Turns a spreadsheet-style report Book into the row and cell models the web view renders,
 * including styles, borders, diagonal headers, tree nodes and several kinds of hyperlink.
 * buildCell is the main entry: for each column of a row it builds a CellModel and, when a
 * hyperlink formula applies, hands off to the report, external, sheet-internal and inner link
 * builders. Report links resolve the target report ID from either its ID or its creator and path,
 * load the target Book, and fill in parameter values, including any marked to take the target
 * report's own defaults. Lookups of report IDs and loaded Books are cached in per-thread maps that
 * persist until the clear methods are called.
 */
package kd.bos.mservice.extreport.old.rpts.web.util;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.RunReportParam;
import com.dornemex.bos.datawizard.edd.web.filter.DataType;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.common.util.LogUtil;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.ext.immit.bill.BillHyperLinkExec;
import com.dornemex.cosmic.ctrl.ext.rd.celltree.TreeCellUtil;
import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle.TriangleInfo;
import com.dornemex.cosmic.ctrl.kdf.util.style.ShareStyleAttributes;
import com.dornemex.cosmic.ctrl.kdf.util.style.Style;
import com.dornemex.cosmic.ctrl.kdf.util.style.StyleAttributes;
import com.dornemex.cosmic.ctrl.kdf.util.style.StyleParser;
import com.dornemex.cosmic.ctrl.kdf.util.style.Styles;
import com.dornemex.cosmic.ctrl.kdf.util.style.Styles.Position;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtConst;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.IPreCondition;
import com.dornemex.cosmic.ctrl.kds.expans.model.collection.SortedExtPropFormulasArray;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ETTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExternalTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.HyperlinkCalculableProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ICalculableProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.exec.ChartInnerLinkExec;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.ChartDataItemInfo;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.innerlink.model.InnerLinkTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.io.htm.serial.Variant2String;
import com.dornemex.cosmic.ctrl.kds.model.expr.Expr;
import com.dornemex.cosmic.ctrl.kds.model.expr.ExprContext;
import com.dornemex.cosmic.ctrl.kds.model.expr.IExprNode;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.CellBlock;
import com.dornemex.cosmic.ctrl.kds.model.struct.DiagonalHeader;
import com.dornemex.cosmic.ctrl.kds.model.struct.ICalculable;
import com.dornemex.cosmic.ctrl.kds.model.struct.Range;
import com.dornemex.cosmic.ctrl.kds.model.struct.Row;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.ViewSplitInfo;
import com.dornemex.cosmic.ctrl.kds.model.struct.borders.Border;
import com.dornemex.cosmic.ctrl.kds.model.struct.borders.Borders;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.NamedObjectNode;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.SortedNamedObjectNodeArray;
import com.dornemex.cosmic.ctrl.kds.model.util.SortedCellBlockArray;
import com.dornemex.cosmic.ctrl.kds.util.JsonUtil;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import kd.bos.bill.OperationStatus;
import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.old.rpts.web.model.BorderStyle;
import kd.bos.mservice.extreport.old.rpts.web.model.CellModel;
import kd.bos.mservice.extreport.old.rpts.web.model.CellTree;
import kd.bos.mservice.extreport.old.rpts.web.model.Diagonal;
import kd.bos.mservice.extreport.old.rpts.web.model.Diagonal.Triangle;
import kd.bos.mservice.extreport.old.rpts.web.model.HyperLink;
import kd.bos.mservice.extreport.old.rpts.web.model.HyperLink.TargetType;
import kd.bos.mservice.extreport.old.rpts.web.model.ParamValue;
import kd.bos.mservice.extreport.old.rpts.web.vo.TableInfo;
import kd.bos.mservice.extreport.runtime.domain.WebParamAdapter;
import kd.bos.mservice.extreport.runtime.exception.ExtReportException;

import org.apache.log4j.Logger;

public class ReportBookHelper {
	
	/**
	 * Used only to log failures while resolving original default parameter values.
	 */
	private static final Logger log = LogUtil.getLogger(ReportBookHelper.class);
	
	private ReportBookHelper() {
	}
	
	/** key为creatorId_path值为reportId */
	private static final ThreadLocal<Map<String, String>> creatorIdAndPathToReportIdMapCache = new ThreadLocal<>();
	/** key为reportId_pathAlias值为Book对象 */
	private static final ThreadLocal<Map<String, Book>> targetRptDataCache = new ThreadLocal<>();

	/**
	 * Removes this thread's report-ID map so later link building queries the database again; on
	 * pooled threads entries otherwise carry over to later requests.
	 */
	public static void clearCreatorIdAndPathToReportIdMapCache() {
		creatorIdAndPathToReportIdMapCache.remove();
	}

	/**
	 * Removes this thread's cached target Books so the next link building loads report content
	 * again.
	 */
	public static void clearTargetRptDataCache() {
		targetRptDataCache.remove();
	}
	
	/**
	 * Skips null and hidden sheets, so the list is shorter than getSheetCount when sheets are
	 * hidden.
	 */
	public static List<String> collectSheetsInfo(Book book) {
		Sheet sheet = null;
		int count = book.getSheetCount();
		List<String> sheetList = new ArrayList<String>(count);
		for (int index = 0; index < count; index++) {
			sheet = book.getSheet(index);
			if (null == sheet || sheet.isHide())
				continue;

			sheetList.add(sheet.getSheetName());
		}
		
		return sheetList;
	}

	/**
	 * Applies the same null and hidden filter as collectSheetsInfo, so the colour at each index
	 * belongs to the name at the same index there.
	 */
	public static List<String> collectSheetsColor(Book book) {
		Sheet sheet = null;
		int count = book.getSheetCount();
		List<String> colorList = new ArrayList<String>(count);
		for (int index = 0; index < count; index++) {
			sheet = book.getSheet(index);
			if (null == sheet || sheet.isHide()) {
				continue;
			}

			Color color = sheet.getTabColor();
			if (color != null) {
				colorList.add(StyleParser.colorToHex(color));
			} else {
				// An empty string keeps the colour list aligned with the name list when a sheet
				// has no tab colour.
				colorList.add("");
			}
		}
		
		return colorList;
	}

	/**
	 * Returns null at the first missing step: no extension properties, no formulas, or no
	 * hyperlink formula entry.
	 */
	public static HyperlinkCalculableProps getHyperLink(Cell cell) {
		ExtProps extProps = cell.getExtProps(false);
		if (extProps == null)
			return null;
		SortedExtPropFormulasArray formulas = extProps.getFormulas(false);
		if (formulas == null)
			return null;

		ICalculableProps prop = formulas.get(ExtConst.FORMULA_HYPERLINK);
		if (prop == null)
			return null;

		return (HyperlinkCalculableProps) prop;
	}

	/**
	 * Produces one CellModel per rendered column of the row, in column order; empty cells without
	 * a visible display style are left out, so the list may be shorter than colCount and each
	 * model carries its own column index.
	 */
	public static List<CellModel> buildCell(Row row, int colCount, SheetImpl sheetModel,
			TableInfo tableModel, QingContext ctx, ReportImpl reportImpl,Sheet sheet) {
		int rowIndex = row.getRow();
		ViewSplitInfo splitInfo = sheet.getSheetOption().getViewSplitInfo();
		int rowSplit = splitInfo.getRowSplit();
		int colSplit = splitInfo.getColSplit();

		List<CellModel> cellList = new ArrayList<CellModel>();
		for (int i = 0; i < colCount; i++) {
			// Cells in the frozen area are marked opaque; for example with rowSplit 2 and colSplit
			// 1 on a frozen sheet, row 3 column 0 is opaque because column 0 is below colSplit,
			// while row 3 column 1 is not.
			boolean isOpaque = (rowIndex < rowSplit || i < colSplit)
					&& splitInfo.isFreezed();
			Cell bookCell = row.getCell(i, false);
			if (bookCell == null) {
				CellModel cell = new CellModel();
				Style style = row.getSheet().getCellDisplayStyle(row.getRow(),i);
				// A missing cell with no visible display style produces no model at all.
				if (style == null || style.isEmpty())
					continue;
				cell.setStyle(StyleToCss.getCssStyle(style, isOpaque));
				cell.setBorder(StyleToCss.getCssBorder(style, isOpaque));
				cell.setCol(i);
				cellList.add(cell);
				cell.setValue("");
			} else {
				CellModel cell = new CellModel();
				HyperlinkCalculableProps hyperLinkCalProps = getHyperLink(bookCell);
				// The formula's targets are read only when the cell is also underlined; an
				// underlined-less cell with a formula falls through to the plain hyperlink branch.
				if (hyperLinkCalProps != null  && bookCell.getStyle().isUnderline()){//下划线才将其视为超链接
					Map<String, Object> tars = hyperLinkCalProps.getTargets();
					ETTargets repTars = (ETTargets) tars.get("EXTRPT"); 
					ExternalTargets externalTargets = (ExternalTargets) tars.get("EXTERNAL"); 
					boolean leaveOutLink = true;
					// When both kinds of target exist, the behavior expression of the report
					// targets decides for both.
					Object linkTarget = repTars != null ? repTars : externalTargets;
					if (linkTarget != null) {//本张报表的跳转优先级高于普通跳转
						Expr expr = ((IPreCondition) linkTarget).getBehaviorAction();
						Variant var = executeBehavior(sheet.getDeps().getExprContext(),expr,bookCell);
						if (var != null) {
							try {
								// A false result suppresses the report and external links; a null
								// result or one that cannot convert to boolean keeps them.
								leaveOutLink = var.booleanValue();
							} catch (SyntaxErrorException e) {leaveOutLink = true;}
						}
					}
					if (leaveOutLink) {
						if (repTars != null) {
							//酷表超链接
							buildRptHyperlink(reportImpl, ctx, repTars, bookCell, cell);
						}

						if (externalTargets != null) {
							//外部类和url超链接
							buildExternalLink(bookCell, cell, externalTargets);
						}
					}
					//本张报表的超链接
					if (bookCell.getHyperLink() != null) {
						String linkTo = bookCell.getHyperLink().getLinkTo();
						int start = linkTo.indexOf('#');
						// With no '#', start is -1 and the substring is the whole text, but the
						// name is only used when start is non-negative.
						String name = linkTo.substring(start + 1);
						if (start >= 0) {
							String rangeSiteInSheet = findRangeSiteInSheet(sheet,
									name, true);
							//保证设置过超链接的格子有指向的sheet和坐标的时候再显示超链接
							if(StringUtils.isNotEmpty(rangeSiteInSheet)){
								cell.addStringLink(rangeSiteInSheet, name);
							}
						}
					}

					//表内超链接
					InnerLinkTargets innerTars = (InnerLinkTargets) tars
							.get("EXT_INNER");
					// Inner links are recorded regardless of the behavior expression result.
					if (innerTars != null) {
						buildInnerLink(innerTars, bookCell, cell);
					}
				} else if (bookCell.getHyperLink() != null) {
					// 单一超链接
					String linkTo = bookCell.getHyperLink().getLinkTo();
					int start = linkTo.indexOf('#');
					String name = linkTo.substring(start + 1);
					if (start >= 0) {
						String rangeSiteInSheet = findRangeSiteInSheet(sheet, name,
								true);
						if (rangeSiteInSheet != null && !rangeSiteInSheet.isEmpty()) {
							// linkTo holds a resolved "sheet!col_row" position for '#' references.
							cell.setLinkTo(rangeSiteInSheet);
						}
					}
					
					// A link starting with "callTo:" replaces any position set above with the raw
					// link text.
					if (linkTo.startsWith("callTo:")) {
						cell.setLinkTo(linkTo);
					}
				}
				
				// Tree data is built only when the sheet model is a tree; buildCellTree may still
				// return null for cells outside the tree column or row.
				if (sheetModel.isTree()) {
					CellTree cellTree = buildCellTree(bookCell, sheetModel);
					cell.setCellTree(cellTree);
				}
				
				DiagonalHeader dh =  bookCell.getDiagonalHeader();
				if(dh != null){
					Diagonal dg = new Diagonal();
					 // Spans are differences of the header's corner indices; a header from column
					 // 2 to column 4 gives a crossColSum of 2.
					 dg.setCrossColSum(dh.getCol2() - dh.getCol());
					 dg.setCrossRowSum(dh.getRow2() - dh.getRow());
					 dg.setLinkToCols(dh.getColOffs());
					 dg.setLinkToRows(dh.getRowOffs());
					for(int j=0; j<dh.size(); j++){
						TriangleInfo tInfo = dh.getTriangleInfo(j);
						Triangle ta = new Triangle();
						ta.setText(tInfo.getText());
						ta.setLean(tInfo.isLean());
						Style style = tInfo.getStyle();
						if (style != null) {
							ta.setStyle(StyleToCss.getCssStyle(style, false));
							BorderStyle bStyle = StyleToCss.getCssBorder(style, false);
							// The triangle's slash takes its line style from the left border
							// converted from the triangle's own style.
							ta.setSlashStyle(bStyle.getLeft());
						}
						dg.addTriangle(ta);
					}
					cell.setDiagonal(dg);
				}else{
					// The cell text is only set when there is no diagonal header, since the
					// triangles carry the text then.
					cell.setValue(bookCell.getText());
				}
				cell.setStyle(StyleToCss.getCssStyle(bookCell.getDisplayStyle(),isOpaque));
				
				//任意格线支持合并单元格
				CellBlock mergeBlock = bookCell.getMerge(true);
				if(mergeBlock != null && 
						!bookCell.isExtendMerge()){//合并体第一个单元格
					// The first displayed cell of a merged block takes borders computed from the
					// block's outer edges so the merged area shows one outline.
					cell.setBorder(StyleToCss.getCssBorder(getMergeBlockBorderStyle(bookCell, mergeBlock), isOpaque));
				}else{//合并体未作为第一个显示的单元格
					cell.setBorder(StyleToCss.getCssBorder(bookCell.getStyle(),isOpaque));
				}
				cell.setCol(i);
				cellList.add(cell);
			}
		}
		return cellList;
	}

	//关闭跟踪模式执行超链接的行为条件表达式
	static Variant executeBehavior(ExprContext ctx, Expr expr, Cell cell) {
		Variant v = null;
		if (expr == null)
			return v;
		boolean traceMode = ctx.isTraceMode();
		ctx.setTraceMode(false);
		if (ctx.isCalcLastMode()) {
			ctx.setCalcLastMode(false);
			v = expr.execute(ctx, (ICalculable)null).getVariant();
			ctx.setCalcLastMode(true);
		} else {
			v = expr.execute(ctx, cell).getVariant();
		}
		ctx.setTraceMode(traceMode);
		return v;
	}

	/**
	 * Builds one HyperLink per assembled external target and adds them to the cell as a group;
	 * every link gets its type and its display name as alias, while only bill and custom types get
	 * further fields.
	 */
	private static void buildExternalLink(Cell bookCell, CellModel cell,
			ExternalTargets externalTargets) {
		List<Map<String, Object>> targets = externalTargets.getAllAssembledTargets();
		List<HyperLink> links = new ArrayList<HyperLink>(4);
		for (Map<String, Object> target : targets) {
			HyperLink link = new HyperLink();
			TargetType type = TargetType.getType(
					(String) target.get("HYPERLINK_PREFIX"));
			switch (type) {
			case BILL_HYPER:
				link.setSystemId((String) target.get("UI_APPID"));
				link.setReportId((String) target.get("UI_ID"));
				link.setReportName((String) target.get("DISPLAY_NAME"));
				// detail:表单提供列表界面和表单界面
				Object isDetail = target.get("UI_DETAIL");
				// UI_DETAIL is read as text, so only a string parsing to true selects the detail
				// form; absence or any other value selects the list UI.
				if (isDetail != null && Boolean.parseBoolean((String) isDetail)) {
					link.setUiType(HyperLink.UIType.UI_DETAIL.toString());
				} else {
					link.setUiType(HyperLink.UIType.UI_LIST.toString());
				}
				// 判断编辑态状态
				if (Boolean.TRUE.toString().equals(target.get("UI_READ_ONLY"))) {
					link.setOperateState(OperationStatus.VIEW.name());
				} else {
					link.setOperateState(OperationStatus.EDIT.name());
				}
				ICalculableProps[] calculableProps = (ICalculableProps[]) target.get("ID_LIST");
				List<String> paramList = BillHyperLinkExec
						.doExecuteProps(calculableProps, bookCell.getExtProps(false));
				// Parameters are stored as the list's toString form, for example "[a, b]" for two
				// evaluated values.
				link.setParams(paramList.toString());
				break;
			case CUSTOM_HYPER:
				link.setUrl((String) target.get("JAVA_CLASS_NAME"));
				Map<String, IParameter> params = (Map<String, IParameter>) target.get("JAVA_PARAMS");
				if (params != null) {
					ExtProps extProps = bookCell.getExtProps(false);
					// Parameter values are evaluated against the cell's extension properties
					// before encoding, so the JSON carries computed values.
					extProps.executeParams(params);
					link.setParams(JsonUtil.encodeToString(
						CustomParamTranslator.toCustomHyperParams(transToJsonMap(params))));
				}

				break;
			default:
				break;
			}
			link.setType(type);
			link.setReportAlias((String) target.get("DISPLAY_NAME"));
			links.add(link);
		}
		cell.addExtHyperLink(links);
	}

	/**
	 * Builds a map keyed by parameter name with each parameter's JSON-ready form; TreeMap keeps
	 * keys sorted, so the encoded JSON has a stable key order. Null or empty input gives an empty
	 * map.
	 */
	private static Map<String, Map<String, Object>> transToJsonMap(
			Map<String, IParameter> params) {
		Map<String, Map<String, Object>> ret = new TreeMap<String, Map<String, Object>>();
		if (params == null || params.isEmpty()) {
			return ret;
		}
		
		for (Entry<String, IParameter> entry : params.entrySet()) {
			IParameter parameter = params.get(entry.getKey());
			ret.put(entry.getKey(), parameter.toJsonFormMap());
		}
		return ret;
	}

	/**
	 * Resolves a name or cell reference to "SheetName!col_row", column first. Defined names are
	 * searched in the sheet first and then in the book; otherwise the name is parsed as an
	 * expression. Returns null when neither yields a position.
	 */
	private static String findRangeSiteInSheet(Sheet sheet,
			String name, boolean withDefined) {
		StringBuilder rangeSite = new StringBuilder();
		if (withDefined) {
			// 在表内和全局定义的命名区域中寻找
			SortedNamedObjectNodeArray sona = sheet.getNames();
			NamedObjectNode node = sona.searchByName(name);
			Range refersToRange = null;
			if (node != null)//表内定义的命名区域
				refersToRange = node.getRefersToRange();
			else {
				SortedNamedObjectNodeArray sn = sheet.getBook().getNames();
				node = sn.searchByName(name);
				if (node != null)
					//全局定义的命名区域
					refersToRange = node.getRefersToRange();
			}
			if (refersToRange != null) {
				Cell firstCell = refersToRange.getFirstCell();
				if (firstCell != null) {
					// The sheet name comes from the named range's own sheet, while the actual cell
					// is resolved through the current sheet.
					rangeSite.append(
							firstCell.getSheet().getSheetName()).
							append('!');
					Cell actualCell = sheet.getActualCell(firstCell.getRow(),
							firstCell.getCol());
					// For a merged cell the actual cell gives the position shown; for example a
					// named range starting at column 2 row 5 on Sheet1 with no merge gives
					// "Sheet1!2_5".
					if (actualCell != null)//双合体，网格线合体
						rangeSite.append(actualCell.getCol()).append('_')
								.append(actualCell.getRow());
					else 
						rangeSite.append(firstCell.getCol()).append('_')
								.append(firstCell.getRow());
					return rangeSite.toString();
				}
			} 
		} 
		// 分析式子获得cellBlock
		SortedCellBlockArray blocks = null;
		Expr expr = sheet.getExpr(null, name);
		// Blocks are only collected when every parameter node of the expression is a cell block;
		// any other node leaves blocks null and the result null.
		if (!expr.isSyntaxError()) {
			if (expr.hasCellBlock()) {
				blocks = new SortedCellBlockArray();
				IExprNode[] nodes = expr.getExprParams().getNodes();
				for (int i = 0; i < nodes.length; i++) {
					IExprNode node = nodes[i];
					if (node instanceof CellBlock) {
						blocks.insert(node);
					} else {
						blocks = null;
						break;
					}
				}
			}
		}
		

		if (blocks == null || blocks.isEmpty())
			return null;
		else {
			// Several blocks collapse to their bounding block, whose top-left corner is reported.
			CellBlock bounds = blocks.getBounds();
			int end = name.indexOf('!');
			// A '!' at index 0 or no '!' at all uses the current sheet's name.
			String sheetPart = end > 0 ? name.substring(0, end) : sheet.getSheetName();
			// Surrounding single quotes are stripped: for "'My Sheet'!A1", end is 10, the part is
			// "'My Sheet'" and becomes "My Sheet".
			if (end > 1 && sheetPart.charAt(0) == '\'' && sheetPart.charAt(end - 1) == '\'')
				sheetPart = sheetPart.substring(1, end - 1);
			rangeSite.append(sheetPart).append('!');
			if (bounds == null)
				return null;
			Cell actualCell = sheet.getActualCell(bounds.getRow(), bounds
					.getCol());
			if (actualCell != null)
				rangeSite.append(actualCell.getCol()).append('_')
						.append(actualCell.getRow());
			else
				rangeSite.append(bounds.getCol()).append('_')
						.append(bounds.getRow());
			return rangeSite.toString();
		}
	}

	/**
	 * Adapter for cell hyperlinks: passes a null chart data item, which is set only for in-chart
	 * links.
	 */
	private static void buildRptHyperlink(ReportImpl report, QingContext ctx,
			ETTargets repTars, Cell bookCell, CellModel cell) {
		ChartDataItemInfo dataItemInfo = null; // 表内超链接时设置此属性
		List<HyperLink> links = buildRptHyperlink(report, ctx, repTars, bookCell, dataItemInfo);
		cell.addHyperLink(links);
	}
	
	
	/**
	 * Builds one HyperLink per report target in target order. For each target it evaluates the
	 * alias, resolves the report ID by ID or by creator and path, loads the target Book, and then
	 * fills the parameters in three passes: cell values, the target's original defaults, and chart
	 * data item values.
	 */
	public static List<HyperLink> buildRptHyperlink(ReportImpl report,
			QingContext ctx, ETTargets repTars, Cell bookCell, ChartDataItemInfo dataItemInfo) {
		List<HyperLink> links = new ArrayList<HyperLink>(10);
		List<ExtTransitionTarget> targets = repTars.getTargets();
		ExtProps extProps = bookCell.getExtProps(false);
		for (ExtTransitionTarget target : targets) {
			Object obj = extProps.executeCalculableProps(target.getReportProps().getCalculableProps());
			// Writes the computed alias back onto the target's report properties, so the target
			// object itself is changed.
			if (obj != null)
				target.getReportProps().setAlias(obj.toString());
			String reportId = target.getReportProps().getId();
			boolean findByIdFlag = false;
			if (reportId != null) {
				ExtReportVO reportVOById = null;
				String pathAlias = target.getReportProps().getPathAlias();
				String creatorId = report.getExtReportVO() == null ? "" : report.getExtReportVO().getCreatorId();
				// The key joins creator ID and path alias, so the same path under different
				// creators is cached separately; a missing ExtReportVO gives an empty creator
				// part.
				String key = StringUtils.join(new Object[]{creatorId, pathAlias}, '_');
				Map<String, String> map = creatorIdAndPathToReportIdMapCache.get();		  		
				if (map != null && map.containsKey(key)) {
					// A cache hit replaces the stored ID with the cached one and skips the
					// database.
					reportId = map.get(key);
					findByIdFlag = true;
				} else {
					IDBExcuter idbExcuter = report.getDbExcuter();
			        try {
			        	if(idbExcuter == null) {
			        		throw new ExtReportException("IDBExcuter is null");
			        	}
			            reportVOById = new ExtReportDaoImpl(idbExcuter).loadExtReportByID(reportId, creatorId);
			            if(map == null) {
			            	map = new HashMap<String, String>();
			            }
			            if (reportVOById != null) {
			            	// Only a report found by ID is cached and marks the lookup as
			            	// successful; a report not found by ID leaves findByIdFlag false so
			            	// the path lookup below runs.
			            	map.put(key, reportId);
	        		  		creatorIdAndPathToReportIdMapCache.set(map);
	        		  		findByIdFlag = true;
			            }
			        } catch (Exception e) {
			            // Any failure, including a missing executor, clears the ID before the path
			            // lookup below.
			            reportId = null;
			            com.dornemex.bos.qing.util.LogUtil.warn(MserviceRptMessages.getMLS("queryLinkedReportExceptionBasedOnID", "根据ID查询联查报表异常") + e.getMessage());
					}
				}
	        }
			
			//按ID未找到时按路径查找报表ID
			if(!findByIdFlag){
				String pathAlias = target.getReportProps().getPathAlias();
				// The path alias is split on '/'; if the split yields null the path lookup is
				// skipped and reportId keeps its current value.
				String[] pathAndReportName = StringUtils.split(pathAlias, '/');
				if(pathAndReportName != null) {
					try {
						IDBExcuter idbExcuter = report.getDbExcuter();
						if(idbExcuter == null) {
			        		throw new ExtReportException("IDBExcuter is null");
			        	}
						String creatorId = report.getExtReportVO() == null ? "" : report.getExtReportVO().getCreatorId();
						String key = StringUtils.join(new Object[]{creatorId, pathAlias}, '_');
						Map<String, String> map = creatorIdAndPathToReportIdMapCache.get();		  		
						if (map != null && map.containsKey(key)) {
							reportId = map.get(key);
						} else {
							reportId = new ExtReportDaoImpl(idbExcuter).getReportIdByCreatorAndPath(pathAlias, creatorId);
							if (map == null) {
			        			map = new HashMap<String, String>();
			        		}
			        		// Whatever the path query returns is cached under the key, so repeat
			        		// links to the same path reuse it without querying.
			        		map.put(key, reportId);
			        		creatorIdAndPathToReportIdMapCache.set(map);
						}
					} catch(Exception e) {
						reportId = null;
						com.dornemex.bos.qing.util.LogUtil.warn("查询主报表ID+路径+名称联查报表异常" + e.getMessage());
					}			
				}
			}
			
			String reportName = target.getReportProps().getName();
			String systemId = target.getReportProps().getPath();
			String alias = target.getReportProps().getAlias();
			String domain = target.getReportProps().getDomain();
			// Identity comparison: only the exact target object held as default is flagged as the
			// default link.
			boolean isDefault = repTars.getDefaultTarget() == target;
			List<ParamValue> paramValues = new ArrayList<ParamValue>(10);
			Map params = target.getParameters();
			// Parameter values are first computed from the cell's extension properties; default
			// resolution and chart values then run on the same map in that order.
			extProps.executeParams(params);
			// The loaded Book is passed into default resolution, which may read the target
			// report's parameter definitions from it.
			Book book = prepareReportBookData(reportId, target.getReportProps().getPathAlias(),report.getDbExcuter());
			executeParamsDefaultValue(ctx,params,null,target.getReportProps() , report.getDbExcuter(),	book);
			ChartInnerLinkExec.executeChartParams(params,dataItemInfo);
			Iterator paramIter = params.keySet().iterator();
			while (paramIter.hasNext()) {
				ParamValue paramValue = new ParamValue();
				String key = paramIter.next().toString();
				ParameterImpl param = (ParameterImpl) params.get(key);
				DataType dataTypeEnum = DataType.get(param.getDataType());
				// The data type is sent as the lower-cased enum name.
				String dataType = dataTypeEnum.name().toLowerCase();
				paramValue.setDataType(dataType);
				paramValue.setName(param.getName());
				paramValue.setAlias(param.getAlias());

			
				Variant paramVariant = param.getValue();
				Date date =null;
				// 13: GregorianCalendar, 12: Date
				if(paramVariant != null && paramVariant.getVt() == 13) {
					date = Variant.calendarToGMTDate((GregorianCalendar)paramVariant.getValue());
				} else if (paramVariant != null && paramVariant.getVt() == 12){
					date = (Date) paramVariant.getValue();
				}
				if(date != null) {//日期时间参数按类型格式化
					// Date values are formatted by the declared type; a date value whose type is
					// not DateTime, Date or Time leaves values unset.
					switch(dataTypeEnum) {
						case DateTime:
							paramValue.setValues(((DateFormat) CtrlReportUtil.sdfDateTime.get()).format(date));
							break;
						case Date:
							paramValue.setValues(((DateFormat) CtrlReportUtil.sdf_yyyy_MM_dd.get()).format(date));
							break;
						case Time:
							paramValue.setValues(((DateFormat) CtrlReportUtil.sdfTime.get()).format(date));
							break;
						default:
							break;
					}
				}else{
					// Non-date values, including a null variant, go through Variant2String.
					paramValue.setValues(Variant2String.toString(paramVariant));
				}
				paramValues.add(paramValue);
			}
			
			HyperLink hyperLink = new HyperLink();
			hyperLink.setReportId(reportId);
			hyperLink.setReportName(reportName);
			hyperLink.setReportAlias(alias);
			hyperLink.setSystemId(systemId);
			hyperLink.setDomain(domain);
			hyperLink.setDefaultLink(isDefault);
			hyperLink.setParamValues(paramValues);
			links.add(hyperLink);
		}
		return links;
	}

	/**
	 * Returns the target report's Book from this thread's cache, keyed "reportId_pathAlias",
	 * loading and caching it on a miss; a null load result is returned but not cached.
	 */
	private static Book prepareReportBookData(String reportId, String pathAlias, IDBExcuter dbExcuter) {
		Book book = null;
		String cacheKey = StringUtils.join(new Object[]{reportId, pathAlias}, "_");
		Map<String, Book> cacheMap = targetRptDataCache.get();
		if (null != cacheMap && cacheMap.containsKey(cacheKey)) {
			book = cacheMap.get(cacheKey);
		}else {
			if(cacheMap == null) {
				cacheMap = new HashMap<String, Book>();
			}
			book = getReportBook(reportId, dbExcuter);
			if (book != null) {
				cacheMap.put(cacheKey, book);
				targetRptDataCache.set(cacheMap);
			}
		}
		return book;
	}
	
	/**
	 * Returns null when the ID is null or when loading or unpacking the stored content fails; the
	 * failure is logged as a warning.
	 */
	public static Book getReportBook(String reportId, IDBExcuter dbExcuter) {
		Book book = null;
		if( null != reportId) {		
			try {
				byte[] bookData = new ExtReportContentDaoImpl(dbExcuter).loadExtReportContent(reportId);
				book = BookIOUtil.unpack(bookData);
			}catch(Exception e) {
				book = null;
				com.dornemex.bos.qing.util.LogUtil.warn(MserviceRptMessages.getMLS("queryLinkedReportExceptionBasedOnID", "根据ID查询联查报表异常") + e.getMessage());		
			}
		}
		return book; 
	}

	@SuppressWarnings("rawtypes")
	private static List getAllUnionParam(QingContext ctx,ReportProperties rptpros,IDBExcuter dbExcuter, Book book) {
		if(rptpros == null) {
			return null;
		}
		
		String reportId = rptpros.getId();
		WebParamAdapter adapter = new WebParamAdapter(ctx,dbExcuter,reportId, book);
		try {
			adapter.cacheDbSourceModel();
		} catch (Exception e) {
			com.dornemex.bos.qing.util.LogUtil.error(e.getMessage(),
					e);
		}
		
		return adapter.getAllUnionParam();
	}
	
	/**
	 * Replaces parameters whose value asks for the target report's original default with that
	 * report's default value, or default alias for names ending in "_text". The union parameter
	 * list is loaded at most once per call and reused for every parameter. Parameters with null
	 * values or non-marker values are left as they are.
	 */
	public static void executeParamsDefaultValue(QingContext ctx,Map params,List allUnionParam,ReportProperties rptpros,IDBExcuter dbExcuter, Book book) {
		if(params == null||params.isEmpty()) return;
		Iterator i = params.entrySet().iterator();
		IParameter param;
		while(i.hasNext()){
			Entry entry = (Entry) i.next();
			param = (IParameter) entry.getValue();
			Variant variant = param.getValue();
			// Both a null reference and the shared null variant mean there is nothing to resolve.
			if(variant == null || variant == Variant.nullVariant){
				continue;
			}
			Object value = variant.getValue();
			// 如果是取源报表默认值就需要处理
			try {
				if (!variant.isError() && value instanceof String) {
					// The marker is matched case-insensitively anywhere in a string value.
					if (((String) value).toUpperCase().contains(
							"@OriginalDefaultValue".toUpperCase())) {
						SyntaxErrorException e = new SyntaxErrorException(
								131072L,
								"@OriginalDefaultValue");
						// Rewrites the variant as an error variant wrapping a SyntaxErrorException
						// built with the marker text, the shape the check below looks for.
						variant.setObject(e, 16);
						value = variant.getValue();
					}
				}
			} catch (Exception e) {
				log.error("err:", e);
			}
			// Only error variants can carry the marker, so every other parameter is skipped here.
			if(!variant.isError()){
				continue;
			}
			Object errorData = ((SyntaxErrorException)value).getExtData();
			if(errorData instanceof String && "@OriginalDefaultValue".equalsIgnoreCase((String)errorData)){
				if(allUnionParam == null && rptpros != null) {
					allUnionParam = getAllUnionParam(ctx,rptpros,dbExcuter,book);
					if(allUnionParam == null || allUnionParam.isEmpty() ) {
						// An empty or missing union parameter list ends the whole method, so
						// parameters after this one are not visited.
						return;
					}
				}
				
				DesignParameter dp = null;
				if(null != allUnionParam) {
					Iterator iter = allUnionParam.iterator();
					// Every union parameter is compared, so if several match, the last one's
					// default wins.
					while(iter.hasNext()) {
						dp = (DesignParameter)iter.next();
						//取原始默认值
			    		if(dp.getName().equals(param.getName())){
			    			// A union parameter with the same name supplies its design default
			    			// converted to its design data type.
			    			variant = RunReportParam.getVariant(dp.getDefaultValue(), dp.getDesignDataType().intValue());
		            		param.setValue(variant);
			    			continue;
			    		}
			    		//取原始默认值文本
			    		if((dp.getName()+"_text").equals(param.getName())){
			    			variant = RunReportParam.getVariant(dp.getDefaultAlias(), dp.getDesignDataType().intValue());
		            		param.setValue(variant);
			    		}
					}
				}
			}
		}
	}

	/**
	 * 构造表内超链接
	 */
	private static void buildInnerLink(InnerLinkTargets innerTars,
			Cell bookCell, CellModel cell) {
		List<InnerLinkTransitionTarget> targets = innerTars.getTargets();
		// Only the cell's name is recorded; the targets themselves are not copied into the model.
		if(null != targets && !targets.isEmpty()){
			//有表内超链接目标时记录该单元格名称
			cell.addInnerLink(bookCell.getName(false, true));
		}
	}

	/**
	 * Returns tree display data only for the tree's control cells: in a horizontal tree the cell
	 * in the tree position row, otherwise the cell in the tree position column that TreeCellUtil
	 * reports a type for; all other cells get null.
	 */
	private static CellTree buildCellTree(Cell cell, SheetImpl sheet) {
		CellTree cellTree = new CellTree();
		cellTree.setHorizontal(sheet.isHorizonTree());
		//判断是该单元格为树,还是树的控制单元,有定位控制单元所在坐标
		int[] type = null;
		
		if (sheet.isHorizonTree() && cell.getRow() == sheet.getTreePos() ){
			//横向树的定位控制格
			type = sheet.displayType(cell.getCol());
		} else if (cell.getCol() == sheet.getTreePos()){
			//纵向树的定位控制格
	        Object view = TreeCellUtil.queryCellType(cell);
	        if (view == null)	return null;
	        
			if (cell.isFirstMergedCell()){
				CellBlock merge = cell.getMerge(true);
				// For a merged control cell the state is read from the bottom row of its merge
				// block.
				type = sheet.displayType(merge.getRow2());
			} else {
				type = sheet.displayType(cell.getRow());
			}
		} else {
			return null;
		}
		
		// displayType returns an array where index 0 of 0 means expanded, index 1 is the level,
		// and index 2 of 1 means the node shows an expand handler.
		cellTree.setLevel(type[1]);
		if (type[0] == 0) { 
			cellTree.setExpanded(true);
		} else {
			cellTree.setExpanded(false);
		}
		
		if (type[2] == 1) {
			cellTree.setHaveHandler(true);
		} else {
			cellTree.setHaveHandler(false);
		}
		return cellTree;
	}
	
	//计算合并体的外边框样式,其余属性取行、列、表的样式
	private static Style getMergeBlockBorderStyle(Cell cell, CellBlock mergeBlock){
		StyleAttributes styleAttrs = Styles.getEmptySA();
		Sheet sheet = (Sheet) cell.getSheet();
		Borders borders = sheet.getBorders();
		boolean leftSame = true;
		//合并体左边的外边框样式,得到的边框为合并体左边的第一个边框
		Border leftBorder = borders.getCellBorder(mergeBlock.getRow(), mergeBlock.getCol() - 1, true);
		for(int j = mergeBlock.getRow() + 1; j <= mergeBlock.getRow2(); j++){
			//对于合并体的除第一个左边框的左边框,若与第一个边框不相等则使用系统默认边框
			if(leftBorder != borders.getCellBorder(j, mergeBlock.getCol() - 1, true)){
				leftSame = false;
				break;
			}
		}
		if(leftSame){
			fillSA(styleAttrs, Position.LEFT, leftBorder);
		}else{
			fillSA(styleAttrs, Position.LEFT, sheet.getDefaultBorder(true));
		}
		boolean topSame = true;
		// The top edge is read on the row above the block and compared across every column of the
		// block.
		Border topBorder = borders.getCellBorder(mergeBlock.getRow() - 1, mergeBlock.getCol(), false);
		for(int i = mergeBlock.getCol() + 1; i <= mergeBlock.getCol2();i++){
			if(topBorder != borders.getCellBorder(mergeBlock.getRow() - 1, i, false)){
				topSame = false;
				break;
			}
		}
		if(topSame){
			fillSA(styleAttrs, Position.TOP, topBorder);
		}else{
			fillSA(styleAttrs, Position.TOP, sheet.getDefaultBorder(false));
		}
		
		boolean rightSame = true;
		// The right edge is read at the block's last column on every row of the block.
		Border rightBorder = borders.getCellBorder(mergeBlock.getRow(), mergeBlock.getCol2(), true);
		for(int i = mergeBlock.getRow() + 1; i <= mergeBlock.getRow2();i++){
			if(rightBorder != borders.getCellBorder(i, mergeBlock.getCol2(), true)){
				rightSame = false;
				break;
			}
		}
		if(rightSame){
			fillSA(styleAttrs, Position.RIGHT, rightBorder);
		}else{
			fillSA(styleAttrs, Position.RIGHT, sheet.getDefaultBorder(true));
		}
		
		boolean bottomSame = true;
		// The bottom edge is read at the block's last row on every column of the block.
		Border bottomBorder = borders.getCellBorder(mergeBlock.getRow2(), mergeBlock.getCol(), false);
		for(int i = mergeBlock.getCol() + 1; i <= mergeBlock.getCol2();i++){
			if(bottomBorder != borders.getCellBorder(mergeBlock.getRow2(), i, false)){
				bottomSame = false;
				break;
			}
		}
		if(bottomSame){
			fillSA(styleAttrs, Position.BOTTOM, bottomBorder);
		}else{
			fillSA(styleAttrs, Position.BOTTOM, sheet.getDefaultBorder(false));
		}
		
		int bitCount = ShareStyleAttributes.ATTRS_COUNT;
		// Each later source is appended only while attributes remain unset, so row style takes
		// precedence over column style, and column style over the sheet style.
		if (!styleAttrs.isFull())
			styleAttrs.append(sheet.getRowSSA(cell.getRow()),
					false, bitCount);
		if (!styleAttrs.isFull())
			styleAttrs.append(sheet.getColSSA(cell.getCol()),
					false, bitCount);
		if (!styleAttrs.isFull()) {
			styleAttrs.append(sheet.getSSA(), false, bitCount);
		}
		return new Style(styleAttrs);
	}

	/**
	 * Copies colour, pen style and line style of the border into the given side of the attribute
	 * set.
	 */
	private static void fillSA(StyleAttributes styleAttrs, Position pos, Border border) {
		
		styleAttrs.setBorderColor(pos, border.getColor());
		
		styleAttrs.setBorderPenStyle(pos,
			border.getPenStyle());
		
		styleAttrs.setBorderLineStyle(pos,
			border.getLineStyle());
	}
	
}
