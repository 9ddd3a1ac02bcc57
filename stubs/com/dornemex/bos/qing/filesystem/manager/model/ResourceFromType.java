// Stand-in for the platform's class com.dornemex.bos.qing.filesystem.manager.model.ResourceFromType.
package com.dornemex.bos.qing.filesystem.manager.model;

// Where a stored file resource comes from; toPersistance() is the FFROMTYPE value of T_QING_FILE_RESOURCE.
public enum ResourceFromType {
	IMAGELIBRARY("imagelibrary"), EXTREPORT("extreport"), PUBLISH("publish"), OTHER("other");

	private final String persistance;

	ResourceFromType(String persistance) {
		this.persistance = persistance;
	}

	public String toPersistance() {
		return persistance;
	}
}
