// Stand-in for the platform's class com.dornemex.bos.qing.data.domain.source.db.AbstractDBTableCreator.
package com.dornemex.bos.qing.data.domain.source.db;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.data.exception.AbstractDBSourceException;
import com.dornemex.bos.qing.data.model.runtime.Table;

public abstract class AbstractDBTableCreator {

	public abstract Table getTablePeer(QingContext qingContext) throws AbstractDBSourceException;
}
