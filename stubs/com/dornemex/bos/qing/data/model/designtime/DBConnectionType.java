// Stand-in for the platform's class com.dornemex.bos.qing.data.model.designtime.DBConnectionType.
package com.dornemex.bos.qing.data.model.designtime;

public enum DBConnectionType {
	Custom, DBCenter, SuperQuery, BizMeta
}
