package kd.bos.mservice.extreport.dataset.dao;

/**
 * 参数控件SQL
 */
public class ParamCtrlSqlContent {
    /**
     * 查询分组下数据集数量SQL
     */
    public static final String GET_DATASET_NUMBER_BY_GROUP_IDS = "SELECT FGROUPID , COUNT(1) AS COUNT FROM T_QING_DATASET_INFO T WHERE T.FCREATORID = ? #FDATASETNAME #FTYPE GROUP BY FGROUPID";

    /**
     * 分组下查询数据集数量
     */
    public static final String DATA_SET_COUNT_IN_GROUP = "SELECT COUNT(1) AS TOTAL FROM T_QING_DATASET_INFO D WHERE D.FGROUPID = ? AND #CREATOR #FTYPE #DATASETNAME ";

    /**
     * 分组下数据集信息SQL
     */
    public static final String DATA_SET_INFO_IN_GROUP = "SELECT TOP %s,%s D.FID, D.FTYPE, D.FNAME AS FNAME, D.FCREATORID AS FCREATORID FROM T_QING_DATASET_INFO D " +
            " WHERE D.FGROUPID = ? AND #CREATOR #FTYPE #DATASETNAME  ORDER BY D.FMODIFYDATE DESC";

    /**
     * 获取数据集信息SQL
     */
    public static final String GET_DATA_SET_INFO_BY_ID = "SELECT D.FID  FROM T_QING_DATASET_INFO D " +
            " WHERE D.FGROUPID = ? AND #CREATOR #FTYPE #DATASETNAME ORDER BY D.FMODIFYDATE DESC";

    /**
     * 判断数据集内容是否存在
     */
    public static final String GET_DATA_SET_CONTENT_BY_ID = "SELECT COUNT(1) AS TOTAL FROM T_QING_DATASET_CONTENT T WHERE T.FDATASETINFOID = ?";

}
