/*
 * Declares save, delete and load of an ext report's raw byte content keyed by its ID, like the
 * data set content operations but without batch or model loading.
 */
package kd.bos.mservice.extreport.manage.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;

public abstract interface IExtReportContentDao
{
  public abstract void saveExtReportConent(String extReportID, byte[] content)
          throws AbstractQingIntegratedException, SQLException;

  public abstract void deleteExtReportConent(String extReportID)
          throws AbstractQingIntegratedException, SQLException;

  public abstract byte[] loadExtReportContent(String extReportID)
          throws AbstractQingIntegratedException, SQLException;
}
