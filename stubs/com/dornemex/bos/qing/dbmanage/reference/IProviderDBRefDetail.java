// Stand-in for the platform's class com.dornemex.bos.qing.dbmanage.reference.IProviderDBRefDetail.
package com.dornemex.bos.qing.dbmanage.reference;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.dbmanage.model.DBRefInfo;
import com.dornemex.bos.qing.dbmanage.model.DBRefInfoVO;

import java.sql.SQLException;

public interface IProviderDBRefDetail {
	void setQingContext(QingContext qingContext);

	void setDbExcuter(IDBExcuter dbExcuter);

	void setTx(ITransactionManagement tx);

	DBRefInfoVO getDBRefDetail(DBRefInfo dbRefInfo) throws AbstractQingIntegratedException, SQLException;
}
