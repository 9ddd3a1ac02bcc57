/*
 * Maps a report-type string to the domain object that manages that kind of item. A data-set type
 * yields a data-set domain built without the scheduler. An ext-report type yields a report domain
 * that also gets the schedule engine. Any other value throws.
 */
package kd.bos.mservice.extreport.manage.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.schedule.IScheduleEngine;

import kd.bos.mservice.extreport.manage.exception.ExtReportDomainNotFoundException;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

/**
 * Has only static members; the private constructor stops instances from being made.
 */
public class ExtReportDomainFactory {

	private ExtReportDomainFactory(){

	}

	public static IExtReportDomain getExtReportDomain(String extRptTypeEnum, QingContext qingContext, ITransactionManagement tx,
			IDBExcuter dbExcuter, IScheduleEngine scheduleEngine) throws ExtReportDomainNotFoundException{

		// The argument is passed to equals on the enum's type string rather than called on, so an
		// unmatched value, including null, falls through to the exception.
		if (ExtRptTypeEnum.DATA_SET.getType().equals(extRptTypeEnum)) {
			return new DataSetManageDomain(qingContext, tx, dbExcuter);
		}else if (ExtRptTypeEnum.EXT_REPORT.getType().equals(extRptTypeEnum)) {
			return new ExtReportManageDomain(qingContext, tx, dbExcuter, scheduleEngine);
		}else{
			throw new ExtReportDomainNotFoundException();
		}
	}

}
