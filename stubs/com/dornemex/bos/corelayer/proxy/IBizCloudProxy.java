// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.IBizCloudProxy.
package com.dornemex.bos.corelayer.proxy;

public interface IBizCloudProxy {
}
