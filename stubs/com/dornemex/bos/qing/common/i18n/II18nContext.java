// Stand-in for the platform's class com.dornemex.bos.qing.common.i18n.II18nContext.
package com.dornemex.bos.qing.common.i18n;

public interface II18nContext {
	LanManager getLanManager();
}
