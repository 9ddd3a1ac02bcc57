/*
 * Serves the dataset designer: it loads and saves dataset definitions, builds report-group trees,
 * lists system variables and the user's org scope, and passes queries and permission checks on to
 * domain objects. The framework injects the context, transaction manager and executor through the
 * three setters. The lazy getters then build each helper from whatever those fields hold at first
 * use, so the setters must run before any other call. Results go back as DesignerVO column bags,
 * and dataset content may come from a page-level cache in PageManager.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.exception.DataCenterNoPermissionException;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.framework.ksql.model.KsqlParamValue;
import com.dornemex.bos.framework.ksql.model.KsqlRowset;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;
import com.dornemex.bos.qing.common.xml.XmlParsingException;
import com.dornemex.bos.qing.data.exception.AbstractSourceException;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.exception.UnSupportDataSourceException;
import com.dornemex.bos.qing.dbmanage.exception.DBManageException;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.report.ds.dto.DesignerVOTransferModel;
import com.dornemex.bos.report.ds.dto.DesignerVOTransferSegment;
import com.dornemex.bos.report.ds.vo.DesignerVO;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mservice.extreport.dataset.exception.DataSetException;
import kd.bos.mservice.extreport.dataset.model.entity.EntityHelper;
import kd.bos.mservice.extreport.designer.domain.DataSetDesignerDomain;
import kd.bos.mservice.extreport.designer.exception.AssembleResultSetException;
import kd.bos.mservice.extreport.designer.var.SystemVar;
import kd.bos.mservice.extreport.designer.var.VarAdapter;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.domain.DataSetManageDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.DataSetVO;
import kd.bos.mservice.extreport.runtime.domain.PageManager;
import kd.bos.mservice.extreport.util.DataSetExecuteChecker;
import kd.bos.mservice.qing.util.AppUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 数据集相关功能的服务类入口 <br>
 */
