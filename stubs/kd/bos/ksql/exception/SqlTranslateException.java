// Stand-in for the platform's class kd.bos.ksql.exception.SqlTranslateException.
package kd.bos.ksql.exception;

public class SqlTranslateException extends Exception {
	private static final long serialVersionUID = 1L;

	public SqlTranslateException(String message) {
		super(message);
	}

	public SqlTranslateException(String message, Throwable cause) {
		super(message, cause);
	}
}
