/*
 * Declares storage of references from one ext report item to another: saving a reference,
 * switching its target between full-path and ID form, deleting by source, resolving the target ID
 * from a source UID, listing a source's references, and checking that a given reference exists.
 */
package kd.bos.mservice.extreport.manage.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.extreport.dao.ExtRptRefPO;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.manage.model.ExtReportRefPO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

public abstract interface IExtRptRefDao
{
  public abstract String saveExtRptRef(ExtReportRefPO refPO)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void updateRefToInfoFullPathToID(ExtReportRefPO refPO)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void updateRefToInfoIDToFullPath(ExtReportRefPO refPO)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void deleteExtRptRef(String refFromId, String refFromType)
          throws AbstractQingIntegratedException, SQLException;

  public abstract String getRefToIdByRefFromUid(String refFromUid, String refFromType)
          throws AbstractQingIntegratedException, SQLException;

  /**
   * Unlike the other methods, takes the source type as ExtRptTypeEnum rather than a String, and
   * also needs a user ID.
   */
  public abstract List<ExtRptRefPO> loadRefListByRefFromId(String refFromId, ExtRptTypeEnum refFromType, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract boolean checkRefExistById(String refFromId, String refFromType, String refToId, String refToType)
          throws AbstractQingIntegratedException, SQLException;
}
