// Stand-in for the platform's class com.dornemex.bos.qing.response.ResponseSuccessWrap.
package com.dornemex.bos.qing.response;

import java.io.Serializable;

public class ResponseSuccessWrap implements Serializable {
	private static final long serialVersionUID = 1L;

	private Object data;

	public ResponseSuccessWrap() {
	}

	public ResponseSuccessWrap(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
