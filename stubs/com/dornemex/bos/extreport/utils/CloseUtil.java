// Stand-in for the platform's class com.dornemex.bos.extreport.utils.CloseUtil.
package com.dornemex.bos.extreport.utils;

public class CloseUtil extends com.dornemex.bos.qing.util.CloseUtil {

	protected CloseUtil() {
	}
}
