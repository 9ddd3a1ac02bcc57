/*
 * Records the hand-over of reports whose source was deleted but which still have publications. For
 * each item, it first checks that publication records exist for the source id and its creator. It
 * then inserts a hand-over source row under the shared operation id and updates the publications
 * for the receiving user through the inherited updatePublishByTagId. The loop stops with an
 * exception at the first item that has no publications.
 */
package kd.bos.mservice.extreport.handover.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.handover.exception.HandOverException;
import com.dornemex.bos.qing.handover.exception.NothingToHandOverException;
import com.dornemex.bos.qing.handover.model.HandOverSource;
import com.dornemex.bos.qing.handover.model.HandOverVO;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class SourceDelPublishHandOverDomain extends AbstractHandOverDomain {

	public SourceDelPublishHandOverDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		super(qingContext, tx, dbExcuter);
	}

	@Override
	public void handOver(List<HandOverVO> rptHandOverVOS,
			Map<String, Object> handOverContext) throws AbstractQingIntegratedException, SQLException, HandOverException, IOException {
		// Both values come from the context map by key; a missing key gives null, which is passed
		// unchanged to every item.
		String toUserId = (String) handOverContext.get("toUserId");
		String handOverOperationId = (String) handOverContext.get("handOverOperationId");
		for (HandOverVO handOverVO : rptHandOverVOS) {
			// One item without publications ends the whole call with NothingToHandOverException,
			// not just that item.
			if (!checkPubExist(handOverVO)) {
				throw new NothingToHandOverException();
			}
			HandOverSource handOverSource = new HandOverSource();
			handOverSource.setOperationId(handOverOperationId);
			handOverSource.setSourceId(handOverVO.getSourceId());
			// A source name that is exactly one space is stored as null; any other name is stored
			// as it is, and the old name follows the same rule.
			handOverSource.setSourceNewName(" ".equals(handOverVO.getSourceName()) ? null : handOverVO.getSourceName());
			handOverSource.setSourceOldName(" ".equals(handOverVO.getSourceName()) ? null : handOverVO.getSourceName());
			handOverSource.setSourcePathId(handOverVO.getSourcePathId());
			handOverSource.setSourcePathName(handOverVO.getSourcePathName());
			// An empty source type is stored as a single space instead.
			handOverSource.setSourceType(StringUtils.isEmpty(handOverVO.getSourceType()) ? " " : handOverVO.getSourceType());
			String hoSourceId = getHandOverDao().insertHandOverSource(handOverSource);
			// The item gets back the name as stored (null for a one-space name), so the
			// publication update sees the same value.
			handOverVO.setSourceName(handOverSource.getSourceNewName());
			// The id returned by the insert links the publication update to the new hand-over
			// source row.
			updatePublishByTagId(handOverVO, handOverContext, toUserId, hoSourceId);
		}
	}

	/**
	 * True only when loading the publications for the source id and creator id gives a non-empty
	 * list.
	 */
	private boolean checkPubExist(HandOverVO handOverVO) throws SQLException, AbstractQingIntegratedException {
		List<PublishPO> publishPOList = getCommonPublishDomain().loadPublishInfos(handOverVO.getSourceId(), handOverVO.getSourceCreatorId());
		return CollectionUtils.isNotEmpty(publishPOList);
	}

}
