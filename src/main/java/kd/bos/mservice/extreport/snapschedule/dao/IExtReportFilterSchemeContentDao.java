/*
 * Declares storage of a filter scheme's content as raw bytes under a string id. The methods save,
 * load and delete it, and each may throw SQLException or the platform's integrated exception.
 */
package kd.bos.mservice.extreport.snapschedule.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;

public interface IExtReportFilterSchemeContentDao {

    void saveFilterSchemeContent(String id, byte[] jsonInBytes) throws AbstractQingIntegratedException, SQLException;

    void deleteFilterSchemeContent(String id) throws AbstractQingIntegratedException, SQLException;

    byte[] loadFilterSchemeContent(String id) throws AbstractQingIntegratedException, SQLException;
}
