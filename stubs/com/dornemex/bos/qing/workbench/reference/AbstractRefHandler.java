// Stand-in for the platform's class com.dornemex.bos.qing.workbench.reference.AbstractRefHandler.
package com.dornemex.bos.qing.workbench.reference;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.workbench.model.ReferenceMap;
import com.dornemex.bos.qing.workbench.model.StatisticsInfo;
import com.dornemex.bos.qing.workbench.model.gpt.WorkbenchDataSource;

// The workbench's references to the items of one app. A reference's own part is kept (in memory) as the bytes
// writeExtFromRefMap makes, under workbench id + "/" + card uid; loadReference reads it back with readExtToRefMap.
public abstract class AbstractRefHandler {
	private static final Map<String, byte[]> EXTS = new ConcurrentHashMap<String, byte[]>();

	protected QingContext context;
	protected IDBExcuter dbExcuter;
	protected ITransactionManagement tx;

	protected AbstractRefHandler(QingContext context, IDBExcuter dbExcuter, ITransactionManagement tx) {
		this.context = context;
		this.dbExcuter = dbExcuter;
		this.tx = tx;
	}

	private static String key(String workbenchId, ReferenceMap refMap) {
		return workbenchId + "/" + refMap.getUid();
	}

	public void saveReference(String workbenchId, ReferenceMap refMap) throws AbstractQingException, SQLException {
		byte[] ext = writeExtFromRefMap(refMap);
		if (ext == null) {
			EXTS.remove(key(workbenchId, refMap));
		} else {
			EXTS.put(key(workbenchId, refMap), ext);
		}
	}

	// Fills refMap (its uid set) with the reference's own part; false when none is kept.
	public boolean loadReference(String workbenchId, ReferenceMap refMap) throws AbstractQingException, SQLException {
		byte[] ext = EXTS.get(key(workbenchId, refMap));
		if (ext == null) {
			return false;
		}
		readExtToRefMap(refMap, ext);
		return true;
	}

	public void deleteReference(String workbenchId, ReferenceMap refMap) throws AbstractQingException, SQLException {
		EXTS.remove(key(workbenchId, refMap));
	}

	public List<WorkbenchDataSource> loadDataSources(ReferenceMap referenceMap) throws AbstractQingException, SQLException {
		return loadDataSourceFormBizSystem(referenceMap);
	}

	protected abstract void readExtToRefMap(ReferenceMap referenceMap, byte[] content) throws AbstractQingException;

	protected abstract byte[] writeExtFromRefMap(ReferenceMap referenceMap) throws AbstractQingException;

	public abstract StatisticsInfo getStatisticsInfo(ReferenceMap referenceMap) throws AbstractQingException;

	protected abstract List<WorkbenchDataSource> loadDataSourceFormBizSystem(ReferenceMap referenceMap)
			throws AbstractQingException, SQLException;
}
