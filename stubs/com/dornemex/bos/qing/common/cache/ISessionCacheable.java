// Stand-in for the platform's class com.dornemex.bos.qing.common.cache.ISessionCacheable.
package com.dornemex.bos.qing.common.cache;

public interface ISessionCacheable {
	String getCacheKey();

	String toJson();

	ISessionCacheable fromJson(String json);

	int getTimeoutSeconds();
}
