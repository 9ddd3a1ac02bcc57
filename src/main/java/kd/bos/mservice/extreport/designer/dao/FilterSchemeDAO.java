/*
 * Reads and writes filter-scheme rows in T_QING_EXTRPT_SCHEME through the executor given at
 * construction. Inserts take a generated id and one timestamp and write them back onto the passed
 * object. Every read left-joins T_QING_EXTRPT_SC_REL and maps each row with one shared helper,
 * which sets the next-directly-into flag when a relation row matched. The share strategy is stored
 * as its decimal string and parsed back to an int when read.
 */
package kd.bos.mservice.extreport.designer.dao;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterScheme;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilterSchemeDAO {

    /**
     * Runs every statement and id generation in this class; set once by the constructor and never
     * replaced.
     */
    private IDBExcuter dbExcuter;

    public FilterSchemeDAO(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    public void insertFilterScheme(ExtFilterScheme filterScheme) throws AbstractQingIntegratedException, SQLException {

        // The id is generated before the insert so the same value goes into the row and then onto
        // the object.
        String fid = dbExcuter.genStringId("T_QING_EXTRPT_SCHEME");
        // One instant fills both the create and modify columns, so a new scheme starts with equal
        // times.
        Date createTime = new Date();

        List<Object> params = new ArrayList<>();
        params.add(fid);
        params.add(filterScheme.getCreator());
        params.add(createTime);
        params.add(filterScheme.getUpdater());
        params.add(createTime);
        params.add(filterScheme.getReportId());
        params.add(filterScheme.getName());
        // The int is stored as text, for example 1 becomes "1"; createExtFilterScheme parses it
        // back with Integer.parseInt.
        params.add(filterScheme.getShareStrategy() + "");
        params.add(filterScheme.getOwnerId());

        String sql = "INSERT INTO T_QING_EXTRPT_SCHEME (FID, FCREATORID, FCREATEDATE, FUPDATERID, FMODIFYDATE, FREPORTID, FNAME, FSHARESTRATEGY, FOWNERID) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
        dbExcuter.execute(sql, params.toArray());

        // These setters run only after execute returns, so if the insert throws, the object keeps
        // its earlier uuid and times.
        filterScheme.setUuid(fid);
        filterScheme.setCreateTime(createTime);
        filterScheme.setLastUpdTime(createTime);
    }

    /**
     * Removes only the scheme row by id; relation rows for that scheme are not touched here.
     */
    public void deleteFilterSchemeById(String schemeId) throws AbstractQingIntegratedException, SQLException {
        String sql = "DELETE FROM T_QING_EXTRPT_SCHEME WHERE FID=?";
        dbExcuter.execute(sql, new Object[]{schemeId});
    }

    /**
     * Every column, including creator and create time, is overwritten from the object, so the
     * caller must pass a fully loaded scheme. The modify time is taken from the object, not set
     * here. The same instance is returned unchanged.
     */
    public ExtFilterScheme updateFilterScheme(ExtFilterScheme filterScheme) throws AbstractQingIntegratedException, SQLException {

        List<Object> params = new ArrayList<>();
        params.add(filterScheme.getCreator());
        params.add(filterScheme.getCreateTime());
        params.add(filterScheme.getUpdater());
        params.add(filterScheme.getLastUpdTime());
        params.add(filterScheme.getReportId());
        params.add(filterScheme.getName());
        params.add(filterScheme.getShareStrategy() + "");
        params.add(filterScheme.getOwnerId());
        // The uuid goes last to match the WHERE FID=? placeholder after the eight SET values.
        params.add(filterScheme.getUuid());

        String sql = "UPDATE T_QING_EXTRPT_SCHEME SET FCREATORID=?, FCREATEDATE=?, FUPDATERID=?, FMODIFYDATE=?, FREPORTID=?, FNAME=?, FSHARESTRATEGY=?, FOWNERID=? WHERE FID=?";
        dbExcuter.execute(sql, params.toArray());

        return filterScheme;
    }

    public ExtFilterScheme findFilterScheme(String schemeId, String userId) throws AbstractQingIntegratedException, SQLException {

        String sql = "SELECT ES.FID, ES.FCREATORID, ES.FCREATEDATE, ES.FUPDATERID, ES.FMODIFYDATE, ES.FREPORTID, ES.FNAME, ES.FSHARESTRATEGY, ES.FOWNERID, " +
                "ESR.FID AS FISNEXTDIRECTLYINTO FROM T_QING_EXTRPT_SCHEME ES LEFT JOIN T_QING_EXTRPT_SC_REL ESR ON ES.FID = ESR.FSCHEMEID AND ESR.FUSERID=? WHERE ES.FID=? ";

        // The parameters are ordered userId then schemeId, matching the join placeholder before
        // the WHERE placeholder.
        return dbExcuter.query(sql, new Object[]{userId, schemeId}, new ResultHandler<ExtFilterScheme>() {
            @Override
            public ExtFilterScheme handle(ResultSet rs) throws SQLException {
                // Only the first row is mapped, and null is returned when the id matches no
                // scheme.
                if (rs.next()) {
                    return createExtFilterScheme(rs);
                }
                return null;
            }
        });
    }

    /**
     * Columns are read by label, so every query using this helper must select the
     * FISNEXTDIRECTLYINTO alias.
     */
    private static ExtFilterScheme createExtFilterScheme(ResultSet rs) throws SQLException {
        ExtFilterScheme filterScheme = new ExtFilterScheme();
        filterScheme.setUuid(rs.getString("FID"));
        filterScheme.setCreator(rs.getString("FCREATORID"));
        filterScheme.setCreateTime(rs.getDate("FCREATEDATE"));
        filterScheme.setUpdater(rs.getString("FUPDATERID"));
        filterScheme.setLastUpdTime(rs.getDate("FMODIFYDATE"));
        filterScheme.setReportId(rs.getString("FREPORTID"));
        filterScheme.setName(rs.getString("FNAME"));
        // This throws NumberFormatException if the stored value is null or not a number.
        filterScheme.setShareStrategy(Integer.parseInt(rs.getString("FSHARESTRATEGY")));
        filterScheme.setOwnerId(rs.getString("FOWNERID"));
        // True only when the left join found a relation row. For example, if no row in
        // T_QING_EXTRPT_SC_REL matches, ESR.FID is null and the flag is false.
        filterScheme.setNextDirectlyInto(rs.getString("FISNEXTDIRECTLYINTO") != null);
        return filterScheme;
    }

    /**
     * All four WHERE filters are plain equality, so a null argument matches no rows under SQL
     * comparison rules. An empty list is returned when nothing matches.
     */
    public List<ExtFilterScheme> findFilterSchemes(final String reportId , int shareStrategy , String schemeName, String ownerId, String userId) throws AbstractQingIntegratedException, SQLException {
        List<Object> params = new ArrayList<>(10);
        // The order must follow the placeholders: the join's user first, then report, strategy,
        // name and owner.
        params.add(userId);
        params.add(reportId);
        params.add(shareStrategy + "");
        params.add(schemeName);
        params.add(ownerId);

        String sql = "SELECT ES.FID, ES.FCREATORID, ES.FCREATEDATE, ES.FUPDATERID, ES.FMODIFYDATE, ES.FREPORTID, ES.FNAME, ES.FSHARESTRATEGY, ES.FOWNERID, " +
                "ESR.FID AS FISNEXTDIRECTLYINTO FROM T_QING_EXTRPT_SCHEME ES " +
                "LEFT JOIN T_QING_EXTRPT_SC_REL ESR ON ES.FID = ESR.FSCHEMEID AND ESR.FUSERID=? " +
                "WHERE ES.FREPORTID=? AND ES.FSHARESTRATEGY=? AND ES.FNAME=? AND ES.FOWNERID=?";

        return dbExcuter.query(sql, params.toArray(), new ResultHandler<List<ExtFilterScheme>>() {
            @Override
            public List<ExtFilterScheme> handle(ResultSet rs) throws SQLException {

                List<ExtFilterScheme> filterSchemes = new ArrayList<>(10);
                while (rs.next()) {
                    filterSchemes.add(createExtFilterScheme(rs));
                }

                return filterSchemes;
            }
        });
    }

    /**
     * Runs two queries and concatenates them. The first finds strategy "0" schemes for the report
     * from any owner. The second finds strategy "1" schemes owned by ownerId.
     */
    public List<ExtFilterScheme> findFilterSchemes(final String reportId, final String ownerId) throws AbstractQingIntegratedException, SQLException {
        String USER_SHARESTRATEGY = "1";

        String SYS_SHARESTRATEGY = "0";
        String sysSql = "SELECT ES.FID, ES.FCREATORID, ES.FCREATEDATE, ES.FUPDATERID, ES.FMODIFYDATE, ES.FREPORTID, ES.FNAME, ES.FSHARESTRATEGY, ES.FOWNERID, " +
                "ESR.FID AS FISNEXTDIRECTLYINTO FROM T_QING_EXTRPT_SCHEME ES " +
                "LEFT JOIN T_QING_EXTRPT_SC_REL ESR ON ES.FID = ESR.FSCHEMEID AND ESR.FUSERID=? " +
                "WHERE ES.FREPORTID=? AND ES.FSHARESTRATEGY=?";

        List<Object> sysParams = new ArrayList<>(10);
        // ownerId fills the join's user placeholder here, so the flag reflects relation rows for
        // that user.
        sysParams.add(ownerId);
        sysParams.add(reportId);
        sysParams.add(SYS_SHARESTRATEGY);
        List<ExtFilterScheme> sysFilterSchemes = dbExcuter.query(sysSql, sysParams.toArray(), new ResultHandler<List<ExtFilterScheme>>() {
            @Override
            public List<ExtFilterScheme> handle(ResultSet rs) throws SQLException {

                List<ExtFilterScheme> filterSchemes = new ArrayList<>(10);
                while (rs.next()) {
                    filterSchemes.add(createExtFilterScheme(rs));
                }

                return filterSchemes;
            }
        });

        String userSql = "SELECT ES.FID, ES.FCREATORID, ES.FCREATEDATE, ES.FUPDATERID, ES.FMODIFYDATE, ES.FREPORTID, ES.FNAME, ES.FSHARESTRATEGY, ES.FOWNERID, " +
                "ESR.FID AS FISNEXTDIRECTLYINTO FROM T_QING_EXTRPT_SCHEME ES " +
                "LEFT JOIN T_QING_EXTRPT_SC_REL ESR ON ES.FID = ESR.FSCHEMEID " +
                "WHERE ES.FREPORTID=? AND ES.FSHARESTRATEGY=? AND ES.FOWNERID=?";
        List<Object> userParams = new ArrayList<>(10);
        userParams.add(reportId);
        userParams.add(USER_SHARESTRATEGY);
        userParams.add(ownerId);

        List<ExtFilterScheme> userFilterSchemes = dbExcuter.query(userSql, userParams.toArray(), new ResultHandler<List<ExtFilterScheme>>() {
            @Override
            public List<ExtFilterScheme> handle(ResultSet rs) throws SQLException {

                List<ExtFilterScheme> filterSchemes = new ArrayList<>(10);
                while (rs.next()) {
                    filterSchemes.add(createExtFilterScheme(rs));
                }

                return filterSchemes;
            }
        });
        // Schemes with strategy "0" come first in the result, followed by the owner's own.
        sysFilterSchemes.addAll(userFilterSchemes);
        return sysFilterSchemes;
    }
}
