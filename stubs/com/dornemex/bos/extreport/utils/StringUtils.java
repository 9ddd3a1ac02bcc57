// Stand-in for the platform's class com.dornemex.bos.extreport.utils.StringUtils.
package com.dornemex.bos.extreport.utils;

public class StringUtils extends com.dornemex.bos.qing.util.StringUtils {

	protected StringUtils() {
	}
}
