// Stand-in for the platform's class kd.bos.ksql.exception.ParserException.
package kd.bos.ksql.exception;

public class ParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParserException(String message) {
		super(message);
	}

	public ParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
