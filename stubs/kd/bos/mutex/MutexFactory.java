// Stand-in for the platform's class kd.bos.mutex.MutexFactory.
// In-memory locks shared by the process.
package kd.bos.mutex;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public final class MutexFactory {
	private static final Map<String, Map<String, String>> LOCKS = new ConcurrentHashMap<>();

	private MutexFactory() {
	}

	public static DataMutex createDataMutex() {
		return new MemDataMutex();
	}

	private static final class MemDataMutex implements DataMutex {
		private Map<String, String> lockInfo;

		@Override
		public boolean require(String dataObjId, String entityKey, String groupId, String operationKey, boolean isStrict) {
			RequestContext rc = RequestContext.get();
			Map<String, String> mine = new HashMap<>();
			mine.put("userid", rc.getUserId());
			mine.put("GLOBALSESSION", rc.getGlobalSessionId());
			mine.put("entitykey", entityKey);
			mine.put("groupid", groupId);
			mine.put("opkey", operationKey);
			mine.put("dataobjid", dataObjId);
			synchronized (LOCKS) {
				String key = entityKey + '\u0001' + dataObjId;
				Map<String, String> held = LOCKS.get(key);
				if (held == null || (eq(held.get("userid"), rc.getUserId())
						&& eq(held.get("GLOBALSESSION"), rc.getGlobalSessionId()))) {
					LOCKS.put(key, mine);
					lockInfo = null;
					return true;
				}
				lockInfo = new HashMap<>(held);
				return false;
			}
		}

		private static boolean eq(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}

		@Override
		public boolean release(String dataObjId, String entityKey, String operationKey) {
			return LOCKS.remove(entityKey + '\u0001' + dataObjId) != null;
		}

		@Override
		public Map<String, String> getLockInfo() {
			return lockInfo;
		}

		@Override
		public void close() {
			lockInfo = null;
		}
	}
}
