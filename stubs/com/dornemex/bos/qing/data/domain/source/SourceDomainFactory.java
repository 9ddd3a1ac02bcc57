// Stand-in for the platform's class com.dornemex.bos.qing.data.domain.source.SourceDomainFactory.
package com.dornemex.bos.qing.data.domain.source;

import com.dornemex.bos.qing.data.domain.source.bizmeta.AbstractBizMetaSourceDomain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Registry of the domains that serve business data sources, by source type name.
public class SourceDomainFactory {
	private static final Map<String, AbstractBizMetaSourceDomain> BIZ_META_DOMAINS = new ConcurrentHashMap<>();

	private SourceDomainFactory() {
	}

	public static void setBizMetaSourceDomainImp(String bizMetaType, AbstractBizMetaSourceDomain domain) {
		BIZ_META_DOMAINS.put(bizMetaType, domain);
	}

	public static AbstractBizMetaSourceDomain getBizMetaSourceDomainImp(String bizMetaType) {
		return BIZ_META_DOMAINS.get(bizMetaType);
	}
}
