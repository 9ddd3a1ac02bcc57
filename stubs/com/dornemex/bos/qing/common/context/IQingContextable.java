// Stand-in for the platform's class com.dornemex.bos.qing.common.context.IQingContextable.
package com.dornemex.bos.qing.common.context;

public interface IQingContextable {
	void setQingContext(QingContext qingContext);
}
