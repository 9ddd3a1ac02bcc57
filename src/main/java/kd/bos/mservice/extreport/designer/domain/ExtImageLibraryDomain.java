/*
 * Adds to the inherited image library domain a lookup of what an image reference in a report
 * points to.
 */
package kd.bos.mservice.extreport.designer.domain;

import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.imagelibrary.domian.ImageLibraryDomain;

import java.sql.SQLException;

import kd.bos.mservice.extreport.manage.dao.IExtRptRefDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtRptRefDaoImpl;

/**
 * 报表设计器中，imageLibrary中扩展的接口。
 */
public class ExtImageLibraryDomain extends ImageLibraryDomain {
	private IExtRptRefDao extRptRefDao = null;	

	/**
	 * Built lazily at first call on the executor inherited from ImageLibraryDomain.
	 */
	private IExtRptRefDao getExtRptRefDao() {
		if (null == extRptRefDao) {
			extRptRefDao = new ExtRptRefDaoImpl(dbExcuter);
		}
		return extRptRefDao;
	}

	/**
	 * Returns the id that the reference DAO maps this report id and source uid to.
	 */
	public String getImageFileNameByUid(String reportId, String refFromUid)
			throws AbstractQingIntegratedException, SQLException {		
		return getExtRptRefDao().getRefToIdByRefFromUid(reportId, refFromUid);
	}

}
