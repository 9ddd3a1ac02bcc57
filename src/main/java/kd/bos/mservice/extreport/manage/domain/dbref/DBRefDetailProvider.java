/*
 * Builds the display record for a database-connection reference that comes from a dataset. It
 * loads the dataset named by the reference's from-id and resolves the full path of its group. It
 * then fills the name, path, creator name and creation time, and tags the record with the
 * Extreport source type. Both DAOs are created on first use from the injected executor, so
 * setDbExcuter must be called before getDBRefDetail.
 */
package kd.bos.mservice.extreport.manage.domain.dbref;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.dbmanage.model.DBRefInfo;
import com.dornemex.bos.qing.dbmanage.model.DBRefInfoVO;
import com.dornemex.bos.qing.dbmanage.model.RefFromType;
import com.dornemex.bos.qing.dbmanage.reference.IProviderDBRefDetail;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.StringUtils;

import java.sql.SQLException;

import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportGroupDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportGroupDaoImpl;
import kd.bos.mservice.extreport.manage.model.DataSetVO;

public class DBRefDetailProvider implements IProviderDBRefDetail {
	
	private QingContext qingContext;
	private ITransactionManagement tx;
	private IDBExcuter dbExcuter;
	
	private IDataSetDao dataSetDao;
	private IExtReportGroupDao extreportGroupDao;

	
	@Override
	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;		
	}
	
	public void setDbExcuter(IDBExcuter dbExcuter){
		this.dbExcuter = dbExcuter;
	}
	
	public void setTx(ITransactionManagement tx)  {
		this.tx = tx;
	}
	
	private IDataSetDao getDataSetDao() {
		// Created once and then reused, so the executor that was set at the first call is kept.
		if (dataSetDao == null) {
			dataSetDao = new DataSetDaoImpl(dbExcuter);
		}
		return dataSetDao;
	}
	
	private IExtReportGroupDao getExtReportGroupDao(){
		if (extreportGroupDao == null) {
			extreportGroupDao = new ExtReportGroupDaoImpl(dbExcuter);
		}
		return extreportGroupDao;
	}

	@Override
	public DBRefInfoVO getDBRefDetail(DBRefInfo dbRefInfo) throws AbstractQingIntegratedException, SQLException {
		DBRefInfoVO dbRefInfoVO = new DBRefInfoVO();
		String dataSetId = dbRefInfo.getFromId();
		DataSetVO dateSetVO = getDataSetDao().loadDataSetByID(dataSetId);
		if(dateSetVO == null){
			// 数据集已经被删除了
			return null;
		}
		// The group path is looked up by the dataset's group id and is then prefixed to the
		// dataset name.
		String groupName = getExtReportGroupDao().loadExtReportGroupFullPathById(dateSetVO.getDataSetGroupID());
		
		StringBuilder fullPathBuilder = new StringBuilder();
		// Example: group path "Sales/East" and dataset "Orders" give "Sales/East/Orders"; an empty
		// or null group path gives just "Orders", with no leading slash.
		if(StringUtils.isNotEmpty(groupName)){
			fullPathBuilder.append(groupName);
			fullPathBuilder.append('/');						
		}
		fullPathBuilder.append(dateSetVO.getDataSetName());
				
		
		dbRefInfoVO.setName(dateSetVO.getDataSetName());
		dbRefInfoVO.setFullPath(fullPathBuilder.toString());
		// The creator's display name is resolved from the creator id each time the record is
		// built.
		dbRefInfoVO.setCreatorName(IntegratedHelper.getUserName(dbRefInfo
				.getCreatorId()));
		dbRefInfoVO.setCreateTime(dbRefInfo.getCreateTime().getTime());
		dbRefInfoVO.setRefFromType(RefFromType.Extreport);
		
		return dbRefInfoVO;
	}



}
