/*
 * Stores and reads reference records in T_QING_EXTRPT_REF, each linking a source (ID, type and,
 * for images, a uid) to a target given either by ID or by full path. Each method builds
 * parameterized SQL and passes it with an Object array to the IDBExcuter supplied at construction.
 * Reads turn the ResultSet into values through anonymous ResultHandler callbacks. A target column
 * not in use holds a single space instead of null, and the two update methods switch rows between
 * the path form and the ID form by blanking the other column.
 */
package kd.bos.mservice.extreport.manage.dao.impl;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.extreport.dao.ExtRptRefPO;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.manage.dao.IExtRptRefDao;
import kd.bos.mservice.extreport.manage.model.ExtReportRefPO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

public class ExtRptRefDaoImpl implements IExtRptRefDao {
    /**
     * 数据库执行器
     */
    private IDBExcuter dbExcuter;


    /**
     * <p>
     * Ext外接报表引用存取类构造方法，用以设置DB执行器
     * </p>
     *
     * @param aDbExcuter
     *        DB执行器
     */
    public ExtRptRefDaoImpl(IDBExcuter aDbExcuter) {
        this.dbExcuter = aDbExcuter;
    }

    /**
     * Column label read from the result set by getRefToIdByRefFromUid.
     */
    private static String FREFTOID = "FREFTOID";

    private static String FREFTOFULLPATH = "FREFTOFULLPATH";

    /**
     * Takes a new key from genStringId for the table and inserts one row. The key is written back
     * into the passed PO and also returned, so the caller's object and the return value carry the
     * same id.
     */
    @Override
    public String saveExtRptRef(final ExtReportRefPO aExtReportRefPO) throws AbstractQingIntegratedException,
            SQLException {
        // 生成主键
        String id = dbExcuter.genStringId("T_QING_EXTRPT_REF");

        String refFromID = aExtReportRefPO.getRefFromID();
        String refFromType = aExtReportRefPO.getRefFromType();
        String refToID = aExtReportRefPO.getRefToID();
        String refToFullPath = aExtReportRefPO.getRefToFullPath();
        String refToType = aExtReportRefPO.getRefToType();

        String refFromUID = aExtReportRefPO.getRefFromUID();
        // 非图片类不用保存图片id
        refFromUID = ExtRptTypeEnum.IMAGE.getType().equals(refToType) ? refFromUID : " ";

        String sql = null;
        List<Object> params = new ArrayList<Object>();

        // The eight placeholders follow the column order, and the params.add calls below must keep
        // that same order.
        sql = "INSERT INTO T_QING_EXTRPT_REF (FID, FREFFROMID, FREFFROMTYPE, FREFTOID, FREFTOFULLPATH, FREFTOTYPE, FREFFROMUID, FUSERID) VALUES(?,?,?,?,?,?,?,?)";
        // 设置保存参数
        params.add(id);
        params.add(refFromID);
        params.add(refFromType);
        // refToID或refToFullPath为空时以空格代替
        params.add(refToID == null ? ' ' : refToID);
        params.add(refToFullPath == null ? ' ' : refToFullPath);
        params.add(refToType);
        params.add(refFromUID);
        params.add(aExtReportRefPO.getUserID());

        // setId runs only after execute returns; if execute throws, the PO keeps its previous id.
        dbExcuter.execute(sql, params.toArray());
        aExtReportRefPO.setId(id);
        return id;
    }

    /**
     * Rewrites every row of this user and target type whose path equals the PO's path. It sets the
     * ID and blanks the path, and it may touch several rows or none.
     */
    @Override
    public void updateRefToInfoFullPathToID(final ExtReportRefPO aExtReportRefPO) throws AbstractQingIntegratedException,
            SQLException {
        String sql = "UPDATE T_QING_EXTRPT_REF SET FREFTOID = ?, FREFTOFULLPATH = ' ' WHERE FREFTOFULLPATH = ? AND FREFTOTYPE = ? AND FUSERID = ?";
        List<Object> params = new ArrayList<Object>();
        params.add(aExtReportRefPO.getRefToID());
        params.add(aExtReportRefPO.getRefToFullPath());
        params.add(aExtReportRefPO.getRefToType());
        params.add(aExtReportRefPO.getUserID());
        dbExcuter.execute(sql, params.toArray());
    }

    /**
     * Inverse of updateRefToInfoFullPathToID: rows matched by target ID get the path, and their ID
     * is blanked. Calling one after the other with the same ID and path restores the original
     * form.
     */
    @Override
    public void updateRefToInfoIDToFullPath(final ExtReportRefPO aExtReportRefPO) throws AbstractQingIntegratedException,
            SQLException {
        String sql = null;
        List<Object> params = new ArrayList<Object>();
        sql = "UPDATE T_QING_EXTRPT_REF SET FREFTOFULLPATH = ?, FREFTOID = ' ' WHERE FREFTOID = ? AND FREFTOTYPE = ? AND FUSERID = ?";
        params.add(aExtReportRefPO.getRefToFullPath());
        params.add(aExtReportRefPO.getRefToID());
        params.add(aExtReportRefPO.getRefToType());
        params.add(aExtReportRefPO.getUserID());
        dbExcuter.execute(sql, params.toArray());
    }

