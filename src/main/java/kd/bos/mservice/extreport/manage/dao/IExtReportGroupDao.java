/*
 * Declares ext report group operations for a user: creating the default group, listing, lookups by
 * ID or full path, conversion between ID and full path, save or update, delete, reordering, an
 * emptiness check, a name check and listing preset groups. loadExtReportGroupFullPathById and
 * listPresetExtReportGroup are the only calls that take no user ID.
 */
package kd.bos.mservice.extreport.manage.dao;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.manage.model.ExtReportGroupPO;

public abstract interface IExtReportGroupDao
{
  public abstract void initDefaultGroup(String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract List<ExtReportGroupVO> listExtReportGroup(String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract ExtReportGroupVO loadExtReportGroupByGroupId(String groupId, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract ExtReportGroupVO loadExtReportGroupByFullPath(String fullPath, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract String loadExtReportGroupFullPathById(String groupId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract String loadExtReportGroupIdByFullPath(String fullPath, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract String saveOrUpdateExtReportGroup(ExtReportGroupPO groupPO, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void deleteExtReportGroup(String groupId, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void updateExtReportGroupForOrder(ExtReportGroupPO groupPO, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract boolean isNotEmpty(String groupId, String userId)
          throws AbstractQingIntegratedException, SQLException;

  /**
   * Takes parentId and the group's own groupId as well as the name, so both the scope of the check
   * and the group being edited are passed in.
   */
  public abstract boolean checkExtReportGroupNameExist(String name, String parentId, String groupId, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract List<ExtReportGroupVO> listPresetExtReportGroup()
          throws AbstractQingIntegratedException, SQLException;
}
