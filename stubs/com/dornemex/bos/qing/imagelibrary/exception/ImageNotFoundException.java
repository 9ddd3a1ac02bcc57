// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.exception.ImageNotFoundException.
package com.dornemex.bos.qing.imagelibrary.exception;

public class ImageNotFoundException extends QingImglibException {
	private static final long serialVersionUID = 1L;

	public ImageNotFoundException(String message, int errorCode) {
		super(message, errorCode);
	}

	public ImageNotFoundException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public ImageNotFoundException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public ImageNotFoundException(String message) {
		super(message, 2314001);
	}

	public ImageNotFoundException(String message, Throwable cause) {
		super(message, cause, 2314001);
	}

	public ImageNotFoundException(Throwable cause) {
		super(cause, 2314001);
	}
}
