// Stand-in for the platform's class com.dornemex.bos.qing.common.session.IGlobalQingSession.
package com.dornemex.bos.qing.common.session;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface IGlobalQingSession {
	void set(String key, String value, long timeout, TimeUnit unit);

	String get(String key);

	void remove(String key);

	void addToSet(String key, String[] values);

	void removeSetValue(String key, String[] values);

	String[] getSetValues(String key);

	void addList(String key, String[] values, long timeout, TimeUnit unit);

	List<String> popList(String key);
}
