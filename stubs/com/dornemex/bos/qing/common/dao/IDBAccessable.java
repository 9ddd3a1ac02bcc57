// Stand-in for the platform's class com.dornemex.bos.qing.common.dao.IDBAccessable.
package com.dornemex.bos.qing.common.dao;

public interface IDBAccessable {
	void setDbExcuter(IDBExcuter dbExcuter);

	void setTx(ITransactionManagement tx);
}
