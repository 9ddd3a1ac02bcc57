/*
 * Declares the persistence operations for snapshot records. It covers saving or updating a record
 * from an ExtReportSnapSaveInfo, reading one by id, listing records by user, by snapshot group or
 * with excluded reports, checking for a name already taken under a snapshot group and report,
 * updating modify info and deleting. Every method can throw SQLException and
 * AbstractQingIntegratedException, so callers must handle both; only the save also declares
 * SnapInvalidParamException.
 */
package kd.bos.mservice.extreport.snapcenter.dao;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapSaveInfo;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import kd.bos.mservice.extreport.runtime.exception.SnapInvalidParamException;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapInfoPO;

public interface IExtReportSnapInfoDao {

    Set<String> getSnapNameByUserId(String userId) throws AbstractQingIntegratedException, SQLException;

    String saveOrUpdateSnapInfo(ExtReportSnapSaveInfo extReportSnapSaveInfo) throws AbstractQingIntegratedException, SQLException, SnapInvalidParamException;

    ExtReportSnapInfoPO getSnapInfoById(String snapId) throws AbstractQingIntegratedException, SQLException;

    /**
     * Takes a user id and a list of group ids, unlike listSnapInfoByGroupId, which takes one group
     * id and no user.
     */
    List<ExtReportSnapInfoPO> listExtReportSnapInfoByGroupId(String userId, List<String> groupIds) throws AbstractQingIntegratedException, SQLException;

    List<ExtReportSnapInfoPO> listSnapInfoByUserId(String userId, List<String> groupIds, Set<String> excludeReportIds) throws AbstractQingIntegratedException, SQLException;

    List<ExtReportSnapInfoPO> listSnapInfoByGroupId(String groupId) throws AbstractQingIntegratedException,SQLException;

    boolean existsExtReportSnapInGroup(String snapGroupID) throws AbstractQingIntegratedException, SQLException;

    boolean checkSnapNameExist(String snapGroupId, String reportId, String snapName) throws SQLException, AbstractQingIntegratedException;

    boolean checkSnapNameExist(String snapGroupId, String reportId, String snapName, String snapId) throws SQLException, AbstractQingIntegratedException;

    /**
     * Answers with a String instead of the boolean that checkSnapNameExist gives for the same
     * three keys.
     */
    String existSnapName(String snapGroupId, String reportId, String snapName) throws SQLException, AbstractQingIntegratedException;

    void updateSnapModifyInfo(String userId, String snapId) throws AbstractQingIntegratedException, SQLException;

    void deleteSnapInfo(String userId, String snapId) throws AbstractQingIntegratedException, SQLException;
}