public class DataSetDesignerService implements IQingContextable, IDBAccessable {
    /**
     * Supplies the current user id and system variable values, and is handed to every helper built
     * by the lazy getters.
     */
    private QingContext qingContext;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;
    private DataSetManageDomain dataSetManageDomain;
    private DataSetDesignerDomain dataSetDesignerDomain;
    private ExtReportGroupDaoImpl extReportGroupDao;

    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    @Override
    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    @Override
    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }

    /**
     * Built once on first call from the context, transaction and executor held at that moment; a
     * later setter call does not reach a helper that already exists.
     */
    public DataSetManageDomain getDataSetManageDomain() {
        if (this.dataSetManageDomain == null) {
            this.dataSetManageDomain = new DataSetManageDomain(this.qingContext, this.tx, this.dbExcuter);
        }
        return this.dataSetManageDomain;
    }

    /**
     * Wired through setters rather than a constructor, but it has the same first-call capture of
     * the three injected fields.
     */
    public DataSetDesignerDomain getDataSetDesignerDomain() {
        if (this.dataSetDesignerDomain == null) {
            this.dataSetDesignerDomain = new DataSetDesignerDomain();
            this.dataSetDesignerDomain.setDbExcuter(this.dbExcuter);
            this.dataSetDesignerDomain.setTx(this.tx);
            this.dataSetDesignerDomain.setQingContext(this.qingContext);
        }
        return this.dataSetDesignerDomain;
    }

    public ExtReportGroupDaoImpl getExtReportGroupDaoImpl() {
        if (this.extReportGroupDao == null) {
            this.extReportGroupDao = new ExtReportGroupDaoImpl(this.dbExcuter);
        }
        return this.extReportGroupDao;
    }

    /**
     * The argument is ignored; the result is always the current time of the server process.
     */
    public Date getServerDate(String dateValue) {
        return new Date();
    }

    /**
     * Reads the payload by column name and casts each value, so a column of the wrong type fails
     * with ClassCastException. The stored dataset is looked up first only to copy its description
     * onto the new VO, because the designer payload carries none. The returned id is read from the
     * VO after the save call.
     */
    public String saveOrUpdate(DesignerVO designerVo) throws ExtReportManagementException, AbstractQingIntegratedException {
        String id = (String) designerVo.getFieldContent("fid");
        String name = (String) designerVo.getFieldContent("fname");
        String groupId = (String) designerVo.getFieldContent("ffoldermetaid");
        String type = (String) designerVo.getFieldContent("ftype");
        byte[] content = (byte[]) designerVo.getFieldContent("fdatasourcecontent");
        ExtReportVO extReportVO = new ExtReportVO();
        extReportVO.setExtReportID(id);
        extReportVO.setExtReportName(name);
        extReportVO.setExtReportGroupID(groupId);
        extReportVO.setDataSetType(type);
        try {
            DataSetVO oldDataSetVO = this.getDataSetManageDomain().loadDataSet(id);
            if (oldDataSetVO != null) {
                extReportVO.setDescription(oldDataSetVO.getDescription());
            }
        } catch (SQLException e) {
            throw new ExtReportManagementException(e);
        }
        this.getDataSetManageDomain().saveOrUpdateOld(extReportVO, content, this.qingContext.getUserId());
        return extReportVO.getExtReportID();
    }

    /**
     * Returns null when no dataset has this id, so callers must handle a missing result.
     */
    public DesignerVO findDataSource(String dataSetID) throws AbstractQingIntegratedException, SQLException, IOException {
        DesignerVO designerVO = null;
        DataSetVO dataSetVO = this.getDataSetManageDomain().loadDataSet(dataSetID);
        if (dataSetVO != null) {
            designerVO = this.loadDataSet(dataSetVO);
        }
        return designerVO;
    }

    public DesignerVO findDataSource(String groupID, String groupName, String dataSourceID, String dbsourcename, String userID) throws Exception, SQLException {
        DesignerVO designerVO = null;
        DataSetVO dataSetVO = this.getDataSetManageDomain().loadDataSet(groupID, groupName, dataSourceID, dbsourcename, userID);
        if (dataSetVO != null) {
            designerVO = this.loadDataSet(dataSetVO);
        }
        return designerVO;
    }

    /**
     * Builds a single-row VO that always has fid, fname, ftype, fdatasourcecontent and systemID. A
     * null content becomes an empty byte array so the column is never absent. groupName is added
     * only when the group's full path is non-empty, while systemID always holds the raw group id.
     */
    private DesignerVO loadDataSet(DataSetVO dataSetVO) throws AbstractQingIntegratedException, SQLException, IOException {
        DesignerVO designerVO = new DesignerVO(1);
        designerVO.addColumn("fid", dataSetVO.getDataSetID());
        designerVO.addColumn("fname", dataSetVO.getDataSetName());
        designerVO.addColumn("ftype", dataSetVO.getType());
        byte[] content = this.loadDataSetContent(dataSetVO.getDataSetID());
        if (content == null) {
            content = new byte[0];
        }
        designerVO.addColumn("fdatasourcecontent", content, -2);
        String groupName = this.getExtReportGroupDaoImpl().loadExtReportGroupFullPathById(dataSetVO.getDataSetGroupID());
        if (StringUtils.isNotEmpty(groupName)) {
            designerVO.addColumn("groupName", groupName);
        }
        designerVO.addColumn("systemID", dataSetVO.getDataSetGroupID());
        return designerVO;
    }

    /**
     * The flag in PageManager.refreshDataSet chooses the source. When it is null, content is
     * always read from the domain and the cache is untouched. When it is TRUE, a fresh read is
     * stored into the cache. Otherwise the cache is read and a miss falls back to the domain
     * without storing. Example: if the flag is FALSE and "ds1" is not cached, the domain content
     * is returned and the cache still lacks "ds1".
     */
    private byte[] loadDataSetContent(String dataSetID) throws AbstractQingIntegratedException, SQLException, IOException {
        if (PageManager.refreshDataSet.get() == null) {
            return this.getDataSetDesignerDomain().loadDataSetContent(dataSetID);
        }
        if (Boolean.TRUE.equals(PageManager.refreshDataSet.get())) {
            byte[] content = this.getDataSetDesignerDomain().loadDataSetContent(dataSetID);
            PageManager.cacheDataSetContent(dataSetID, content);
            return content;
        }
        byte[] dataSetContent = PageManager.getDataSetContent(dataSetID);
        if (dataSetContent == null) {
            return this.getDataSetDesignerDomain().loadDataSetContent(dataSetID);
        }
        return dataSetContent;
    }

    public List<DesignerVO> getOutDBList() throws AbstractQingIntegratedException, SQLException {
        return this.getDataSetDesignerDomain().getOutDBList();
    }

    public List<String> getSuperQuerySchemas() throws AbstractQingIntegratedException, AbstractSourceException {
        return this.getDataSetDesignerDomain().getSuperQuerySchemas();
    }

    public DesignerVO getOutDBByDBName(String dbname) throws AbstractQingIntegratedException, IOException, ModelParseException, XmlParsingException {
        return this.getDataSetDesignerDomain().getOutDBInfoByName(dbname);
    }

    /**
     * Returns the domain's integer status unchanged; its meaning is defined by
     * DataSetDesignerDomain.
     */
    public int checkDataSourceTouchable(String userId, String dbName) throws AbstractQingIntegratedException, SQLException {
        return this.getDataSetDesignerDomain().checkDataSourceTouchable(userId, dbName);
    }

    public String loadExtReportGroupFullPathById(String groupId) throws AbstractQingIntegratedException, SQLException {
        return this.getExtReportGroupDaoImpl().loadExtReportGroupFullPathById(groupId);
    }

    /**
     * The id "0" is answered with the current user's id, with no lookup. An id with no stored
     * dataset yields null.
     */
    public String loadDataSetCreatorIdById(String dataSetID) throws AbstractQingIntegratedException, SQLException {
        if ("0".equals(dataSetID)) {
            return this.qingContext.getUserId();
        }
        DataSetVO dataSetVO = this.getDataSetManageDomain().loadDataSet(dataSetID);
        if (dataSetVO != null) {
            return dataSetVO.getCreatorId();
        }
        return null;
    }

    public String loadCreatorNameById(String creatorId) throws AbstractQingIntegratedException {
        return IntegratedHelper.getUserName(creatorId);
    }

    public DesignerVOTransferModel executeQuery(DesignerVO designerVO) throws Exception {
        DesignerVOTransferModel tempVal = this.getDataSetDesignerDomain().executeQuery(designerVO);
        return tempVal;
    }

    public DesignerVOTransferModel executeOQLQuery(DesignerVO designerVO) throws AbstractQingIntegratedException, SQLException, AssembleResultSetException {
        return this.getDataSetDesignerDomain().executeOQLQuery(designerVO);
    }

    public DesignerVOTransferSegment fetchTransferSegment(DesignerVO designerVO) {
        return this.getDataSetDesignerDomain().fetchTransferSegment(designerVO);
    }

    public KsqlRowset callProcedure(DesignerVO designerVO, int max, List<KsqlParamValue> paramValues) throws UnSupportDataSourceException, AbstractQingIntegratedException, DBManageException, SQLException {
        return this.getDataSetDesignerDomain().callProcedure(designerVO, max, paramValues);
    }

    /**
     * Always returns one element, a synthetic non-leaf root (uuid "root", name "QingRpt"), whose
     * "children" column holds the groups listed for the current user, nested by parent id.
     */
    public List<DesignerVO> getSubSystemTree() throws AbstractQingIntegratedException, SQLException {
        List<DesignerVO> result = new ArrayList(10);
        String userID = this.qingContext.getUserId();
        DesignerVO designerVO = new DesignerVO(3);
        designerVO.addColumn("uuid", "root");
        designerVO.addColumn("name", "QingRpt");
        designerVO.addColumn("isLeaf", "false");
        List<ExtReportGroupVO> groupVOs = this.getExtReportGroupDaoImpl().listExtReportGroup(userID);
        convertList2Tree(groupVOs, designerVO);
        result.add(designerVO);
        return result;
    }

    /**
     * Works in two passes. The first maps group id to group, so a duplicate id keeps the last one.
     * The second attaches each group to its parent through addChild on the passed-in objects
     * themselves. Groups with an empty parent id become top-level. A group whose parent id is not
     * in the list is neither attached nor top-level, so it is dropped. Example: A (no parent), B
     * (parent A), C (parent X absent) gives root > A > B, without C.
     */
    public void convertList2Tree(List<ExtReportGroupVO> groupVOs, DesignerVO designerVO) {
        List<DesignerVO> children = new ArrayList(10);
        List<ExtReportGroupVO> parentReportGroupVOs = new ArrayList();
        Map<String, ExtReportGroupVO> categoryMap = new HashMap(32);
        for (ExtReportGroupVO extReportGroupVO : groupVOs) {
            categoryMap.put(extReportGroupVO.getExtReportGroupID(), extReportGroupVO);
        }
        for (ExtReportGroupVO extReportGroupVO : groupVOs) {
            String parentID = extReportGroupVO.getParentID();
            if (StringUtils.isNotEmpty(parentID)) {
                ExtReportGroupVO parent = (ExtReportGroupVO) categoryMap.get(parentID);
                if (null != parent) {
                    parent.addChild(extReportGroupVO);
                }
            } else {
                parentReportGroupVOs.add(extReportGroupVO);
            }
        }
        handleTreeNode(parentReportGroupVOs, children, designerVO);
    }

    /**
     * Turns each group into a three-column node and appends it to the given list, then stores that
     * list as the "children" column of designerVO. isLeaf is "false" only when the group has at
     * least one child, and only such nodes recurse to get their own "children" column. The root
     * therefore always gets a children column, even an empty one, while leaf nodes get none.
     */
    public void handleTreeNode(List<ExtReportGroupVO> parentReportGroupVOs, List<DesignerVO> children, DesignerVO designerVO) {
        for (ExtReportGroupVO groupVO : parentReportGroupVOs) {
            DesignerVO child = new DesignerVO(3);
            child.addColumn("uuid", groupVO.getExtReportGroupID());
            child.addColumn("name", groupVO.getExtReportGroupName());
            child.addColumn("isLeaf", ((groupVO.getChildren() != null) && (groupVO.getChildren().size() > 0)) ? "false" : "true");
            children.add(child);
            if ((groupVO.getChildren() != null) && (groupVO.getChildren().size() > 0)) {
                List<DesignerVO> oChildren = new ArrayList(10);
                handleTreeNode(groupVO.getChildren(), oChildren, child);
            }
        }
        designerVO.addColumn("children", children);
    }

    /**
     * Same shape as the user tree, but the groups come from the preset listing, which takes no
     * user id.
     */
    public List<DesignerVO> getSubSystemPresetTree() throws AbstractQingIntegratedException, SQLException {
        List<DesignerVO> result = new ArrayList(10);

        DesignerVO designerVO = new DesignerVO(3);
        designerVO.addColumn("uuid", "root");
        designerVO.addColumn("name", "QingRpt");
        designerVO.addColumn("isLeaf", "false");
        List<ExtReportGroupVO> groupVOs = this.getExtReportGroupDaoImpl().listPresetExtReportGroup();
        convertList2Tree(groupVOs, designerVO);
        result.add(designerVO);
        return result;
    }

    /**
     * Produces one row per variable from VarAdapter. The key and name columns both carry the
     * variable name. Collection-typed variables are flattened into one string by SysVarService,
     * and all others are read as their string value from the context.
     */
    public List<DesignerVO> findSystemParameters() {
        List<DesignerVO> result = new ArrayList(VarAdapter.getSystemVars().length);
        for (SystemVar systemVar : VarAdapter.getSystemVars()) {
            SystemVarType systemVarType = systemVar.getSystemVarType();
            DesignerVO designerVO = new DesignerVO(-1);
            designerVO.addColumn("key", systemVar.getName());
            designerVO.addColumn("name", systemVar.getName());
            designerVO.addColumn("alias", systemVar.getAlias());
            String value = null;
            // The cast to Collection holds only for collection-typed variables, which is why this
            // branch is chosen by type.
            if (systemVarType.isCollectionType()) {
                Collection<Object> values = (Collection) this.qingContext.getSystemVar(systemVarType);
                value = SysVarService.parseCollectionToString(values);
            } else {
                value = this.qingContext.getSystemVarStringValue(systemVarType);
            }
            designerVO.addColumn("value", value);
            result.add(designerVO);
        }
        return result;
    }

    /**
     * Loads the orgs whose ids are in the user's BIZ_UNIT_ORGRANG_ID variable from the cache. The
     * first row is a header whose column values equal the column names, so n orgs give n+1 rows.
     * Org rows follow the iteration order of the returned map.
     */
    public List<DesignerVO> findUserOrgScopeInfo() {
        Collection<Long> values = (Collection<Long>) this.qingContext.getSystemVar(SystemVarType.BIZ_UNIT_ORGRANG_ID);
        QFilter filter = new QFilter("id", "in", values);
        Map<Object, DynamicObject> result = BusinessDataServiceHelper.loadFromCache("bos_org", "id,number,name,parent.id", new QFilter[]{filter});
        List<DesignerVO> queryList = new ArrayList(result.size());
        DesignerVO designerVO = new DesignerVO(-1);
        designerVO.addColumn("id", "id");
        designerVO.addColumn("number", "number");
        designerVO.addColumn("name", "name");
        designerVO.addColumn("parentid", "parentid");
        queryList.add(designerVO);
        for (Map.Entry<Object, DynamicObject> entry : result.entrySet()) {
            DynamicObject value = (DynamicObject) entry.getValue();
            designerVO = new DesignerVO(4);
            designerVO.addColumn("id", value.getString("id"));
            designerVO.addColumn("number", value.getString("number"));
            designerVO.addColumn("name", value.getString("name"));
            designerVO.addColumn("parentid", value.getString("parent.id"));
            queryList.add(designerVO);
        }
        return queryList;
    }

    public boolean checkDBCenterPermission() {
        return this.getDataSetDesignerDomain().checkDBCenterPermission();
    }

    public boolean checkDBCenterPermissionByUserId(String userId) {
        return this.getDataSetDesignerDomain().checkDBCenterPermissionByUserId(userId);
    }

    public boolean checkDataSetIsPreset(String dataSetId) {
        return this.getDataSetDesignerDomain().checkDataSetIsPreset(dataSetId);
    }

    public boolean checkPresetManagePermission() {
        return this.getDataSetDesignerDomain().checkPresetManagePermission();
    }

    /**
     * Returns 0 when the creator may access the entity and the entity supports Qing analysis. It
     * returns 1 when the permission is missing, 3 when analysis is unsupported, and 2 when either
     * lookup throws DataSetException. Both lookups run before any result is tested, so a failure
     * in the second yields 2 even without permission. A non-numeric creatorId throws an uncaught
     * NumberFormatException.
     */
    public int checkEntityPermissionByUserId(String creatorId, String entityName) {
        boolean hasPermission;
        boolean isSupportQing;
        try {
            hasPermission = EntityHelper.hasPermission(Long.parseLong(creatorId), entityName);
            isSupportQing = EntityHelper.isSupportQingAnalysis(entityName);
        } catch (DataSetException e) {
            return 2;
        }
        if (!hasPermission) {
            return 1;
        }
        if (!isSupportQing) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns null when the app check passes, or the exception message as text when it fails.
     */
    public String checkDBCenterAppPerm(String appNumber) {
        try {
            AppUtil.checkAppPerm(appNumber);
        } catch (AbstractQingException e) {
            return e.getMessage();
        }
        return null;
    }

    public DesignerVO getBizMetaDBInfo(String appNumber) throws DataCenterNoPermissionException {
        return this.getDataSetDesignerDomain().getBizMetaDBInfo(appNumber);
    }

    /**
     * Checks the dataset id through the static DataSetExecuteChecker and uses none of this
     * service's injected state.
     */
    public boolean checkDataSetExecutableById(String dataSetId) {
        return DataSetExecuteChecker.checkDataSetExecutableById(dataSetId);
    }
}
