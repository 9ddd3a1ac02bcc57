package kd.bos.mservice.extreport.snapschedule.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;

import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleNotifyPO;

/**
 * 预警和通知配置数据库操作
 */
public interface IExtReportSnapScheduleNotifyDao {
    /**
     * 批量插入通知信息
     * @param notifyInfoList
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    void insertScheduleNotifyInfo(List<SnapScheduleNotifyPO> notifyInfoList) throws AbstractQingIntegratedException, SQLException;

    /**
     * 保存通知信息
     * @param scheduleId
     * @param notifyInfoList
     */
    void saveScheduleNotifyInfo(String scheduleId, List<SnapScheduleNotifyPO> notifyInfoList) throws AbstractQingIntegratedException, SQLException;
    /**
     * 根据scheduleId获取通知信息
     * @param scheduleId
     * @return
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    List<SnapScheduleNotifyPO> loadNotifyInfoByScheduleId(String scheduleId) throws AbstractQingIntegratedException, SQLException;
    /**
     * 根据scheduleId删除通知信息
     * @param scheduleId
     * @throws AbstractQingIntegratedException
     * @throws SQLException
     */
    void deleteNotifyInfoByScheduleId(String scheduleId) throws AbstractQingIntegratedException, SQLException;
}
