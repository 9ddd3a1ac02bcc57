// Stand-in for the platform's class kd.bos.mutex.DataMutex.
package kd.bos.mutex;

import java.io.Closeable;
import java.util.Map;

public interface DataMutex extends Closeable {
	boolean require(String dataObjId, String entityKey, String groupId, String operationKey, boolean isStrict);

	boolean release(String dataObjId, String entityKey, String operationKey);

	Map<String, String> getLockInfo();
}
