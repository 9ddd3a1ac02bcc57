// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.reference.DBRefDetailProviderFactory.
package com.dornemex.bos.qing.dbmanage.reference;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.dbmanage.model.RefFromType;

import kd.bos.mservice.qingshared.common.db.DBExcuterImpl;
import kd.bos.mservice.qingshared.common.db.TransactionManagementImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Registry of the classes that describe a data connection's references, by the kind of referrer; a provider is
// handed the context and the platform database.
public class DBRefDetailProviderFactory {
	private static final Map<RefFromType, Class<? extends IProviderDBRefDetail>> PROVIDERS = new ConcurrentHashMap<>();

	private DBRefDetailProviderFactory() {
	}

	public static void regist(RefFromType refFromType, Class<? extends IProviderDBRefDetail> providerClass) {
		PROVIDERS.put(refFromType, providerClass);
	}

	public static IProviderDBRefDetail getProvider(RefFromType refFromType, QingContext qingContext) {
		Class<? extends IProviderDBRefDetail> providerClass = PROVIDERS.get(refFromType);
		if (providerClass == null) {
			return null;
		}
		try {
			IProviderDBRefDetail provider = providerClass.getDeclaredConstructor().newInstance();
			provider.setQingContext(qingContext);
			provider.setDbExcuter(DBExcuterImpl.getInstance());
			provider.setTx(TransactionManagementImpl.getInstance());
			return provider;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create the reference provider " + providerClass.getName(), e);
		}
	}
}
