/*
 * Stores per-user workbench configuration rows in T_QING_EXTRPT_WORKBENCH, saving the data string
 * as UTF-8 bytes in FCONTENT and decoding it back on read. setDbExcuter must be called before any
 * other method. Rows are found by user plus identifier, and a null identifier matches rows whose
 * FIDENTIFIER is NULL.
 */
package kd.bos.mservice.extreport.designer.dao;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;

import kd.bos.mservice.extreport.designer.model.WorkbenchConfig;

public class ExtWorkbenchConfigDAO {

    private IDBExcuter dbExcuter;

    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    /**
     * A new id is always generated; any id on the config is ignored and the generated one is not
     * written back to it. Null data throws NullPointerException before any SQL runs.
     */
    public void insertWorkbenchConfig(WorkbenchConfig config) throws AbstractQingIntegratedException, SQLException {
        Object[] params = new Object[4];
        params[0] = dbExcuter.genStringId("T_QING_EXTRPT_WORKBENCH");
        params[1] = config.getUserId();
        params[2] = config.getIdentifier();
        params[3] = config.getData().getBytes(StandardCharsets.UTF_8);

        String sql = "INSERT INTO T_QING_EXTRPT_WORKBENCH (FID, FUSERID, FIDENTIFIER, FCONTENT) VALUES(?,?,?,?)";
        dbExcuter.execute(sql, params);
    }

    /**
     * Only FCONTENT changes; user and identifier stay as stored. The affected row count is not
     * checked, so an unknown id changes nothing.
     */
    public void updateWorkbenchConfig(WorkbenchConfig config) throws AbstractQingIntegratedException, SQLException {
        Object[] params = new Object[2];
        params[0] = config.getData().getBytes(StandardCharsets.UTF_8);
        params[1] = config.getId();

        String sql = "UPDATE T_QING_EXTRPT_WORKBENCH SET FCONTENT = ? WHERE FID =?";
        dbExcuter.execute(sql, params);
    }

    /**
     * Returns the first matching row, or null when none exists. There is no ORDER BY, so if
     * several rows match, which one is returned is not fixed.
     */
    public WorkbenchConfig findWorkbenchConfigByIdentifier(String identifier, String userId) throws AbstractQingIntegratedException, SQLException {
        ResultHandler<WorkbenchConfig> resultHandler = new ResultHandler<WorkbenchConfig>() {
            @Override
            public WorkbenchConfig handle(ResultSet rs) throws SQLException {
                WorkbenchConfig workbenchConfig = null;
                if (rs.next()) {
                    workbenchConfig = new WorkbenchConfig();
                    workbenchConfig.setId(rs.getString("FID"));
                    workbenchConfig.setIdentifier(rs.getString("FIDENTIFIER"));
                    workbenchConfig.setUserId(rs.getString("FUSERID"));
                    byte[] fContent = rs.getBytes("FCONTENT");
                    // A NULL FCONTENT column throws NullPointerException here.
                    workbenchConfig.setData(new String(fContent, StandardCharsets.UTF_8));
                }
                return workbenchConfig;
            }
        };

        String sql;
        // In SQL, "FIDENTIFIER = NULL" never matches, so a null identifier needs its own IS NULL
        // query.
        if (identifier == null) {
            sql = "SELECT FID, FUSERID, FIDENTIFIER, FCONTENT FROM T_QING_EXTRPT_WORKBENCH WHERE FIDENTIFIER IS NULL AND FUSERID=?";
            return dbExcuter.query(sql, new Object[] {userId}, resultHandler);
        } else {
            sql = "SELECT FID, FUSERID, FIDENTIFIER, FCONTENT FROM T_QING_EXTRPT_WORKBENCH WHERE FIDENTIFIER =? AND FUSERID=?";
            return dbExcuter.query(sql, new Object[] {identifier, userId}, resultHandler);
        }
    }
}
