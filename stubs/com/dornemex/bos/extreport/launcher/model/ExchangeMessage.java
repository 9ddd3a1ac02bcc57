// Stand-in for the platform's class com.dornemex.bos.extreport.launcher.model.ExchangeMessage.
package com.dornemex.bos.extreport.launcher.model;

import java.io.Serializable;

// A command or response passed between the launcher and its clients (as JSON).
public class ExchangeMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String uuid;
	public String clientId;
	public String command;
	public Object data;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
