/*
 * Holds the five per-operation access counts and a total for one row of access statistics, filled
 * column by column from a JDBC row. The subclasses add either a user or a published item as the
 * row's key and turn lists of models into string maps.
 */
package kd.bos.mservice.extreport.managekit.accession.model;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AccessModel {

    /**
     * Count of visits. The export, print, save-snapshot and edit-snapshot counts below follow the
     * same pattern, one field per operation column.
     */
    private int iVisit;
    private int iExport;
    private int iPrint;
    private int iSaveSnapShot;
    private int iEditSnapShot;

    /**
     * Stored on its own through setTotal and read from its own column, not recomputed from the
     * five counters.
     */
    private int total;

    public int getiVisit() {
        return iVisit;
    }

    public void setiVisit(int iVisit) {
        this.iVisit = iVisit;
    }

    public int getiExport() {
        return iExport;
    }

    public void setiExport(int iExport) {
        this.iExport = iExport;
    }

    public int getiPrint() {
        return iPrint;
    }

    public void setiPrint(int iPrint) {
        this.iPrint = iPrint;
    }

    public int getiSaveSnapShot() {
        return iSaveSnapShot;
    }

    public void setiSaveSnapShot(int iSaveSnapShot) {
        this.iSaveSnapShot = iSaveSnapShot;
    }

    public int getiEditSnapShot() {
        return iEditSnapShot;
    }

    public void setiEditSnapShot(int iEditSnapShot) {
        this.iEditSnapShot = iEditSnapShot;
    }

    public int getTotal() {
        return total;
    }

    private int summon() {
        return iVisit + iExport + iEditSnapShot + iPrint + iSaveSnapShot;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    /**
     * Reads from the row the cursor is on, so the caller must have already advanced rs. Per JDBC,
     * getInt returns 0 for SQL NULL, so a missing count becomes 0. An unknown column name throws
     * SQLException, leaving the model partly filled.
     */
    public static void resultSetToModel(AccessModel model, ResultSet rs) throws SQLException {
        model.setiVisit(rs.getInt("FVISIT"));
        model.setiExport(rs.getInt("FEXPORT"));
        model.setiPrint(rs.getInt("FPRINT"));
        model.setiEditSnapShot(rs.getInt("FEDIT"));
        model.setiSaveSnapShot(rs.getInt("FSAVE"));
        model.setTotal(rs.getInt("FTOTAL"));
    }
}
