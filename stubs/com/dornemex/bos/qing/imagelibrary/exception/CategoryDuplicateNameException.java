// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.exception.CategoryDuplicateNameException.
package com.dornemex.bos.qing.imagelibrary.exception;

public class CategoryDuplicateNameException extends QingImglibException {
	private static final long serialVersionUID = 1L;

	public CategoryDuplicateNameException(String message, int errorCode) {
		super(message, errorCode);
	}

	public CategoryDuplicateNameException(String message, Throwable cause, int errorCode) {
		super(message, cause, errorCode);
	}

	public CategoryDuplicateNameException(Throwable cause, int errorCode) {
		super(cause, errorCode);
	}

	public CategoryDuplicateNameException(String message) {
		super(message, 2314002);
	}

	public CategoryDuplicateNameException(String message, Throwable cause) {
		super(message, cause, 2314002);
	}

	public CategoryDuplicateNameException(Throwable cause) {
		super(cause, 2314002);
	}
}
