/*
 * Holds the state of one extended report page so that it can be kept in a session cache: report
 * template info, book file paths, current sheet, SQL filter map, sheets, union parameters and the
 * report filter. The entry is stored under a key built from the page id. It is encoded to JSON and
 * rebuilt by ModelJsonDecode, which supplies the custom decoders its nested types need.
 * setAllUnionParam mirrors the related and supplier params of the union parameters into maps keyed
 * by index, and getAllUnionParam writes them back. The live report implementation is attached
 * separately and must be set before getReportInfo is called.
 */
package kd.bos.mservice.extreport.runtime.model.bo;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.DesignParameter;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.cache.ISessionCacheable;
import com.dornemex.bos.qing.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.old.analysis.web.solution.filter.BIReportFilter;
import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;
import kd.bos.mservice.extreport.runtime.model.ModelJsonDecode;
import kd.bos.mservice.extreport.runtime.model.vo.ExtReportRuntimeInfo;

public class ExtReportCache implements ISessionCacheable {

	/**
	 * Prefix for cache keys; page id "p1" gives "rpt_page_p1".
	 */
	private final static String PRE_KEY = "rpt_page_";

	private String pageId;

	// 扩展报表id
	private String extReportID;

	private ExtReportVO extReportVO;// 报表模版信息

	private String templetaBookFile;// 铸模文件路径

	private String runtimeBookFile;// 运行时文件路径

	private String currentSheetName;// 当前sheet页签

	private boolean isLazyLoad = true;// 本次加载是否延迟加载

	// sql过滤条件
	private boolean initSqlDbMap;
	private Map<String, String> sqlDbMap;

	private Map<String, SheetImpl> sheetMap;

	private List<DesignParameter> allUnionParam = new ArrayList<DesignParameter>(8);
	/**
	 * Related and supplier params of allUnionParam, keyed by each parameter's position in that
	 * list; they match only while the list keeps the order last passed to setAllUnionParam.
	 */
	private Map<Integer, DesignParameter[]> relatedParamsMap = new HashMap<Integer, DesignParameter[]>(8);
	private Map<Integer, List<DesignParameter.Pair>> supplierParamsMap = new HashMap<Integer, List<DesignParameter.Pair>>(8);;
	private BIReportFilter filter;// 报表过滤器
	/**
	 * Marked transient, so Java serialization skips it; it is attached only through
	 * setExtReportImpl.
	 */
	private transient ExtReportImpl extReportImpl;

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getExtReportID() {
		return extReportID;
	}

	public void setExtReportID(String extReportID) {
		this.extReportID = extReportID;
	}

	public ExtReportVO getExtReportVO() {
		return extReportVO;
	}

	public void setExtReportVO(ExtReportVO extReportVO) {
		this.extReportVO = extReportVO;
	}

	public String getTempletaBookFile() {
		return templetaBookFile;
	}

	public void setTempletaBookFile(String templetaBookFile) {
		this.templetaBookFile = templetaBookFile;
	}

	public String getRuntimeBookFile() {
		return runtimeBookFile;
	}

	public void setRuntimeBookFile(String runtimeBookFile) {
		this.runtimeBookFile = runtimeBookFile;
	}

	public String getCurrentSheetName() {
		return currentSheetName;
	}

	public void setCurrentSheetName(String currentSheetName) {
		this.currentSheetName = currentSheetName;
	}

	public boolean isLazyLoad() {
		return isLazyLoad;
	}

	public void setLazyLoad(boolean lazyLoad) {
		isLazyLoad = lazyLoad;
	}

	public boolean isInitSqlDbMap() {
		return initSqlDbMap;
	}

	public void setInitSqlDbMap(boolean initSqlDbMap) {
		this.initSqlDbMap = initSqlDbMap;
	}

	public Map<String, String> getSqlDbMap() {
		return sqlDbMap;
	}

	public void setSqlDbMap(Map<String, String> sqlDbMap) {
		this.sqlDbMap = sqlDbMap;
	}

	public Map<String, SheetImpl> getSheetMap() {
		return sheetMap;
	}

	public void setSheetMap(Map<String, SheetImpl> sheetMap) {
		this.sheetMap = sheetMap;
	}

	public ExtReportImpl getExtReportImpl() {
		return extReportImpl;
	}

	public List<DesignParameter> getAllUnionParam() {
		// Writes the mirrored params back onto each parameter by position. A position with no map
		// entry sets that field to null, because Map.get returns null there. Example: the
		// parameter at index 2 gets relatedParamsMap.get(2).
		if (allUnionParam != null) {
			for (int i = 0; i < allUnionParam.size(); i++) {
				DesignParameter parameter = allUnionParam.get(i);
				if (relatedParamsMap != null) {
					parameter.setRelatedParams(relatedParamsMap.get(i));
				}
				if (supplierParamsMap != null) {
					parameter.setSupplierParams(supplierParamsMap.get(i));
				}
			}
		}
		return allUnionParam;
	}

	public void setAllUnionParam(List<DesignParameter> allUnionParam) {
		this.allUnionParam = allUnionParam;
		// Old entries are cleared first so that positions from a previous list do not carry over
		// to the new one.
		if (relatedParamsMap != null) {
			relatedParamsMap.clear();
		}
		if (supplierParamsMap != null) {
			supplierParamsMap.clear();
		}
		if (allUnionParam != null) {
			for (int i = 0; i < allUnionParam.size(); i++) {
				DesignParameter parameter = allUnionParam.get(i);
				if (parameter.getRelatedParams() != null) {
					relatedParamsMap.put(i, parameter.getRelatedParams());
				}
				if (parameter.getSupplierParams() != null) {
					supplierParamsMap.put(i, parameter.getSupplierParams());
				}
				
			}
		}
	}

	public BIReportFilter getFilter() {
		return filter;
	}

	public void setFilter(BIReportFilter filter) {
		this.filter = filter;
	}

	public void setExtReportImpl(ExtReportImpl extReportImpl) throws Exception {
		this.extReportImpl = extReportImpl;
	}

	public ExtReportCache() {
	}

	public ExtReportCache(String pageId, String extReportID) {
		this.pageId = pageId;
		this.extReportID = extReportID;
	}

	// ----------------------- 业务方法 --------------------------------------------

	public ExtReportRuntimeInfo getReportInfo() throws Exception {
		// Requires extReportImpl to be set; the returned info is stamped with this cache's page
		// id.
		ExtReportRuntimeInfo runtimeModel = extReportImpl.getReportInfo();
		runtimeModel.setPageId(pageId);
		return runtimeModel;
	}

	// ------------------ 缓存方法------------------------------------------

	// -----------缓存key、超时时间
	public static String getCacheKey(String pageId) {
		// Gives the same key as the instance method, so a caller holding only the page id can look
		// the entry up.
		return PRE_KEY + pageId;
	}

	@Override
	public String getCacheKey() {
		return PRE_KEY + this.pageId;
	}

	// -------- json 序列化、反序列化方法

	@Override
	public String toJson() {
		return JsonUtil.encodeToString(this);
	}

	@Override
	public ISessionCacheable fromJson(String json) {
		// Decodes into the runtime class of this object, so a subclass is rebuilt as that
		// subclass.
		return ModelJsonDecode.decode(json, this.getClass());
	}

	@Override
	public int getTimeoutSeconds() {
		// Twelve hours: 12 × 60 × 60 = 43200 seconds.
		return 12 * 60 * 60;
	}

}
