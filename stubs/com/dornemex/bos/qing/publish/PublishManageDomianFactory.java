// Stand-in for the platform's class com.dornemex.bos.qing.publish.PublishManageDomianFactory.
package com.dornemex.bos.qing.publish;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.publish.domain.AbstractPublishManageDomain;
import com.dornemex.bos.qing.schedule.IScheduleEngine;

// Publish managers by target type: 0 app menu, 1 analysis center; none for another type.
public class PublishManageDomianFactory {
	private PublishManageDomianFactory() {
	}

	public static AbstractPublishManageDomain getPublishManageDomian(int publishTargetType, QingContext qingContext,
			ITransactionManagement tx, IDBExcuter dbExcuter, IScheduleEngine scheduleEngine) {
		if (publishTargetType != 0 && publishTargetType != 1) {
			return null;
		}
		return new AbstractPublishManageDomain(publishTargetType, qingContext, tx, dbExcuter, scheduleEngine) {
		};
	}
}
