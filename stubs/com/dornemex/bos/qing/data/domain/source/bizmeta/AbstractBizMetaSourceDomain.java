// Stand-in for the platform's class com.dornemex.bos.qing.data.domain.source.bizmeta.AbstractBizMetaSourceDomain.
package com.dornemex.bos.qing.data.domain.source.bizmeta;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.data.domain.source.AbstractDataSourceDomain;
import com.dornemex.bos.qing.data.model.designtime.Entity;
import com.dornemex.bos.qing.data.model.designtime.EntityErrorInfo;
import com.dornemex.bos.qing.data.model.designtime.EntityErrorState;

import java.util.List;

public abstract class AbstractBizMetaSourceDomain extends AbstractDataSourceDomain {

	protected void setEntityErrorState(QingContext qingContext, List<Entity> entities, EntityErrorState state) {
		if (entities == null) {
			return;
		}
		for (Entity entity : entities) {
			EntityErrorInfo errorInfo = new EntityErrorInfo(state);
			errorInfo.setErrorDesc(state.getI18n(qingContext));
			errorInfo.setEntityName(entity.getName());
			entity.setErrorInfo(errorInfo);
		}
	}
}
