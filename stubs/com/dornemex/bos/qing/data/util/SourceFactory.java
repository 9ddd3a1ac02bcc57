// Stand-in for the platform's class com.dornemex.bos.qing.data.util.SourceFactory.
package com.dornemex.bos.qing.data.util;

import com.dornemex.bos.qing.data.model.designtime.source.AbstractBizMetaSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Registry of business data source classes by their type name.
public class SourceFactory {
	private static final Map<String, Class<? extends AbstractBizMetaSource>> BIZ_META_SOURCES = new ConcurrentHashMap<>();

	private SourceFactory() {
	}

	public static void registBizMetaSource(String bizMetaType, Class<? extends AbstractBizMetaSource> sourceClass) {
		BIZ_META_SOURCES.put(bizMetaType, sourceClass);
	}

	public static AbstractBizMetaSource createBizMetaSource(String bizMetaType) {
		Class<? extends AbstractBizMetaSource> sourceClass = BIZ_META_SOURCES.get(bizMetaType);
		if (sourceClass == null) {
			return null;
		}
		try {
			return sourceClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create the source of type " + bizMetaType, e);
		}
	}
}
