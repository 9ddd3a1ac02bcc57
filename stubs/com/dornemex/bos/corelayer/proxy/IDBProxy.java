// Stand-in for the platform's class com.dornemex.bos.corelayer.proxy.IDBProxy.
package com.dornemex.bos.corelayer.proxy;

import java.util.Date;
import java.util.Map;

import com.dornemex.bos.corelayer.IBOSObjectValue;

public interface IDBProxy {

	Date requestServerDate(String dateValue);

	Map<String, Object> callProcedure(IBOSObjectValue info);
}
