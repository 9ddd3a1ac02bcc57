// Stand-in for the platform's class com.dornemex.bos.qing.message.domain.MessageDomain.
package com.dornemex.bos.qing.message.domain;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.message.exception.MessageParamErrorException;
import com.dornemex.bos.qing.message.model.vo.SaveMessageVo;

// The message centre: messages are kept in memory for the running process; listMessages reads them back.
public class MessageDomain {
	private static final List<SaveMessageVo> MESSAGES = Collections.synchronizedList(new ArrayList<SaveMessageVo>());

	public MessageDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
	}

	public void saveMessageNoTx(SaveMessageVo message)
			throws AbstractQingIntegratedException, SQLException, MessageParamErrorException {
		if (message == null || message.getMessageTitle() == null || message.getMessageTitle().isEmpty()
				|| message.getReceiverIdList() == null || message.getReceiverIdList().isEmpty()
				|| message.getAppType() == null || message.getMessageType() == null) {
			throw new MessageParamErrorException();
		}
		MESSAGES.add(message);
	}

	// The messages sent to a user (all messages for null), oldest first.
	public static List<SaveMessageVo> listMessages(String receiverId) {
		List<SaveMessageVo> result = new ArrayList<SaveMessageVo>();
		synchronized (MESSAGES) {
			for (SaveMessageVo message : MESSAGES) {
				if (receiverId == null || message.getReceiverIdList().contains(receiverId)) {
					result.add(message);
				}
			}
		}
		return result;
	}
}
