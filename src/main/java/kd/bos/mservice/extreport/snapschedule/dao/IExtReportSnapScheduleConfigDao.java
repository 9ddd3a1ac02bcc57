/*
 * Declares persistence for snapshot schedule configs. It covers saving or updating, lookup and
 * deletion by id, and name checks. Listing supports a plain search, a paginated search, a count
 * and an unpaged search. The paginated load, the count and the unpaged search take the same three
 * search strings and creator-id set, so their filters line up. Every method may throw SQLException
 * or the platform's integrated exception.
 */
package kd.bos.mservice.extreport.snapschedule.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import kd.bos.mservice.extreport.snapschedule.model.po.SnapScheduleConfigPO;
import kd.bos.mservice.extreport.snapschedule.model.vo.SnapScheduleConfigVO;

public interface IExtReportSnapScheduleConfigDao {

    /**
     * Returns a String, whereas updateScheduleConfig returns nothing.
     */
    String saveOrUpdateScheduleConfig(SnapScheduleConfigPO scheduleConfigPO) throws AbstractQingIntegratedException, SQLException;

    /**
     * The extra ignoreId lets a caller leave one config out of the name check.
     */
    boolean existScheduleConfigByName(String id, String scheduleName, String ignoreId) throws AbstractQingIntegratedException, SQLException;

    SnapScheduleConfigPO findScheduleConfigById(String id) throws AbstractQingIntegratedException, SQLException;

    void updateScheduleConfig(SnapScheduleConfigPO scheduleConfigPO) throws AbstractQingIntegratedException, SQLException;

    void deleteScheduleConfigById(String id) throws AbstractQingIntegratedException, SQLException;

    List<SnapScheduleConfigVO> loadScheduleConfigInfo(String kingdeeUid, String searchText) throws AbstractQingIntegratedException, SQLException;

    /**
     * Takes pageSize and pageNum as boxed Integers, so null can be passed. Any implementation has
     * to decide how to handle that.
     */
    List<SnapScheduleConfigVO> loadScheduleConfigInfoPagination(Integer pageSize, Integer pageNum, String searchRptString, String searchScheduleString, String searchCreateUserString, Set<String> createUserIds) throws AbstractQingIntegratedException, SQLException;

    Set<String> getScheduleNameByUserId(String id) throws AbstractQingIntegratedException, SQLException;

    /**
     * Takes the same filters as the paginated load but no page values, and returns an Integer
     * total.
     */
    Integer getSchedulesCount(String searchRptString, String searchScheduleString, String searchCreateUserString, Set<String> createUserIds) throws AbstractQingIntegratedException, SQLException;

    List<SnapScheduleConfigVO> loadAllScheduleInfoBySearch(String searchRptString, String searchScheduleString, String searchCreateUserString, Set<String> createUserIds) throws AbstractQingIntegratedException, SQLException;
}
