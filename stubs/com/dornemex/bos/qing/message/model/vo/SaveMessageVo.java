// Stand-in for the platform's class com.dornemex.bos.qing.message.model.vo.SaveMessageVo.
package com.dornemex.bos.qing.message.model.vo;

import java.io.Serializable;
import java.util.List;

import com.dornemex.bos.qing.message.model.AppTypeEnum;
import com.dornemex.bos.qing.message.model.BizTypeEnum;
import com.dornemex.bos.qing.message.model.MessageLevelTypeEnum;
import com.dornemex.bos.qing.message.model.MessageTypeEnum;

public class SaveMessageVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String messageTitle;
	private String bizId;
	private BizTypeEnum bizType;
	private AppTypeEnum appType;
	private MessageLevelTypeEnum messageLevel;
	private MessageTypeEnum messageType;
	private List<String> receiverIdList;

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getBizId() {
		return bizId;
	}

	public void setBizId(String bizId) {
		this.bizId = bizId;
	}

	public BizTypeEnum getBizType() {
		return bizType;
	}

	public void setBizType(BizTypeEnum bizType) {
		this.bizType = bizType;
	}

	public AppTypeEnum getAppType() {
		return appType;
	}

	public void setAppType(AppTypeEnum appType) {
		this.appType = appType;
	}

	public MessageLevelTypeEnum getMessageLevel() {
		return messageLevel;
	}

	public void setMessageLevel(MessageLevelTypeEnum messageLevel) {
		this.messageLevel = messageLevel;
	}

	public MessageTypeEnum getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageTypeEnum messageType) {
		this.messageType = messageType;
	}

	public List<String> getReceiverIdList() {
		return receiverIdList;
	}

	public void setReceiverIdList(List<String> receiverIdList) {
		this.receiverIdList = receiverIdList;
	}
}
