// Stand-in for the platform's class kd.bos.mservice.qingshared.workbench.preparedata.AbstractBoxGenerator.
package kd.bos.mservice.qingshared.workbench.preparedata;

import java.util.Map;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;

// Makes the box (data model) of an outside source for the workbench.
public abstract class AbstractBoxGenerator {
	protected QingContext qingContext;
	protected IDBExcuter dbExcuter;
	protected ITransactionManagement tx;

	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}

	public abstract BoxExtractDataInfo generate(Map<String, String> referenceMap) throws AbstractQingIntegratedException;
}
