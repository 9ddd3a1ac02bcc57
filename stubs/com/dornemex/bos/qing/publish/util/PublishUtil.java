// Stand-in for the platform's class com.dornemex.bos.qing.publish.util.PublishUtil.
package com.dornemex.bos.qing.publish.util;

// Publish ids carry a prefix, so that a "biz tag" (a publish id or a report id) tells which it is.
public class PublishUtil {
	public static final String PUBLISH_ID_PREFIX = "QingAnalysis_";

	private PublishUtil() {
	}

	public static String getPublishId(String uuid) {
		return PUBLISH_ID_PREFIX + uuid;
	}

	public static boolean isPublish(String bizTag) {
		return bizTag != null && bizTag.startsWith(PUBLISH_ID_PREFIX);
	}
}
