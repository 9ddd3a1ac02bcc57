// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.IWebPreviewProxy.
package com.dornemex.bos.corelayer.proxy;

import java.io.IOException;

public interface IWebPreviewProxy {

	String cacheBookData(byte[] bytes) throws IOException;
}
