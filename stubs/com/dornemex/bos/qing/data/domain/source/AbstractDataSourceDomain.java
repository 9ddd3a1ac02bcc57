// Stand-in for the platform's class com.dornemex.bos.qing.data.domain.source.AbstractDataSourceDomain.
package com.dornemex.bos.qing.data.domain.source;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.data.exception.AbstractSourceException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.Entity;
import com.dornemex.bos.qing.data.model.runtime.ProgressProcessor;
import com.dornemex.bos.qing.data.model.runtime.RuntimeEntity;
import com.dornemex.bos.qing.data.model.runtime.RuntimeProperty;
import com.dornemex.bos.qing.data.model.vo.AbstractNode;
import com.dornemex.bos.qing.data.model.vo.DesigntimeDataObject;
import com.dornemex.bos.qing.data.model.vo.PreviewDataModel;
import com.dornemex.bos.qing.datasource.exception.DataSourcePersistenceException;
import com.dornemex.bos.qing.datasource.spec.IDataSourceWriter;

import java.util.List;

public abstract class AbstractDataSourceDomain {

	public abstract AbstractNode getUsableEntities(QingContext qingContext, AbstractSource source)
			throws AbstractSourceException;

	public abstract long getDataCount(QingContext qingContext, RuntimeEntity runtimeEntity)
			throws AbstractSourceException;

	public abstract PreviewDataModel getPreviewData(QingContext qingContext, RuntimeEntity runtimeEntity, int rows)
			throws AbstractSourceException;

	public abstract DesigntimeDataObject getDesigntimeDataObject(QingContext qingContext, AbstractSource source,
			String associateName) throws AbstractSourceException;

	public abstract void checkSourceLegality(QingContext qingContext, AbstractSource source, List<Entity> entities,
			AbstractDataSourceDomain domain);

	protected abstract boolean isDataFieldUnique(QingContext qingContext, RuntimeEntity runtimeEntity,
			RuntimeProperty property);

	@SuppressWarnings("rawtypes")
	public abstract String extractData(QingContext qingContext, IDataSourceWriter dataSourceWriter,
			RuntimeEntity runtimeEntity, ProgressProcessor progressProcessor)
			throws DataSourcePersistenceException, AbstractSourceException, InterruptedException;
}
