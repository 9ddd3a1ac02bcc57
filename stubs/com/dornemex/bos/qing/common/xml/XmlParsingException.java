// Stand-in for the platform's class com.dornemex.bos.qing.common.xml.XmlParsingException.
package com.dornemex.bos.qing.common.xml;

import com.dornemex.bos.qing.common.exception.AbstractQingSystemException;

public class XmlParsingException extends AbstractQingSystemException {
	private static final long serialVersionUID = 1L;
	public static final int ERROR_CODE = 1000101;

	public XmlParsingException(String message) {
		super(message, ERROR_CODE);
	}

	public XmlParsingException(Throwable cause) {
		super(cause, ERROR_CODE);
	}

	public XmlParsingException(String message, Throwable cause) {
		super(message, cause, ERROR_CODE);
	}
}
