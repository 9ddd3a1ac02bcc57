/*
 * Declares the data set record operations: create or update, delete, move, a name check, export
 * loading, and lookups by ID, by group and name, by several definition objects, and in bulk by ID
 * sets. Most operations take a user ID alongside the key, and several lookups also have an
 * overload without it. Only saveOrUpdate and moveDataSet declare ExtReportNameDuplicateException,
 * so those two writes are where callers must handle a name clash.
 */
package kd.bos.mservice.extreport.manage.dao;

import com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.DataSetDefineModel;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl.AbstractBindSourceCtrl;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.manage.exception.ExtReportNameDuplicateException;
import kd.bos.mservice.extreport.manage.model.DataSetPO;
import kd.bos.mservice.extreport.manage.model.DataSetVO;

public abstract interface IDataSetDao
{
  /**
   * Covers both insert and update of a DataSetPO and returns a String; callers must catch
   * ExtReportNameDuplicateException besides the SQL and Qing exceptions.
   */
  public abstract String saveOrUpdate(DataSetPO dataSetPO, String userId)
          throws ExtReportNameDuplicateException, AbstractQingIntegratedException, SQLException;

  public abstract void deleteDataSet(String dataSetID, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract DataSetVO loadDataSetByID(String dataSetID, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract DataSetVO loadDataSetByID(String dataSetID)
          throws AbstractQingIntegratedException, SQLException;

  public abstract DataSetVO loadDataSet(String groupName, String dataSetName, String itemNumber, String env, String type)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void moveDataSet(DataSetPO dataSetPO, String userId)
          throws AbstractQingIntegratedException, SQLException, ExtReportNameDuplicateException;

  public abstract boolean checkNameExist(String name, String groupId, String dataSetID, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract ImExportExtReportVO loadExportDataSet(String dataSetID, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract ExtReportVO loadInfoByNameAndGroupID(String name, String groupId, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract ExtReportVO loadInfoByNameAndGroupName(String groupName, String userId, String bosName)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void updateModifyDate(String dataSetID, String userId)
          throws AbstractQingIntegratedException, SQLException;

  /**
   * Three findDataSet overloads locate a data set from different source descriptions (DefObj,
   * DataSetDefineModel, DataSetSource), each narrowed by bosId and creator.
   */
  public abstract DataSetVO findDataSet(DefObj defObj, String bosId, String creator)
          throws AbstractQingIntegratedException, SQLException;

  public abstract DataSetVO findDataSet(DataSetDefineModel defineModel, String bosId, String creator)
          throws AbstractQingIntegratedException, SQLException;

  public abstract DataSetVO findDataSet(AbstractBindSourceCtrl.DataSetSource dataSetSource, String bosId, String creator)
          throws AbstractQingIntegratedException, SQLException;

  /**
   * Bulk lookups take a Set of IDs, so repeated IDs in a request are collapsed before the call;
   * results come back as a List.
   */
  public abstract List<DataSetVO> loadDataSetByIDs(Set<String> dataSetIDs, String userId)
          throws AbstractQingIntegratedException, SQLException;

  public abstract List<DataSetVO> loadDataSetByIDs(Set<String> dataSetIDs)
          throws AbstractQingIntegratedException, SQLException;
}
