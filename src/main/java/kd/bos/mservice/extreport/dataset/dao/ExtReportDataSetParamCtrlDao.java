/*
 * Reads data set records for choosing a data set in a parameter control: match counts per group,
 * the count and one page of a group, the page on which a given data set lies, and whether a data
 * set has content rows. Each query starts from a ParamCtrlSqlContent template, replaces its #
 * placeholders with an optional filter fragment or with empty text, and appends bind values in the
 * order the placeholders appear. Creator filters use the current user from qingContext, optionally
 * widened to the preset user. The exception is getDataSetCountInGroup, which takes the creator id
 * as an argument.
 */
package kd.bos.mservice.extreport.dataset.dao;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.extreport.dataset.model.vo.DataSetTableVO;
import kd.bos.mservice.extreport.manage.model.DataSetVO;

/**
 * 参数控件绑定引用数据集信息
 */
public class ExtReportDataSetParamCtrlDao {

    /**
     * 轻量框架上下文
     */
    private QingContext qingContext;

    /**
     * 数据库执行器
     */
    private IDBExcuter dbExcuter;

    /**
     * 构造函数
     *
     * @param qingContext
     * @param dbExcuter
     */
    public ExtReportDataSetParamCtrlDao(QingContext qingContext, IDBExcuter dbExcuter) {
        // qingContext is only read for the current user id; dbExcuter runs every query.
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
    }


