/*
 * Data access for snapshot groups: per-user listing, loading by ID or name, save-or-update with a
 * duplicate-name exception, deletion by type and ID, reordering, name lookup by ID, folder tree
 * loading, existence checks and bulk loading by ID set. Most methods are scoped by a user ID; the
 * name lookup by ID, the existence check and the bulk load take no user.
 */
package kd.bos.mservice.extreport.snapcenter.dao;

import com.dornemex.bos.extreport.snap.model.ExtReportSnapFolderVO;
import com.dornemex.bos.extreport.snap.model.ExtReportSnapGroupType;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kd.bos.mservice.extreport.snapcenter.exception.ExtReportSnapGroupNameDuplicateException;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupPO;
import kd.bos.mservice.extreport.snapcenter.model.ExtReportSnapGroupVO;

public interface IExtReportSnapGroupDao {

    List<ExtReportSnapGroupVO> listExtReportSnapGroup(String userID) throws AbstractQingIntegratedException, SQLException;

    ExtReportSnapGroupVO loadExtReportSnapGroupByGroupId(String groupID, String userID) throws AbstractQingIntegratedException, SQLException;

    ExtReportSnapGroupVO loadExtReportSnapGroupByGroupName(String ExtReportGroupName, String userID) throws AbstractQingIntegratedException, SQLException;

    /**
     * Returns a String and declares ExtReportSnapGroupNameDuplicateException, so callers must
     * handle a name clash apart from database errors.
     */
    String saveOrUpdateExtReportSnapGroup(ExtReportSnapGroupPO extReportSnapGroupPO, String userID) throws ExtReportSnapGroupNameDuplicateException, AbstractQingIntegratedException, SQLException;

    void deleteExtReportSnapGroup(String snapGroupType, String groupID, String userID) throws AbstractQingIntegratedException, SQLException;

    void updateExtReportSnapGroupForOrder(ExtReportSnapGroupPO extReportGroupPO, String userID) throws AbstractQingIntegratedException, SQLException;

    String loadExtReportSnapGroupNameByGroupId(String groupID) throws AbstractQingIntegratedException, SQLException;

    List<ExtReportSnapFolderVO> loadExtReportSnapGroupTreeInfo(String folderType, String userId) throws AbstractQingIntegratedException, SQLException;

    boolean existSnapGroup(String snapGroupId) throws AbstractQingIntegratedException, SQLException;

    /**
     * Looks up by user, group type and name together, whereas loadExtReportSnapGroupByGroupName
     * takes no type; the result is a single string.
     */
    String findSnapGroupByTypeAndName(String userId, String snapGroupType, String snapGroupName) throws AbstractQingIntegratedException, SQLException;

    /**
     * Takes a Set, so each group ID is asked for once, and returns the groups in a map keyed by
     * String.
     */
    Map<String, ExtReportSnapGroupVO> loadSnapGroups(Set<String> groupIds) throws AbstractQingIntegratedException, SQLException;
}
