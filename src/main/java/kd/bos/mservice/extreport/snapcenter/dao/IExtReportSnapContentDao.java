/*
 * Stores, loads and deletes the binary content of a snapshot by its ID, and loads several contents
 * matched by user, report group, report, snapshot type, snapshot group and snapshot name.
 */
package kd.bos.mservice.extreport.snapcenter.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;

public interface IExtReportSnapContentDao {

    void saveSnapContent(String snapId, byte[] content) throws AbstractQingIntegratedException, SQLException;

    byte[] loadSnapContent(String snapId) throws AbstractQingIntegratedException, SQLException;

    void deleteSnapContent(String snapId) throws AbstractQingIntegratedException, SQLException;

    /**
     * Returns a list of byte arrays, one for each matching snapshot; the interface fixes no order.
     */
    List<byte[]> loadSnapContents(String userId, String reportGroupName, String reportName, String snapType,
                                  String snapGroupName, String snapName) throws AbstractQingIntegratedException, SQLException;
}
