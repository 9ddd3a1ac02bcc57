// Stand-in for the platform's class com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge.
package com.dornemex.bos.qing.common.i18n.model;

import java.io.Serializable;

import com.dornemex.bos.qing.common.i18n.Messages;

public class MultiLangEnumBridge implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final String defaultInfo;
	private final Messages.ProjectName projectName;

	public MultiLangEnumBridge(String key, String defaultInfo, Messages.ProjectName projectName) {
		this.key = key;
		this.defaultInfo = defaultInfo;
		this.projectName = projectName;
	}

	public String getMLS() {
		return Messages.getMLS(key, defaultInfo, projectName);
	}
}
