/*
 * Declares persistence of a data set's stored content keyed by data set ID: save, delete, loading
 * raw bytes for one or many IDs, and loading content as parsed data set models.
 * DataSetContentDaoImpl implements it over a database table.
 */
package kd.bos.mservice.extreport.manage.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.manage.model.DataSetVO;

public abstract interface IDataSetContentDao
{
  public abstract void saveDataSetConent(String dataSetID, byte[] content)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void deleteDataSetConent(String dataSetID)
          throws AbstractQingIntegratedException, SQLException;

  public abstract byte[] loadDataSetContent(String dataSetID)
          throws AbstractQingIntegratedException, SQLException;

  public abstract Map<String, byte[]> loadBatchDataSetContent(List<String> dataSetIDs)
          throws AbstractQingIntegratedException, SQLException;

  /**
   * Takes a map to fill and the data sets to read; the shown implementation puts the parsed models
   * into that same map and returns it.
   */
  public abstract Map<String, AbstractDataSetModel> loadContentRealTime(Map<String, AbstractDataSetModel> dataSetContent, List<DataSetVO> dataSetVOS)
          throws AbstractQingIntegratedException, SQLException;
}
