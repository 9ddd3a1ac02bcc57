// Stand-in for the platform's class com.dornemex.bos.qing.resource.domain.ResourceInfoDomain.
package com.dornemex.bos.qing.resource.domain;

import com.dornemex.bos.qing.resource.AbstractResourceManager;

public class ResourceInfoDomain {
	private final AbstractResourceManager resourceManager;
	private FileResourceDomain fileResourceDomain;

	public ResourceInfoDomain(AbstractResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	public FileResourceDomain getFileResourceDomain() {
		if (fileResourceDomain == null) {
			fileResourceDomain = new FileResourceDomain(resourceManager);
		}
		return fileResourceDomain;
	}
}
