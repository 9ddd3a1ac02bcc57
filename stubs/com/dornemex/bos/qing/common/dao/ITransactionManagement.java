// Stand-in for the platform's class com.dornemex.bos.qing.common.dao.ITransactionManagement.
package com.dornemex.bos.qing.common.dao;

public interface ITransactionManagement {
	void beginRequired();

	void markRollback();

	void end();
}
