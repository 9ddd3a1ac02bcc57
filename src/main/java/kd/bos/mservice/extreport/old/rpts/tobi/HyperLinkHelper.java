/*
 * Turns a cell's hyperlink definitions into client-side registration text for a rendered report
 * page. registTarget resolves a cell's report-to-report targets and integrated UI targets. It
 * stores each target and each parameter value in shared buffers that deduplicate across cells, and
 * emits per-cell arrays of buffer indices. report2Json and params2Json then write those buffers
 * out as index-keyed text, so the indices from registTarget point into them, and clear empties
 * them between renders. Integrated targets get their URL by loading entity metadata through
 * reflection and walking a chain of UI properties, falling back to a default bill page.
 */
package kd.bos.mservice.extreport.old.rpts.tobi;

import com.dornemex.bos.Context;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;
import com.dornemex.cosmic.ctrl.extcommon.variant.Variant;
import com.dornemex.cosmic.ctrl.kds.expans.model.ExtProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.CommonCalculableProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ETTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtGroup;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExtTransitionTarget;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ExternalTargets;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.HyperlinkCalculableProps;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.ParameterImpl;
import com.dornemex.cosmic.ctrl.kds.io.htm.explorer.AbstractHyperLinkHelper;
import com.dornemex.cosmic.ctrl.kds.io.htm.serial.Variant2String;
import com.dornemex.cosmic.ctrl.kds.model.expr.ExprContext;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.CellBlock;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.node.CellBlockNode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description:　超链接计算器, 提供数据库交互，获取平台相关数据<br>
 * </p>
 * 
 */
public class HyperLinkHelper extends AbstractHyperLinkHelper {

	private Logger _logger = Logger.getLogger(getClass());

	/**
	 * Lookup keys of registered targets: report ids for report links and URLs for integrated
	 * links. A key's position is the target index sent to the client.
	 */
	private ArrayList _targets;

	/**
	 * Client text for each target, in the same order as _targets; getTargets creates both lists
	 * together so their positions stay aligned.
	 */
	private ArrayList _targetValues;

	/**
	 * Distinct parameter values seen so far (Variants for report links, strings for integrated
	 * links), matched by equals so that a repeated value reuses its index.
	 */
	private ArrayList _params;

	/**
	 * Quoted client text for each entry of _params, at the same position.
	 */
	private ArrayList _paramValues;

	/**
	 * Context passed to the metadata loader and the UI controller during URL lookup.
	 */
	private Context _ctx;

	/** 表间超链常量 */
	private static final String VAL_LINKTYPE_REPORT = "report";
	/** 跳转到集成列表 */
	public static final String VAL_LINKTYPE_EASListUI = "easlistui";
	/** 跳转到集成编辑 */
	public static final String VAL_LINKTYPE_EASEditUI = "easeditui";
	/**跳转到低代码新的domainUI*/
	public static final String VAL_LINKTYPE_WEBLISTUI = "webListPage";
	public static final String VAL_LINKTYPE_WEBEDITUI = "webEditPage";
	/**
	 * Keys read from an integrated target's attribute map: UI_TYPE picks list or edit ("listui",
	 * ignoring case, means list), and UI_ID_LIST holds the calculable props that yield the bill
	 * ids.
	 */
	public static final String UI_TYPE = "UI_TYPE";
	public static final String UI_ID_LIST = "ID_LIST";

	public static final String PREFIX = "EAS_UI:";
	/** 业务自定制UIClassName,用于超链跳转 */
	private static final String UI_CLASS_NAME = "UI_CLASS_NAME";

	/** 缺省单据页面 */
	private static final String NOBILL = "nobill.html";

	/**低代码UI模型放置路径*/
	public static final String DYNAMIC_WEB_UIPK = "com.dornemex.eas.dynamic.web.";

	public HyperLinkHelper(Context ctx) {
		this._ctx = ctx;
	}

