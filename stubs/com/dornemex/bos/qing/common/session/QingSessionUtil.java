// Stand-in for the platform's class com.dornemex.bos.qing.common.session.QingSessionUtil.
package com.dornemex.bos.qing.common.session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import com.dornemex.bos.qing.common.cache.ISessionCacheable;
import com.dornemex.bos.qing.common.context.QingContext;

public class QingSessionUtil {
	private static final long SESSION_TIMEOUT_MILLIS = TimeUnit.HOURS.toMillis(2);

	private static final class Entry {
		final Object value;
		final long expireAt;

		Entry(Object value, long expireAt) {
			this.value = value;
			this.expireAt = expireAt;
		}

		boolean expired() {
			return expireAt > 0 && System.currentTimeMillis() > expireAt;
		}
	}

	private static final Map<String, Entry> STORE = new ConcurrentHashMap<String, Entry>();

	private static long expireAt(long timeout, TimeUnit unit) {
		return timeout <= 0 ? 0 : System.currentTimeMillis() + unit.toMillis(timeout);
	}

	private static Object read(String key) {
		Entry entry = STORE.get(key);
		if (entry == null) {
			return null;
		}
		if (entry.expired()) {
			STORE.remove(key, entry);
			return null;
		}
		return entry.value;
	}

	private static String sessionKey(String key) {
		QingContext context = QingContext.getCurrent();
		String sessionId = context == null ? null : context.getSessionID();
		return "session:" + (sessionId == null ? "" : sessionId) + ":" + key;
	}

	public static String get(String key) {
		Object value = read(sessionKey(key));
		return value == null ? null : value.toString();
	}

	public static void set(String key, String value) {
		STORE.put(sessionKey(key), new Entry(value, expireAt(SESSION_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)));
	}

	// removes the session's value or the cache kept under the key
	public static void remove(String key) {
		STORE.remove(sessionKey(key));
		STORE.remove("cache:" + key);
	}

	public static void setCache(ISessionCacheable cacheable) {
		STORE.put("cache:" + cacheable.getCacheKey(),
				new Entry(cacheable.toJson(), expireAt(cacheable.getTimeoutSeconds(), TimeUnit.SECONDS)));
	}

	public static ISessionCacheable getCache(String cacheKey, Class<? extends ISessionCacheable> clazz) {
		Object json = read("cache:" + cacheKey);
		if (json == null) {
			return null;
		}
		try {
			return clazz.getDeclaredConstructor().newInstance().fromJson(json.toString());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + clazz.getName(), e);
		}
	}

	public static IGlobalQingSession getGlobalQingSessionImpl() {
		return GLOBAL;
	}

	private static final IGlobalQingSession GLOBAL = new IGlobalQingSession() {
		private String k(String key) {
			return "global:" + key;
		}

		@Override
		public void set(String key, String value, long timeout, TimeUnit unit) {
			STORE.put(k(key), new Entry(value, expireAt(timeout, unit)));
		}

		@Override
		public String get(String key) {
			Object value = read(k(key));
			return value == null ? null : value.toString();
		}

		@Override
		public void remove(String key) {
			STORE.remove(k(key));
		}

		@Override
		@SuppressWarnings("unchecked")
		public synchronized void addToSet(String key, String[] values) {
			Object current = read(k(key));
			Set<String> set = current instanceof Set ? (Set<String>) current : new LinkedHashSet<String>();
			set.addAll(Arrays.asList(values));
			STORE.put(k(key), new Entry(set, 0));
		}

		@Override
		@SuppressWarnings("unchecked")
		public synchronized void removeSetValue(String key, String[] values) {
			Object current = read(k(key));
			if (current instanceof Set) {
				((Set<String>) current).removeAll(Arrays.asList(values));
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public synchronized String[] getSetValues(String key) {
			Object current = read(k(key));
			if (!(current instanceof Set)) {
				return new String[0];
			}
			return ((Set<String>) current).toArray(new String[0]);
		}

		@Override
		@SuppressWarnings("unchecked")
		public synchronized void addList(String key, String[] values, long timeout, TimeUnit unit) {
			Object current = read(k(key));
			List<String> list = current instanceof List ? (List<String>) current : new ArrayList<String>();
			list.addAll(Arrays.asList(values));
			STORE.put(k(key), new Entry(list, expireAt(timeout, unit)));
		}

		@Override
		@SuppressWarnings("unchecked")
		public synchronized List<String> popList(String key) {
			Object current = read(k(key));
			STORE.remove(k(key));
			if (!(current instanceof List)) {
				return new ArrayList<String>();
			}
			return new ArrayList<String>((List<String>) current);
		}
	};
}
