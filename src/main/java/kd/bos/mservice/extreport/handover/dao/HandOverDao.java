/*
 * Persistence contract for handing a user's external reports, datasets and publish records to
 * another user. It lists what a user owns, writes the operation, source and publish rows that
 * record a handover, reassigns ownership in the data tables, and reads back the handover history.
 * Every method can fail with AbstractQingIntegratedException or SQLException.
 */
package kd.bos.mservice.extreport.handover.dao;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.filesystem.manager.model.ResourceFromType;
import com.dornemex.bos.qing.handover.model.HandOverOpeation;
import com.dornemex.bos.qing.handover.model.HandOverPublish;
import com.dornemex.bos.qing.handover.model.HandOverRecordVO;
import com.dornemex.bos.qing.handover.model.HandOverSource;
import com.dornemex.bos.qing.handover.model.HandOverVO;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface HandOverDao {
	String HAS_DELETED = " ";
	
	List<HandOverVO> queryExtReportDataSetAndPublishInfoByUserId(String userId) throws AbstractQingIntegratedException, SQLException;

	String insertHandOverOperation(HandOverOpeation handOverOperation) throws AbstractQingIntegratedException, SQLException;

	String insertHandOverSource(HandOverSource handOverSource) throws AbstractQingIntegratedException, SQLException;

	/**
	 * Arguments arrive as name, group, new owner, then row id, the same order as the placeholders
	 * of UPDATE_DATASET_INFO_NAME_GROUPID_USERID_BY_ID.
	 */
	void updateDataSetUserIdByID(String dsName, String groupId, String toUserId, String id) throws AbstractQingIntegratedException, SQLException;

	/**
	 * The argument order (report id, old owner, new owner) differs from the scheme SQL, which
	 * binds the new owner twice, then the report id, then the old owner, so an implementation has
	 * to reorder the arguments.
	 */
	void updateReportFilterSchemeUserIdById(String id, String fromUserId, String toUserId) throws AbstractQingIntegratedException, SQLException;

	void updateExtReportUserIdByID(String rptName, String groupId, String toUserId, String id) throws AbstractQingIntegratedException, SQLException;

	void updatePublishedUserIdById(String toUserId, String publishPath, String publishName, String id) throws AbstractQingIntegratedException, SQLException;

	void insertHandOverPublish(HandOverPublish handOverPublish) throws AbstractQingIntegratedException, SQLException;

	Set<String> queryHOSourceId(String pubId, String pubType) throws AbstractQingIntegratedException, SQLException;

	void updateFileResourceUserId(String pubId, ResourceFromType fromType, String toUserId) throws AbstractQingIntegratedException, SQLException;
	
	/**
	 * Looks up history by the handed-over object's id, while queryHandOverRecordsByHOSourceId
	 * looks it up by the id of a handover source row.
	 */
	List<HandOverRecordVO> queryHandOverRecordsBySourceId(String sourceId) throws AbstractQingIntegratedException, SQLException;
	
	List<HandOverRecordVO> queryHandOverRecordsByHOSourceId(String hoSourceId) throws AbstractQingIntegratedException, SQLException;
}