	/**
	 * 将所有参数数据转换成 JSON串
	 * 
	 * @return
	 */
	public String params2Json() {
		// Stays null until getParams has created the buffers, that is, until some parameter value
		// was registered.
		if (null == _paramValues) {
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		Iterator iter = this._paramValues.iterator();
		int index = 0;
		// Keys are buffer positions, e.g. two values give <SPAN sue = "param_data">
		// {0:"a",1:"b"}</SPAN>, matching the indices written into the params arrays.
		buffer.append("<SPAN sue = \"param_data\"> {");
		while (iter.hasNext()) {
			buffer.append(index);
			buffer.append(":");
			buffer.append(iter.next().toString());
			if (iter.hasNext()) {
				buffer.append(",");
			}
			index++;
		}
		buffer.append("}</SPAN>");
		return buffer.toString();
	}

	/**
	 * 将所有超链目标数据转换成 JSON串
	 * 
	 * @return
	 */
	public String report2Json() {
		// Null until the first target is registered; uses the same index-keyed format as
		// params2Json, and its keys are the numbers written into the reports array.
		if (null == _targetValues) {
			return null;
		}
		StringBuilder buffer = new StringBuilder();
		Iterator iter = _targetValues.iterator();
		int index = 0;
		buffer.append("<SPAN sue = \"report_data\"> {");
		while (iter.hasNext()) {
			buffer.append(index);
			buffer.append(":");
			buffer.append(iter.next().toString());
			if (iter.hasNext()) {
				buffer.append(",");
			}
			index++;
		}
		buffer.append("}</SPAN>");
		return buffer.toString();
	}

	/**
	 * 把表间报表超链、集成超链等包装成注册脚本
	 * 
	 * @param prop
	 * @param cell
	 * @return 返回注册该控件的脚本
	 */

	public String[] registTarget(HyperlinkCalculableProps prop, Cell cell) {
		
		// Slot 0 gets the reports array text and slot 1 the params array text, kept in step so the
		// n-th params entry belongs to the n-th report index. E.g. one report link and one
		// integrated link give " reports = '[0,1]'" and " params = '[{...},{...}]'".
		String[] toReturn = new String[2];
		ExtProps ep = cell.getExtProps(false);

		Map<String, Object> tars = prop.getTargets();
		// "EXTRPT" holds report-to-report links and "EXTERNAL" holds integrated links; either may
		// be absent, which leaves empty arrays.
		ETTargets repTar = (ETTargets) tars.get("EXTRPT");
		ExternalTargets extTar = (ExternalTargets) tars.get("EXTERNAL");

		int index = 0;
		// 生成javascript注册代码
		StringBuffer reportTxt = new StringBuffer(" reports = '[");
		StringBuffer paramTxt = new StringBuffer(" params = '[");
		
		// 表间超链
		if (null != repTar) {
			List[] results = solveReportHyperL(repTar, ep);
			// index carries the number of entries written so far, so the second batch knows
			// whether to start with a comma.
			index = generateRegistString(results, reportTxt, paramTxt, index);
		}
		
		// 集成超链
		if (null != extTar) {
			List[] results = solveExtHyperL(extTar, cell);
			index = generateRegistString(results, reportTxt, paramTxt, index);
		}
		reportTxt.append("]'");
		paramTxt.append("]'");
		toReturn[0] = reportTxt.toString();
		toReturn[1] = paramTxt.toString();
		return toReturn;
	}

	/**
	 * 生成注册字符串
	 * 
	 * @param results
	 * @param reportTxt
	 * @param paramTxt
	 * @param offset
	 * @return 下次遍历的索引起始值
	 */
	private int generateRegistString(List[] results, StringBuffer reportTxt,
			StringBuffer paramTxt, int offset) {
		// results[0] holds target indices and results[1] the matching parameter text. Both
		// producers add to them in pairs, so the param iterator is advanced once per report.
		Iterator report = results[0].iterator(), param = results[1].iterator();
		int index = offset;
		// A separating comma is needed only when an earlier batch wrote entries and this batch has
		// at least one.
		if (index > 0 && report.hasNext()) {
			reportTxt.append(",");
			paramTxt.append(",");
		}

		while (report.hasNext()) {
			int reportIdx = (Integer) report.next();
			String params = (String) param.next();
			reportTxt.append(reportIdx);
			paramTxt.append(params);
			index++;
			if (report.hasNext()) {
				reportTxt.append(",");
				paramTxt.append(",");
			} else {
				break;
			}
		}
		// Returns offset plus the number of entries written, e.g. offset 1 with two entries gives
		// 3.
		return index;
	}

	/**
	 * 处理外跳超链
	 * 
	 * @param externals
	 * @param cell
	 * @return
	 */
	private List[] solveExtHyperL(ExternalTargets externals, Cell cell) {
		
		List[] toReturn = new List[2];
		List idList = new ArrayList(10);
		HashMap attributes;
		List ids;
        List<Map<String,Object>> targets = externals.getAllAssembledTargets();
		Iterator iter = targets.iterator(), idIter;
		List targetsParams = new ArrayList(targets.size());
		toReturn[0] = idList;
		toReturn[1] = targetsParams;
		while (iter.hasNext()) {
			// Each assembled target map is shallow-copied before it is read.
			attributes = (HashMap) ((HashMap) iter.next()).clone();
			
			String prefix = (String) attributes.get("HYPERLINK_PREFIX");
			// Only targets whose HYPERLINK_PREFIX is "EAS_UI:" are registered; "JAVA_JUMPER:" and
			// any other prefix add nothing to either result list.
			if ("JAVA_JUMPER:".equals(prefix)) {// 先不处理
				continue;
                
            } else {// 集成超链
				if (!"EAS_UI:".equals(prefix)) {
					continue;
				}
				
				String uiType = attributes.get(UI_TYPE).toString();
				boolean isListUI = uiType.equalsIgnoreCase("listui");

				// getUrl evaluates the id list for the cell and returns [url, ids]. The url stays
				// null when no id was produced, which drops this target below before anything is
				// added.
				Object[] results = getUrl(attributes, cell);
				String url = (String) results[0];
				
				String name = (String) attributes.get("DISPLAY_NAME");
				// 集成超链EASUI与上级的静态超链类似，即在getUrl已获取完整URL，不必再拼
				if (url == null) {
					continue;
				}
				
				// A URL already seen, in this cell or an earlier one, reuses its index instead of
				// adding a new entry.
				int index = getTargets().indexOf(url);
				boolean isInArray = (index >= 0);
				if (!isInArray) {
					index = getTargets().size();
					getTargets().add(url);
					String content = "{NAME:\""
							+ attributes.get("DISPLAY_NAME") + "\", URL:\""
							+ url + "\", TYPE: \""
							+ (isListUI ? VAL_LINKTYPE_EASListUI : VAL_LINKTYPE_EASEditUI) + "\"}";
					this._targetValues.add(content);
				}
				// Each index is added together with exactly one paramList entry below, keeping
				// both result lists the same length.
				idList.add(Integer.valueOf(index));
				
				ids = (List) results[1];
				idIter = ids.iterator();
				StringBuilder paramContent = new StringBuilder();
				paramContent.append("{").append("paramList:");
				paramContent.append("[");
				// paramList holds each id's buffer index as a quoted number, e.g.
				// {paramList:["0","2"]}.
				while (idIter.hasNext()) {
					String vt = idIter.next().toString();
					// Empty id strings are skipped. Each distinct string is stored once, and its
					// client text is URL-encoded with UTF-8.
					if (StringUtil.isEmptyString(vt)) {
						continue;
					}
					int paramIdx = getParams().indexOf(vt);
					if (paramIdx < 0) {
						paramIdx = this._params.size();
						this._params.add(vt);
						this._paramValues.add("\"" + encode(vt) + "\"");
					}
					paramContent.append("\"").append(paramIdx).append("\"");
					if (idIter.hasNext()) {
						paramContent.append(",");
					}
				}
				paramContent.append("]}");
				targetsParams.add(paramContent.toString());
			}
		}
		return toReturn;
	}

	/**
	 * 处理报表超链
	 * 
	 * @param repTar
	 * @param ep
	 * @return
	 */
	private List[] solveReportHyperL(ETTargets repTar, ExtProps ep) {
		List[] result = new List[2];
		List idList = new ArrayList(10);
		List targets = repTar.getTargets();
		Iterator itor = targets.iterator();

		List targetsParams = new ArrayList(targets.size());
		ExtTransitionTarget target = null;
		ReportProperties props;
		result[0] = idList;
		result[1] = targetsParams;
		while (itor.hasNext()) {
			target = (ExtTransitionTarget) itor.next();
			props = target.getReportProps();

			// The alias is recalculated against the cell's ExtProps and written back into the
			// target's ReportProperties; when it evaluates to null, the stored alias is kept.
			Object alias = ep.executeCalculableProps(props
					.getCalculableProps());
			if (alias != null) {
				props.setAlias(alias.toString());
			}

			String id = props.getId();
			// Report targets are deduplicated by report id, so the NAME text comes from the first
			// cell that registered that id.
			int index = getTargets().indexOf(id);
			boolean isInArray = (index >= 0);
			if (!isInArray) {
				index = getTargets().size();
				getTargets().add(id);
				String content = "{NAME:\"" + props.getAlias() + "\", ID:\""
						+ id + "\", TYPE: \"" + VAL_LINKTYPE_REPORT
						+ "\", SYSTEMID: \"" + props.getPath() + "\"}";
				this._targetValues.add(content);
			}
			Integer hyperIndex = index;
			idList.add(hyperIndex);

			Map params = target.getParameters();
			// TreeMap orders the parameters by name, so the JSON text does not depend on the
			// iteration order of the target's map.
			Map paramJsonMap = new TreeMap();

			if (params != null) {
				// Parameter values are evaluated in place before they are read.
				ep.executeParams(params);
				Iterator paramIter = params.entrySet().iterator();

				while (paramIter.hasNext()) {
					ParameterImpl param = (ParameterImpl) ((Map.Entry) paramIter
							.next()).getValue();
					Variant vt = param.getValue();
					// Null variants are neither buffered nor replaced, but the parameter still
					// appears in the JSON.
					if (vt != Variant.nullVariant) {
						// Lookup uses Variant equality, so equal values from different cells share
						// one buffer slot.
						int paramIdx = getParams().indexOf(vt);
						if (paramIdx < 0) {
							paramIdx = this._params.size();
							this._params.add(vt);
							this._paramValues.add("\""
									+ Variant2String.toString(vt) + "\"");
						}

						// 参数值替换为参数缓冲区中的索引
						param.setValue(new Variant(
								Integer.valueOf(paramIdx),
								3));
					}
					// The value has been swapped for its buffer index, so the parameter's JSON
					// form carries that index rather than the value itself.
					paramJsonMap.put(param.getName(), map2String(param
							.toJsonFormMap()));
				}
			}
			// getJsonString yields the text "null" if the JSON class cannot be loaded or built.
			String paramContent = getJsonString(paramJsonMap);
			targetsParams.add(paramContent);
		}
		return result;
	}

	/**
	 * map2String
	 * 
	 * @param map
	 * @return
	 */
	private String map2String(Map map) {

		// Builds {key:"value",...} with unquoted keys and every value quoted via toString, in the
		// map's iteration order.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		Set<Map.Entry> entrySet = map.entrySet();
		Map.Entry entry = null;
		Iterator<Map.Entry> iter = entrySet.iterator();
		Object value = null;
		while (iter.hasNext()) {
			entry = iter.next();
			value = entry.getValue();
			sb.append(entry.getKey().toString());
			sb.append(":");
			sb.append("\"");
			sb.append(value.toString());
			sb.append("\"");
			if (iter.hasNext()) {
				sb.append(",");
			}
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Lazily creates both target lists together; code that adds to _targetValues relies on a prior
	 * call to this method.
	 */
	private List getTargets() {
		if (null == this._targets) {
			this._targets = new ArrayList();
			this._targetValues = new ArrayList();
		}
		return this._targets;
	}

	/**
	 * Lazily creates both parameter lists together, so _paramValues exists whenever _params does.
	 */
	private List getParams() {
		if (null == this._params) {
			this._params = new ArrayList();
			this._paramValues = new ArrayList();
		}
		return this._params;
	}

	public Object[] getUrl(Map map, Cell cell) {
		// With no ids supplied, the ids are evaluated from the map's UI_ID_LIST.
		return getUrl(map, cell, null);
	}
	
	public Object[] getUrl(Map map, Cell cell, List idList) {
		// 硬编码 UI类型，是列表还是编辑
		String uiType = map.get(UI_TYPE).toString();
		// Any UI_TYPE other than "listui" (case ignored) is treated as an edit UI; a missing
		// UI_TYPE throws NullPointerException.
		boolean isListUI = uiType.equalsIgnoreCase("listui");
		String url;

		// 获取集成ID
		Object[] toReturn = new Object[2];
		// Every calculable prop under UI_ID_LIST is evaluated against the cell, and the results
		// are concatenated in prop order.
		if (idList == null) {
			idList = new ArrayList();
			CommonCalculableProps[] props = (CommonCalculableProps[]) map
					.get(UI_ID_LIST);
			int size = props.length;
			for (int i = 0; i < size; i++) {
				idList.addAll(executeCalculableProps(cell, props[i]));
			}
		}

		// With no ids the result is [null, empty list], which solveExtHyperL skips.
		if (idList.isEmpty()) {
			toReturn[1] = idList;
			return toReturn;
		}
		// Only the first id selects the entity and hence the URL; the whole list is still returned
		// for use as parameters.
		String firstItem = idList.get(0).toString();
		// 业务自定制UIClassName,用于超链跳转
		String uiClassName = null;
		// An optional UI_CLASS_NAME takes the place of the entity's webEditPage or webListPage in
		// the fallback chain.
		Object oClassName = map.get(UI_CLASS_NAME);
		if (oClassName != null) {
			uiClassName = oClassName.toString();
		}
		// 获取url
		if (isListUI) {
			url = getListUrl(firstItem, uiClassName);
		} else {
			url = getEditUrl(firstItem, uiClassName);
		}
		toReturn[0] = url;
		toReturn[1] = idList;
		return toReturn;
	}

	public List executeCalculableProps(Cell cell,
			CommonCalculableProps prop) {
		Sheet sheet = cell.getSheet();
		ExprContext ctx = sheet.getDeps().getExprContext();
		ArrayList list = new ArrayList();

		// The prop is computed in the sheet's expression context.
		Variant variant = prop.calc(ctx, cell);
		// Array results are flattened one level: cell-range elements expand to their cell values,
		// and other elements are kept as Variants.
		if (variant.isArray()) {
			Variant[] variants = (Variant[]) variant.getValue();
			int length = variants.length;

			for (int i = 0; i < length; i++) {
				Object obj = variants[i].getValue();
				if (obj instanceof CellBlockNode) {
					list
							.addAll(splitCellBlockToValue(sheet,
									(CellBlockNode) obj));
				} else {
					list.add(variants[i]);
				}
			}
		} else if (variant.isObject()) {
			Object obj = variant.getValue();
			if (obj instanceof CellBlockNode) {
				list.addAll(splitCellBlockToValue(sheet,
						(CellBlockNode) obj));
			} else if (obj instanceof ExtGroup) {
				// Group values are added last to first, e.g. [a,b,c] becomes c,b,a.
				ExtGroup groups = (ExtGroup) obj;
				Variant[] values = groups.getValues();
				if (values != null) {
					for (int i = values.length - 1; i >= 0; i--) {
						list.add(values[i]);
					}
				}
			} else {
				list.add(variant);
			}
		} else {
			// Scalars come back as a single-element list.
			list.add(variant);
		}
		return list;
	}

	private List splitCellBlockToValue(Sheet sheet,
			CellBlock block) {
		if (block == null) {
			return null;
		}
		ArrayList list = new ArrayList();
		int row = block.getRow();
		int row2 = block.getRow2();
		int col = block.getCol();
		int col2 = block.getCol2();
		// Walks the inclusive range row by row, e.g. rows 1-2 and columns 0-1 visit
		// (1,0),(1,1),(2,0),(2,1). Cells for which getCell returns null are skipped, so the list
		// can be shorter than the range.
		for (int r = row; r <= row2; r++) {
			for (int c = col; c <= col2; c++) {
				Cell cell = sheet.getCell(r, c, false);
				if (cell != null) {
					list.add(cell.getValue());
				}
			}
		}
		return list;
	}

	// 对参数值进行 URL 编码
	private String encode(String org) {
		try {
			String str = URLEncoder.encode(org, "utf-8");
			return str;
		} catch (UnsupportedEncodingException e) {
			// On failure the error is logged and null is returned; the caller then concatenates it
			// into the quoted text.
			_logger.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 清除缓存的超链目标和参数
	 */
	public void clear() {
		// Parameter buffers are cleared only when the target buffers exist. The lists are emptied,
		// not discarded, so later registrations index from zero again.
		if (null != this._targets) {
			this._targets.clear();
			this._targetValues.clear();
			if (null != this._params) {
				this._params.clear();
				this._paramValues.clear();
			}
		}
	}
	
	/**
	 * 获取单据编辑界面的 url
	 * @param billId 单据 id
	 * @param uiClassName 业务自定制UIClassName
	 * @return String
	 */
	private String getEditUrl(String billId, String uiClassName) {
		// An id that does not resolve to an entity gives an empty string rather than NOBILL; only
		// a null URL is skipped by solveExtHyperL.
		Object billObject = getEntiry(_ctx, billId);
		if (billObject == null) {
			return "";
		}

		try {
			String url = "";

			String editUiPk = getPropertity(billObject,"webEditUI");
			String web_dynamic = getPropertity(billObject, "web_dynamic");
			String isDynamic = getPropertity(billObject, "isDynamic");
			// First choice: a dynamic entity whose web_dynamic is not "1" and that has a webEditUI
			// goes through the edit proxy page, with that UI as uipk.
			if (null != isDynamic && isDynamic.equals("true") && !"1".equalsIgnoreCase(web_dynamic)
					&& !StringUtil.isEmptyString(editUiPk)
					) {
				url =  "/winlet/edit/editUIProxy.jsf?uipk=" +editUiPk;
			} else {
				// Otherwise the first non-empty of these wins: webEditUI mapped to a .jsf path,
				// then the caller's UI class name or the entity's webEditPage mapped to a .do
				// path, then the url extended property of the editUI metadata.
				if (!StringUtil.isEmptyString(editUiPk)) {
					url = webUIName2URL(editUiPk);
				}
				if (StringUtil.isEmptyString(url)) {
					String editUi = uiClassName;

					if (StringUtil.isEmptyString(editUi))
						editUi = getPropertity(billObject,"webEditPage");
					if (!StringUtil.isEmptyString(editUi)) {
						url = webPageName2URL(editUi, ".do");
					}
					if (StringUtil.isEmptyString(url)) {
						editUi = getPropertity(billObject,"editUI");
						if (!StringUtil.isEmptyString(editUi)) {
							Object o = getUrlFromMeta(editUi);
							url = o == null ? "" : o.toString().trim();
						}
					}
				}

			}
			// When nothing is found, or any exception occurs in the chain, the default bill page
			// is returned.
			if (StringUtil.isEmptyString(url))
				return NOBILL;
			return url;
		} catch (Exception e) {
			return NOBILL;
		}
	}
	
	// 通过反射按单据 id 加载实体元数据
	private Object getEntiry(Context cxt,String billId){
		// Resolves the entity type from the bill id (BOSUuid.read, then getType) and loads it with
		// the local metadata loader for the context. Any reflective or lookup failure returns
		// null.
		Object[] readMthObject = new Object[]{billId};
		Object[] cxtParamArray = new Object[] { cxt };
		Object[] typePrameArray = new Object[1];
		Class[] readMthTypes = new Class[]{String.class};
		Class[] paramLod = new Class[] { Context.class };
		Class[] paramGet = new Class[1];
		try {
			Class BosObjectTypeClazz = Class.forName("com.dornemex.bos.util.BOSObjectType");
			paramGet[0] = BosObjectTypeClazz;
			Class BosUuidClazz = Class.forName("com.dornemex.bos.util.BOSUuid");
			Method readMth = BosUuidClazz.getMethod("read", readMthTypes);
			Method getType = BosUuidClazz.getMethod("getType");
			Object id = readMth.invoke(null,readMthObject);
			typePrameArray[0] = getType.invoke(id);
			Class metaDataLoader = Class.forName("com.dornemex.bos.metadata.IMetaDataLoader");
			Class factory = Class.forName("com.dornemex.bos.metadata.MetaDataLoaderFactory");
			Method getLocalMetaDataLoader = factory.getMethod("getLocalMetaDataLoader", paramLod);
			Method load = metaDataLoader.getMethod("getEntity", paramGet);
			Object loader = getLocalMetaDataLoader.invoke(factory,cxtParamArray);
			Object entity = load.invoke(loader,typePrameArray);
			return entity;
		} catch (Exception e) {
			return null;
		} 
	}
	
	private String getPropertity(Object entiry,String method) {
		Object result = null;
		Class[] paramGet = new Class[]{String.class};
		Object[] args = new Object[]{method};
		try{
			Class entityInfo = Class.forName("com.dornemex.bos.metadata.entity.EntityObjectInfo");
			// isDynamic is read through a boolean getter and turned into "true" or "false"; every
			// other name is read as an extended property.
			if(method.equals("isDynamic")){
				Method getPro = entityInfo.getMethod(
						"isDynamic", (Class[]) null);
				Boolean value = (Boolean)getPro.invoke(entiry,(Object[]) null);
				result = value.booleanValue()?"true":"false";
			}else{
				Method getPro = entityInfo.getMethod(
						"getExtendedProperty", paramGet);
				result  = getPro.invoke(entiry,args);
			}
		}
		catch(Exception e){	}
		// Exceptions are swallowed and leave null; a property that is not a String would throw
		// ClassCastException here.
		return (String)result;
	}
	
	private Object getUrlFromMeta(String listUI){
		Object result = null;
		Class[] metaPkCstP = new Class[] { String.class};
		Object[] metaPkCstV = new Object[] { listUI};
		Class[] uiCstP = new Class[1];
		Object[] uiCstV = new Object[] {_ctx};
		Class[] uiInfoP = new Class[1];
		Object[] getValueV = new Object[1];
		// Builds a metadata key from the UI name, loads the UI object through a controller for
		// _ctx, and returns its extended property "url". Errors are logged and give null.
		try{
			uiCstP[0] = Context.class;
			Class metaPk = Class.forName("com.dornemex.bos.metadata.MetaDataPK");
			Class ImetaPk = Class.forName("com.dornemex.bos.metadata.IMetaDataPK");
			Class UIObjCtr = Class.forName("com.dornemex.bos.metadata.ui.UIObjectCtrl");
			Class UIInfo = Class.forName("com.dornemex.bos.metadata.ui.UIObjectInfo");
			uiInfoP[0] = ImetaPk;
			Method uiGetValue = UIObjCtr.getMethod("getValue", uiInfoP);
			Method uiGetExtendPro = UIInfo.getMethod("getExtendedProperties",(Class[])null);
			Object metaPK = metaPk.getConstructor(metaPkCstP).newInstance(metaPkCstV);
			Object ctrl = UIObjCtr.getConstructor(uiCstP).newInstance(uiCstV);
			getValueV[0] = metaPK;
			Object uiInfo = uiGetValue.invoke(ctrl, getValueV);
			Map extendProperties = (Map)uiGetExtendPro.invoke(uiInfo,(Object[])null);
			result = extendProperties.get("url");
		}
		catch(Exception e){	
			_logger.error("getUrlFromMeta exception",e);
		}
		return result;
	}
	
	/**
	 * 获取单据列表界面的 url
	 * @param billId 单据 id
	 * @param uiClassName 业务自定制UIClassName
	 * @return String
	 */
	private String getListUrl(String billId, String uiClassName) {
		Object billObject = getEntiry(_ctx, billId);
		if (billObject == null) {
			return "";
		}

		try {
			String url = "";
			String listUiPk = getPropertity(billObject,"webListUI");
			String web_dynamic = getPropertity(billObject, "web_dynamic");
			String isDynamic = getPropertity(billObject, "isDynamic");
			// Mirrors getEditUrl with the list counterparts: webListUI with the list proxy page,
			// then webListPage, then listUI metadata.
			if (null != isDynamic
					&& isDynamic.equals("true") && !"1".equalsIgnoreCase(web_dynamic) && !StringUtil.isEmptyString(listUiPk)
				) {
					
				url =  "/winlet/list/listUIProxy.jsf?uipk=" +listUiPk;
			} else {
				if (!StringUtil.isEmptyString(listUiPk)) {
					url = webUIName2URL(listUiPk);
				}

				if (StringUtil.isEmptyString(url)) {
					String listUi = uiClassName;
					if (StringUtil.isEmptyString(listUi))
						listUi = getPropertity(billObject,"webListPage");
					if (!StringUtil.isEmptyString(listUi)) {
						url = webPageName2URL(listUi, ".do");
					}
					if (StringUtil.isEmptyString(url)) {
						listUi = getPropertity(billObject,"listUI");
						if (!StringUtil.isEmptyString(listUi)) {
							Object o = getUrlFromMeta(listUi);
							url = o == null ? "" : o.toString().trim();
						}
					}
				}
			}
			if (StringUtil.isEmptyString(url))
				return NOBILL;
			return url;
		} catch (Exception e) {
			return NOBILL;
		}
	}
	
	//低代码路径映射，区分.jsf 和 .do
	public static String webUIName2URL(String pk) {
		// Same mapping as webPageName2URL with a .jsf suffix; pages named by webEditPage,
		// webListPage or a UI class name use .do instead.
		return webPageName2URL(pk,".jsf");
	}

	/**
	 * 低代码路径映射
	 * 
	 * @param pk
	 *            -- 低代码页面名字。
	 * @return url。
	 */
	private static String webPageName2URL(String pk,String type) {
		// 判断 pk 布尔值
		if(pk == null || pk.length() == 0)
			return null;
		// 删除 com.dornemex.eas 前缀
		String PREFIX = "com.dornemex.eas";
		// After the prefix is stripped, the leftover leading dot yields an empty first segment, so
		// the path begins with a slash.
		if(pk.startsWith(PREFIX)) {
			pk = pk.substring(PREFIX.length());
		}
		// 开始路径映射
		StringBuilder sb = new StringBuilder();
		String [] ms = pk.split("\\.");
		// A "web" segment just before the name is dropped; other segments become folders. E.g.
		// "a.b.web.FooList" with ".jsf" gives "a/b/fooList.jsf", while "a.b.FooList" with ".do"
		// gives "a/b/fooList.do".
		if(ms.length > 2 && ("web".equals(ms[ms.length-2]))) {
			for(int i =0 ;i<ms.length-2;i++) {
				sb.append(ms[i]).append("/");
			}
		} else {
			for(int i = 0;i < ms.length-1; i++) {
				sb.append(ms[i]).append("/");
			}
		}
		String name = ms[ms.length-1] ;
		// Only the first letter of the page name is lowercased before the suffix is appended.
		name = name.substring(0,1).toLowerCase()+name.substring(1)+type;
		sb.append(name);
		return sb.toString();
	}
	
	public static String getJsonString(Map map){
		Class[] parameterTypes = new Class[]{Map.class};
		Object[] initargs = new Object[]{map};
		try{
			// Serializes through a JSONMap class loaded by name. Any failure returns the literal
			// text "null" rather than Java null.
			Class jsonmapClazz = Class.forName("com.dornemex.cosmic.ctrl.analysis.web.ajax.json.JSONMap");
			Constructor constructor = jsonmapClazz.getConstructor(parameterTypes);
			Object jsonmap = constructor.newInstance(initargs);
			return jsonmap.toString();
		}
		catch(Exception e){
			return "null";
		}
	}
	
}