    @Override
    public void deleteExtRptRef(String refFromID, String userID) throws AbstractQingIntegratedException,
            SQLException {
        // A blank source ID deletes nothing. Otherwise all references from that source owned by
        // the user are removed in one statement.
        if (StringUtils.isNotBlank(refFromID)) {
            String sql = "DELETE FROM T_QING_EXTRPT_REF WHERE FREFFROMID = ? AND FUSERID = ?";
            dbExcuter.execute(sql, new Object[] { refFromID, userID });
        }
    }

    /**
     * Matches on source ID and uid only, not on user. It returns FREFTOID of the first row the
     * cursor yields, or null when no row matches or the uid is blank.
     */
    @Override
    public String getRefToIdByRefFromUid(final String reportId, final String refFromUid)
            throws AbstractQingIntegratedException, SQLException {
        if (StringUtils.isNotBlank(refFromUid)) {
            return dbExcuter.query("SELECT FREFTOID FROM T_QING_EXTRPT_REF WHERE FREFFROMID = ? AND FREFFROMUID = ?",
                    new Object[] { reportId, refFromUid }, new ResultHandler<String>() {

                        @Override
                        public String handle(ResultSet rs) throws SQLException {
                            String refToId = null;
                            if (rs.next()) {
                                refToId = rs.getString(FREFTOID);
                            }
                            return refToId;
                        }

                    });
        }
        return null;
    }

    /**
     * aRefToType must be non-null because getType() is called on it. Returns an empty list when
     * nothing matches; rows are mapped by column label into ExtRptRefPO, not ExtReportRefPO.
     */
    @Override
    public List<ExtRptRefPO> loadRefListByRefFromId(final String refFromId, ExtRptTypeEnum aRefToType,
            final String userId) throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT FID,FREFFROMID,FREFTOID,FREFTOFULLPATH,FUSERID,FREFFROMTYPE,FREFTOTYPE,FREFFROMUID "
                + "FROM T_QING_EXTRPT_REF " + "WHERE FREFFROMID = ? AND FREFTOTYPE = ? AND FUSERID = ?";
        return dbExcuter.query(sql, new Object[] { refFromId, aRefToType.getType(), userId },
                new ResultHandler<List<ExtRptRefPO>>() {
                    @Override
                    public List<ExtRptRefPO> handle(ResultSet rs) throws SQLException {
                        List<ExtRptRefPO> extRptRefPOS = new ArrayList<ExtRptRefPO>(8);
                        while (rs.next()) {
                            ExtRptRefPO newExtRptRefPO = new ExtRptRefPO();
                            newExtRptRefPO.setId(rs.getString("FID"));
                            newExtRptRefPO.setRefFromID(rs.getString("FREFFROMID"));
                            newExtRptRefPO.setRefFromType(rs.getString("FREFFROMTYPE"));
                            newExtRptRefPO.setRefToFullPath(rs.getString("FREFTOFULLPATH"));
                            newExtRptRefPO.setRefToID(rs.getString("FREFTOID"));
                            newExtRptRefPO.setRefToType(rs.getString("FREFTOTYPE"));
                            newExtRptRefPO.setUserID(rs.getString("FUSERID"));
                            newExtRptRefPO.setRefFromUid(rs.getString("FREFFROMUID"));
                            extRptRefPOS.add(newExtRptRefPO);
                        }
                        return extRptRefPOS;
                    }
                });
    }

    @Override
    public boolean checkRefExistById(String refFromID, String refFromType, String refToID, String refToType)
            throws AbstractQingIntegratedException, SQLException {
        String sql = "SELECT FID FROM T_QING_EXTRPT_REF WHERE FREFFROMID = ? AND FREFTOID = ? AND FREFFROMTYPE = ? AND FREFTOTYPE = ?";
        // The array order is refFromID, refToID, refFromType, refToType, which differs from the
        // parameter order so that it matches the placeholders. No user filter is applied.
        return dbExcuter.query(sql, new Object[] { refFromID, refToID, refFromType, refToType },
                new ResultHandler<Boolean>() {
                    @Override
                    public Boolean handle(ResultSet rs) throws SQLException {
                        // The loop returns on its first pass, so it works as an if: any single
                        // matching row yields TRUE.
                        while (rs.next()) {
                            return Boolean.TRUE;
                        }
                        return Boolean.FALSE;
                    }
                });
    }
}
