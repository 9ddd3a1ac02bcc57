// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.IRptSnapProxy.
package com.dornemex.bos.corelayer.proxy;

import com.dornemex.cosmic.ctrl.extcommon.variant.SyntaxErrorException;

public interface IRptSnapProxy {

	byte[][] loadSnapContents(String srcReportId, String reportGroupName, String reportName, String snapType,
			String snapGroupName, String snapName, boolean isSingle) throws SyntaxErrorException;
}
