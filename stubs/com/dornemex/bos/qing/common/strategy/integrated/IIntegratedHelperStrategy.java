// Stand-in for the platform's class com.dornemex.bos.qing.common.strategy.integrated.IIntegratedHelperStrategy.
package com.dornemex.bos.qing.common.strategy.integrated;

public interface IIntegratedHelperStrategy {
	String getUserName(String userId);
}
