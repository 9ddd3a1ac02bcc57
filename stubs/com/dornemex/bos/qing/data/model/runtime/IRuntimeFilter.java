// Stand-in for the platform's class com.dornemex.bos.qing.data.model.runtime.IRuntimeFilter.
package com.dornemex.bos.qing.data.model.runtime;

public interface IRuntimeFilter {
	String getUnpushdownFilterExpress();
}
