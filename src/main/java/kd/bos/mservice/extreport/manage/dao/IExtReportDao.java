/*
 * Declares ext report record operations: grouped and per-group listing, create or update, delete,
 * move between groups, a name check, export loading, and lookups by ID, name, path or report
 * properties. Several listings have a UnionPreset counterpart with the same parameters. Only
 * saveOrUpdate and moveExtReport declare ExtReportNameDuplicateException.
 */
package kd.bos.mservice.extreport.manage.dao;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.cosmic.ctrl.ext.immit.ReportProperties;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.extreport.manage.model.ExtReportPO;

public abstract interface IExtReportDao {
    /**
     * Returns reports as lists under String keys, unlike listExtReports, which takes the group IDs
     * to read and returns one flat list.
     */
    Map<String, List<ExtReportVO>> loadGroupExtReports(String userId, boolean includePreset)
            throws AbstractQingIntegratedException, SQLException;

    List<ExtReportVO> listExtReports(List<String> groupIds, String userId)
            throws AbstractQingIntegratedException, SQLException;

    String saveOrUpdate(ExtReportPO extReportPO, String userId)
            throws ExtReportNameDuplicateException, AbstractQingIntegratedException, SQLException;

    void deleteExtReport(String extReportID, String userId)
            throws AbstractQingIntegratedException, SQLException;

    ExtReportVO loadExtReportByID(String extReportID, String userId)
            throws AbstractQingIntegratedException, SQLException;

    ExtReportVO loadExtReportByID(String extReportID)
            throws AbstractQingIntegratedException, SQLException;

    /**
     * loadExtReportByIDS takes no user ID, while loadExtReportByIDs further down differs only by
     * letter case and an extra userId parameter; keep the two names apart when calling.
     */
    List<ExtReportVO> loadExtReportByIDS(Set<String> extReportIDs)
            throws AbstractQingIntegratedException, SQLException;

    /**
     * Receives the target group as an ExtReportGroupVO besides the report, unlike
     * IDataSetDao.moveDataSet, which takes only the PO.
     */
    void moveExtReport(ExtReportGroupVO groupVO, ExtReportPO extReportPO, String userId)
            throws AbstractQingIntegratedException, SQLException, ExtReportNameDuplicateException;

    boolean checkNameExist(String name, String groupId, String extReportID, String userId)
            throws AbstractQingIntegratedException, SQLException;

    ImExportExtReportVO loadExportExtReport(String extReportID, String userId)
            throws AbstractQingIntegratedException, SQLException;

    ExtReportVO loadInfoByNameAndGroupID(String name, String groupId, String userId)
            throws AbstractQingIntegratedException, SQLException;

    String getReportIdByCreatorAndPath(String creator, String path)
            throws AbstractQingIntegratedException, SQLException;

    ExtReportVO loadExtReportInfoByNameAndGroupName(String groupName, String userId, String bosName)
            throws AbstractQingIntegratedException, SQLException;

    ExtReportVO findExtReport(String bosId, String creator, ReportProperties reportProperties)
            throws AbstractQingIntegratedException, SQLException;

    List<ExtReportVO> listExtReportsUnionPreset(List<String> groupIds, String userId)
            throws AbstractQingIntegratedException, SQLException;

    /**
     * The only method here that declares no checked exception, so any failure must reach callers
     * unchecked; it also returns the concrete HashMap type.
     */
    HashMap<String, String> getBillModelTypeMap(List<String> ids);

    List<ExtReportVO> loadExtReportByIDs(Set<String> extReportIDs, String userId)
            throws AbstractQingIntegratedException, SQLException;

    /**
     * orderField and orderType are plain Strings, so callers must pass field and direction values
     * that the implementation accepts.
     */
    List<ExtReportVO> loadSortedExtReport(String userId, String groupId, String orderField, String orderType)
            throws AbstractQingIntegratedException, SQLException;

    List<ExtReportVO> loadSortedExtReportUnionPreset(String userId, String groupId, String orderField, String orderType)
            throws AbstractQingIntegratedException, SQLException;
}
