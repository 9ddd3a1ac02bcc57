/*
 * Stores and reads the link between a report, a user and a filter scheme through the injected
 * IDBExcuter, using SQL text from FilterSchemeSqlContant. Each method builds a positional
 * parameter list whose order must match that statement's placeholders, then executes or queries
 * it. Rows are located by report id plus user id, and insert also generates a string id for the
 * new row. The executor is the only state kept.
 */
package kd.bos.mservice.extreport.designer.dao;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.report.ext.web.scheme.po.ExtFilterSchemeRelation;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 报表、用户与过滤方案对应关系dao
 */
public class FilterSchemeRelationDAO {
    /**
     * Executor used by every method for id generation and for running statements, so it must be
     * non-null before any call.
     */
    private IDBExcuter dbExcuter;

    public FilterSchemeRelationDAO(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    /**
     * 插入关系数据对应
     */
    public void insertExtFilterSchemeRelation(ExtFilterSchemeRelation extFilterSchemeRelation) throws AbstractQingIntegratedException, SQLException {
        // A new id is generated on each call from the relation table name, so each insert gets a
        // fresh key; nothing here checks for an existing row with the same report and user first.
        String fid = dbExcuter.genStringId(FilterSchemeSqlContant.T_QING_EXTRPT_SC_REL);
        List<Object> params = new ArrayList<>();
        params.add(fid);
        params.add(extFilterSchemeRelation.getReportId());
        params.add(extFilterSchemeRelation.getUserId());
        params.add(extFilterSchemeRelation.getSchemeId());
        String sql = FilterSchemeSqlContant.T_QING_EXTRPT_SC_REL_INSERT;
        dbExcuter.execute(sql, params.toArray());
    }

    /**
     * 删除指定报表以及用户对应的过滤方案关系
     */
    public void deleteExtFilterSchemeRelation(ExtFilterSchemeRelation extFilterSchemeRelation) throws AbstractQingIntegratedException, SQLException {
        List<Object> params = new ArrayList<>();
        params.add(extFilterSchemeRelation.getReportId());
        params.add(extFilterSchemeRelation.getUserId());
        String sql = FilterSchemeSqlContant.T_QING_EXTRPT_SC_REL_DELETE;
        dbExcuter.execute(sql, params.toArray());
    }

    /**
     * 更新方案对应关系
     */
    public void updateExtFilterSchemeRelation(ExtFilterSchemeRelation extFilterSchemeRelation) throws AbstractQingIntegratedException, SQLException {
        List<Object> params = new ArrayList<>();
        // Scheme id comes before report id and user id here, unlike in insert, so the list order
        // follows the update statement's placeholders; reordering would bind values to the wrong
        // columns.
        params.add(extFilterSchemeRelation.getSchemeId());
        params.add(extFilterSchemeRelation.getReportId());
        params.add(extFilterSchemeRelation.getUserId());
        String sql = FilterSchemeSqlContant.T_QING_EXTRPT_SC_REL_UPDATE;
        dbExcuter.execute(sql, params.toArray());
    }

    /**
     * 查询指定报表以及用户对应的过滤方案关系，不存在时返回null
     */
    public ExtFilterSchemeRelation findExtFilterSchemeRelation(String reportId, String userId)
            throws AbstractQingIntegratedException, SQLException {
        List<Object> params = new ArrayList<>();
        params.add(reportId);
        params.add(userId);
        String sql = FilterSchemeSqlContant.T_QING_EXTRPT_SC_REL_QUERY_BY_REPORTID_USERID;

        return (ExtFilterSchemeRelation) dbExcuter.query(sql, params.toArray(), new ResultHandler<ExtFilterSchemeRelation>() {
            @Override
            public ExtFilterSchemeRelation handle(ResultSet rs) throws SQLException {
                // Only the first row is read, so any further rows for the same report and user are
                // ignored; an empty result yields null.
                if (rs.next()) {
                    ExtFilterSchemeRelation extFilterSchemeRelation = new ExtFilterSchemeRelation();
                    extFilterSchemeRelation.setSchemeId(rs.getString("FSCHEMEID"));
                    extFilterSchemeRelation.setUserId(rs.getString("FUSERID"));
                    extFilterSchemeRelation.setReportId(rs.getString("FREPORTID"));
                    return extFilterSchemeRelation;
                }
                return null;
            }
        });
    }
}
