/*
 * Turns platform cloud and app lookups into DesignerVO rows for a designer. getSubSystemTree
 * builds a one-root tree of clouds, getAppsByCloudId lists the apps in one cloud, and the
 * app-number methods first resolve an app id and return null when no id is found. assembleBizCloud
 * is the shared builder for cloud rows, and the key it uses for the id depends on the VO type it
 * receives.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.bos.report.ds.vo.DesignerVO;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mservice.qing.util.IntegratedHelperImpl;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.devportal.BizCloudServiceHelp;

public class BizCloudService implements IQingContextable{
	
	private QingContext context;
	private IDBExcuter excuter;
	private ITransactionManagement tx;
	
	/**
	 * Stores the context the framework hands in. None of the methods here read it.
	 */
	public void setQingContext(QingContext qingContext) {
		this.context = qingContext;
	}
	
	/**
	 * 获取所有的云体系
	 */
	public List<DesignerVO> getSubSystemTree() {
		// The result always holds exactly one root node, even when there are no clouds. In that
		// case the root's children list is empty.
		DynamicObjectCollection allBizClouds = BizCloudServiceHelp.getAllBizClouds();
		List<DesignerVO> treeList = new ArrayList<>(10);
		List<DesignerVO> rootChildren = new ArrayList<>(10);
		
		DesignerVO rootVO = new DesignerVO(3);
		rootVO.addColumn("uuid", "root");
		rootVO.addColumn("name", "目录");
		rootVO.addColumn("isLeaf", "false");
		// 包装成VO对象
		for (DynamicObject bizCloud : allBizClouds) {
			DesignerVO bizCloudVO = assembleBizCloud(bizCloud, 3);
			// Each cloud is marked as a leaf, so the tree is two levels deep: the root and then
			// the clouds.
			bizCloudVO.addColumn("isLeaf", "true");
			rootChildren.add(bizCloudVO);
		}
		rootVO.addColumn("children", rootChildren);
		treeList.add(rootVO);
		
		return treeList;
	}

	/**
	 * 根据云id获取该云下的应用列表
	 */
	public List<DesignerVO> getAppsByCloudId(String cloudId){
		List<DesignerVO> appList = new ArrayList<>(16);
		
		DynamicObjectCollection appSourceList = BizAppServiceHelp.getAllBizAppsByCloudID(cloudId);
		// Each app becomes a four-column row with id, number, name and description. A cloud with
		// no apps yields an empty list.
		for (DynamicObject appSource : appSourceList) {
			String appId = appSource.getString("id");			
			String appNumber = appSource.getString("number");
			String appName = appSource.getString("name");
			String appDescription = appSource.getString("description");
			
			DesignerVO appVO = new DesignerVO(4);
			appVO.addColumn("id", appId);
			appVO.addColumn("number", appNumber);
			appVO.addColumn("name", appName);
			appVO.addColumn("description", appDescription);
			appList.add(appVO);
		}
		
		return appList;
	}

	public DesignerVO getCloudByAppNumber(String appNumber){
		String appId = BizAppServiceHelp.getAppIdByAppNumber(appNumber);
		// If the app number resolves to no id, or to an empty one, the method returns null without
		// looking up a cloud.
		if (StringUtils.isEmpty(appId)) {
			return null;
		}
		DynamicObject bizCloud = BizCloudServiceHelp.getBizCloudByAppID(appId);
		// Type 4 makes assembleBizCloud store the cloud id under "id" rather than "uuid".
		DesignerVO bizCloudVO = assembleBizCloud(bizCloud, 4);
		return bizCloudVO;
	}

	public String getAppName(String appNumber){
		String appId = BizAppServiceHelp.getAppIdByAppNumber(appNumber);
		// This uses the same resolve-then-return-null rule as getCloudByAppNumber.
		if (StringUtils.isEmpty(appId)) {
			return null;
		}
		String appName = IntegratedHelperImpl.getAppNameById(appId);
		return appName;
	}
	
	private DesignerVO assembleBizCloud(DynamicObject bizCloud, int voType){
		
		// Only voType 3 switches the key to "uuid". For example, the tree passes 3 and gets
		// uuid=cloudId, while getCloudByAppNumber passes 4 and gets id=cloudId.
		String idConstant = "id";
		if (voType == 3) {
			idConstant = "uuid";
		} 
		DesignerVO bizCloudVO = new DesignerVO(voType);
		String bizCloudId = bizCloud.getString("id");
		String bizCloudName = bizCloud.getString("name");
		bizCloudVO.addColumn(idConstant, bizCloudId);
		bizCloudVO.addColumn("name", bizCloudName);
		
		return bizCloudVO;
	}

}
