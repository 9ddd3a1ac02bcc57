// Stand-in for the platform's class kd.bos.algo.Row.
package kd.bos.algo;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

public interface Row {
	Object get(int index);

	Object get(String field);

	String getString(String field);

	Boolean getBoolean(String field);

	Long getLong(String field);

	Integer getInteger(String field);

	Double getDouble(String field);

	BigDecimal getBigDecimal(String field);

	Date getDate(String field);

	Timestamp getTimestamp(String field);
}