    /**
     * 查询根据分组统计的各类型数据集的个数
     *
     * @param dataSetName
     * @param dataSetType
     * @param creatorId
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public Map<String, Integer> getDataSetCountInGroup(String dataSetName, Integer dataSetType, String creatorId)
            throws AbstractQingIntegratedException, SQLException {
        // The template reads creator, then #FDATASETNAME, then #FTYPE, so bind values are appended
        // in that order and must stay aligned with it.
        String sql = ParamCtrlSqlContent.GET_DATASET_NUMBER_BY_GROUP_IDS;
        List<String> sqlParam = new ArrayList<>(8);
        sqlParam.add(creatorId);
        if (StringUtils.isEmpty(dataSetName)) {
            sql = sql.replace("#FDATASETNAME", "");
        } else {
            sql = sql.replace("#FDATASETNAME", "AND UPPER(T.FNAME) LIKE ?");
            // Each underscore gets a backslash before the text is upper-cased and wrapped in %, so
            // the term matches anywhere in the upper-cased name. For example, "a_b" becomes
            // "%A\_B%".
            sqlParam.add("%" + (dataSetName.replace("_", "\\_")).toUpperCase() + "%");
        }
        if (null == dataSetType) {
            sql = sql.replace("#FTYPE", "");
        } else {
            sqlParam.add(String.valueOf(dataSetType));
            sql = sql.replace("#FTYPE", "AND FTYPE = ?");
        }
        Map<String, Integer> groupDataSetCount = dbExcuter.query(sql, sqlParam.toArray(), new ResultHandler<Map<String, Integer>>() {
            @Override
            public Map<String, Integer> handle(ResultSet rs) throws SQLException {
                Map<String, Integer> countMap = new HashMap<String, Integer>(8);
                // Rows are grouped by FGROUPID, one per group; a group with no matching data set
                // is absent from the map rather than mapped to 0.
                while (rs.next()) {
                    String groupId = rs.getString("FGROUPID");
                    Integer count = rs.getInt("COUNT");
                    countMap.put(groupId, count);
                }
                return countMap;
            }
        });
        return groupDataSetCount;
    }

    /**
     * 根据数据集分组获取分组内对应类型的数据集数量
     *
     * @param groupId
     * @param dataSetName
     * @param dataSetType
     * @param containPreSet
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public Integer getCountByGroupId(String groupId, String dataSetName, Integer dataSetType, boolean containPreSet) throws AbstractQingIntegratedException, SQLException {
        String sql = ParamCtrlSqlContent.DATA_SET_COUNT_IN_GROUP;
        // Bind order is group id, current user, preset user, type, then name, matching the
        // template's D.FGROUPID, #CREATOR, #FTYPE and #DATASETNAME; the capacity of 3 is only an
        // initial size.
        List<Object> params = new ArrayList<Object>(3);
        params.add(groupId);
        params.add(qingContext.getUserId());

        // The preset user adds a second creator value; the OR is parenthesised so that it stays
        // inside the AND chain of the WHERE clause.
        if (containPreSet) {
            params.add(IntegratedHelper.getPresetUserId());
            sql = sql.replace("#CREATOR", "(D.FCREATORID = ? OR D.FCREATORID = ?)");
        } else {
            sql = sql.replace("#CREATOR", " D.FCREATORID = ? ");
        }

        if (null == dataSetType) {
            sql = sql.replace("#FTYPE", "");
        } else {
            params.add(String.valueOf(dataSetType));
            sql = sql.replace("#FTYPE", "AND D.FTYPE = ?");
        }

        if (StringUtils.isEmpty(dataSetName)) {
            sql = sql.replace("#DATASETNAME", "");
        } else {
            params.add("%" + (dataSetName.replace("_", "\\_")).toUpperCase() + "%");
            sql = sql.replace("#DATASETNAME", "AND UPPER(D.FNAME) LIKE ? ");
        }
        Integer count = dbExcuter.query(sql, params.toArray(), new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet rs) throws SQLException {
                // The COUNT query yields one row; the no-row branch falls back to 0.
                if (rs.next()) {
                    return rs.getInt("TOTAL");
                } else {
                    return 0;
                }
            }
        });
        return count;
    }

    /**
     * 根据数据集分组获取数据集信息
     *
     * @param groupId
     * @param dataSetName
     * @param dataSetType
     * @param containPreSet
     * @param pageSize
     * @param offset
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public List<DataSetVO> queryDataSetByGroupId(String groupId, String dataSetName, Integer dataSetType,
                                                 final Integer pageSize, Integer offset, boolean containPreSet) throws AbstractQingIntegratedException, SQLException {
        String sql = ParamCtrlSqlContent.DATA_SET_INFO_IN_GROUP;
        // Page size and offset are formatted into the TOP clause as text rather than bound as
        // parameters, so only the filter values below go into params.
        sql = String.format(sql, pageSize, offset);
        List<Object> params = new ArrayList<Object>(3);
        params.add(groupId);
        params.add(qingContext.getUserId());
        // Filters and bind order are the same as in getCountByGroupId, so the page and the count
        // cover the same rows.
        if (containPreSet) {
            params.add(IntegratedHelper.getPresetUserId());
            sql = sql.replace("#CREATOR", "(D.FCREATORID = ? OR D.FCREATORID = ?)");
        } else {
            sql = sql.replace("#CREATOR", "D.FCREATORID = ? ");
        }

        if (null == dataSetType) {
            sql = sql.replace("#FTYPE", "");
        } else {
            params.add(String.valueOf(dataSetType));
            sql = sql.replace("#FTYPE", "AND D.FTYPE = ?");
        }

        if (StringUtils.isEmpty(dataSetName)) {
            sql = sql.replace("#DATASETNAME", "");
        } else {
            params.add("%" + (dataSetName.replace("_", "\\_")).toUpperCase() + "%");
            sql = sql.replace("#DATASETNAME", "AND UPPER(D.FNAME) LIKE ? ");
        }
        List<DataSetVO> list = dbExcuter.query(sql, params.toArray(), new ResultHandler<List<DataSetVO>>() {
            @Override
            public List<DataSetVO> handle(ResultSet rs) throws SQLException {
                // pageSize also sizes the result list, so a null or negative value fails here
                // before any row is read.
                List<DataSetVO> voList = new ArrayList<DataSetVO>(pageSize);
                while (rs.next()) {
                    String fid = rs.getString("FID");
                    String fname = rs.getString("FNAME");
                    String ftype = rs.getString("FTYPE");
                    String fcreatorId = rs.getString("FCREATORID");
                    DataSetVO vo = new DataSetVO();
                    // Each row becomes one DataSetVO in the SQL's order, newest modified first;
                    // FTYPE is read back as a string, matching the string form in which the type
                    // filter is bound.
                    vo.setDataSetID(fid);
                    vo.setDataSetName(fname);
                    vo.setType(ftype);
                    vo.setCreatorId(fcreatorId);
                    voList.add(vo);
                }
                return voList;
            }
        });

        return list;

    }

    /**
     * 查询某一数据集所在页码
     *
     * @param pageSize
     * @param groupId
     * @param dataSetId
     * @param containPreSet
     * @param dataSetType
     * @param dataSetName
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public DataSetTableVO queryDataSetAndPageInfo(final Integer pageSize, String groupId, final String dataSetId,
                                                  boolean containPreSet, Integer dataSetType, String dataSetName) throws AbstractQingIntegratedException, SQLException {
        // This uses the same filters and newest-modified-first order as the paged listing but
        // without TOP, so every matching id can be walked to find the page that holds the target.
        String sql = ParamCtrlSqlContent.GET_DATA_SET_INFO_BY_ID;
        List<Object> params = new ArrayList<Object>(3);
        params.add(groupId);
        params.add(qingContext.getUserId());
        if (containPreSet) {
            params.add(IntegratedHelper.getPresetUserId());
            sql = sql.replace("#CREATOR", "(D.FCREATORID = ? OR D.FCREATORID = ?)");
        } else {
            sql = sql.replace("#CREATOR", "D.FCREATORID = ? ");
        }

        if (null == dataSetType) {
            sql = sql.replace("#FTYPE", "");
        } else {
            params.add(String.valueOf(dataSetType));
            sql = sql.replace("#FTYPE", "AND D.FTYPE = ?");
        }

        if (StringUtils.isEmpty(dataSetName)) {
            sql = sql.replace("#DATASETNAME", "");
        } else {
            params.add("%" + (dataSetName.replace("_", "\\_")).toUpperCase() + "%");
            sql = sql.replace("#DATASETNAME", "AND UPPER(D.FNAME) LIKE ? ");
        }
        return dbExcuter.query(sql, params.toArray(), new ResultHandler<DataSetTableVO>() {
            @Override
            public DataSetTableVO handle(ResultSet rs) throws SQLException {
                DataSetTableVO tableVO = new DataSetTableVO();
                int currentPage = 1;
                int count = 0;
                boolean bFindPrvDataSet = false;
                // count is the position inside the current page and rolls over to a new page after
                // pageSize rows. For example, with pageSize 10 and the target as the 15th row, the
                // page becomes 2 and count resets to 0 after row 10, then row 15 matches with
                // count 5, giving page 2.
                while (rs.next()) {
                    String fid = rs.getString("FID");
                    count++;
                    if (fid.equals(dataSetId)) {
                        bFindPrvDataSet = true;
                        break;
                    }
                    if (count == pageSize) {
                        currentPage++;
                        count = 0;
                    }
                }
                // When the target is not among the matching rows, page 1 is returned.
                tableVO.setTargetPage(bFindPrvDataSet ? currentPage : 1);
                return tableVO;
            }
        });

    }

    /**
     * 判断数据集内容是否存在
     *
     * @param dataSetId
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    public Integer checkDataSetContent(String dataSetId) throws AbstractQingIntegratedException, SQLException {
        // Returns the count of content rows for the data set id, which is 0 when there are none.
        Integer count = dbExcuter.query(ParamCtrlSqlContent.GET_DATA_SET_CONTENT_BY_ID, new Object[]{dataSetId}, new ResultHandler<Integer>() {
            @Override
            public Integer handle(ResultSet rs) throws SQLException {
                return rs.next() ? rs.getInt("TOTAL") : 0;
            }
        });
        return count;
    }
}
