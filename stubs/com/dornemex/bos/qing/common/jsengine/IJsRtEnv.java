// Stand-in for the platform's class com.dornemex.bos.qing.common.jsengine.IJsRtEnv.
package com.dornemex.bos.qing.common.jsengine;

public interface IJsRtEnv {
	Object executeFunction(String functionName, Object... args);
}
