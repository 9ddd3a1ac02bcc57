/*
 * Imports exported reports and datasets into the system from a zip package or from a single .kds
 * or .kdsql file, and builds a folder tree that previews a package's contents grouped by their
 * group path. A package import caches every zip entry in an upload temp file keyed by its entry
 * file name. It then splits the selected VOs into datasets and reports and orders each list so
 * that dependencies come first. Inside a transaction it imports the datasets first and the reports
 * second, through lazily created sub-domains that share maps of remapped dataset references, and
 * it deletes the temp files in a finally block. It also imports preset system reports under a
 * named lock, and only when the packaged version is newer than the state stored for the user.
 */
package kd.bos.mservice.extreport.imexport.importer.domain;

import com.dornemex.bos.datawizard.edd.ctrlreport.model.CtrlReportUtil;
import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.filesystem.manager.CopyWriteCall;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileVisitor;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.publish.exception.PublishException;
import com.dornemex.bos.qing.schedule.IScheduleEngine;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.CollectionUtils;
import com.dornemex.bos.qing.util.IOUtil;
import com.dornemex.bos.qing.util.PresetUtil;
import com.dornemex.cosmic.ctrl.swing.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.imexport.importer.exception.ImportExtReportException;
import kd.bos.mservice.extreport.imexport.model.FolderNode;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.PackageMeta;
import kd.bos.mservice.extreport.imexport.model.extreport.DataSetBookObject;
import kd.bos.mservice.extreport.imexport.model.extreport.DataSetObject;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportBookObject;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportObject;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishImportConflictVO;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;
import kd.bos.mservice.extreport.manage.domain.ExtReportSysRptStateDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.ExtReportSysRptStatePO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

/**
 * 
 * @description 导入领域模型
 */
public class ImportDomain {

	/**
	 * Context handed to both sub-domains; its user id also forms the preset-import lock name.
	 */
	private QingContext qingContext;

	private IDBExcuter dbExcuter;
	
	/**
	 * Transaction manager: the public import methods begin, roll back and end transactions through
	 * it, and it is passed to the report sub-domain and the preset state domain.
	 */
	private ITransactionManagement tx;
	
	/**
	 * Passed only to the report import sub-domain.
	 */
	private IScheduleEngine scheduleEngine;

	/**
	 * A .kds name marks a single report file; a .kdsql name marks a single dataset file, checked
	 * through endsWith.
	 */
	private static final String KDS_FILE_SUFFIX = ".kds";
	private static final String KDSQL_FILE_SUFFIX = ".kdsql";

	/**
	 * Created on first use by its getter and then reused for every later import on this instance.
	 */
	private ExtReportImportDomain extReportImportDomain;

	private DataSetImportDomain dataSetImportDomain;

	/**
	 * The sub-domains are not built here; their getters create them on demand from these four
	 * values.
	 */
	public ImportDomain(QingContext qingContext,  ITransactionManagement tx, IDBExcuter dbExcuter, IScheduleEngine scheduleEngine) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
		this.tx = tx;
		this.scheduleEngine = scheduleEngine;
	}
	
	/**
	 * 
	 * @description  获取导入报表的目录树
	 * @param packageMeta 导入的报表解析包
	 * @return
	 */
	public static FolderNode getImportExtReportFolder(PackageMeta packageMeta){
		
		// The root has no name or id of its own; each top-level group folder becomes one of its
		// children.
		FolderNode root = new FolderNode();
		// Maps each full group path such as "A/B" to its folder node, so that reports sharing a
		// path, or sharing a prefix of it, reuse the same folder nodes.
		HashMap<String,FolderNode> groupNodeMap = new HashMap<String,FolderNode>();
		//获取报表和数据集总的对象列表
		List<ExtReportObject> extReportObjects = packageMeta.getExtReportObjects();
		// Reports and datasets are bucketed into the same map, so a group path holding both yields
		// one folder containing both kinds.
		List<DataSetObject> datSetObjects = packageMeta.getDataSetObjects();
		//根据报表组路径把所有报表进行分组(目录结构)
		Map<String, List<ImExportExtReportVO>> sortedMap = new TreeMap<String, List<ImExportExtReportVO>>();
		
		//将报表按组进行分类
		if (CollectionUtils.isNotEmpty(extReportObjects)) {
			// Creates the bucket for a group path on first sight and appends to it afterwards,
			// which keeps the package order within a group.
			int len = extReportObjects.size();
			for (int i=0; i<len; i++) {
				ExtReportObject extReportObject = extReportObjects.get(i);
				ImExportExtReportVO imExportExtReportVO = extReportObject.getImExportExtReportVO();
				String groupFullPath = imExportExtReportVO.getExtreportGroupName();
				if (null != sortedMap.get(groupFullPath)) {
					List<ImExportExtReportVO> imExportExtReportVOS = sortedMap.get(groupFullPath);
					imExportExtReportVOS.add(imExportExtReportVO);
				}else{
					List<ImExportExtReportVO> imExportExtReportVOS = new ArrayList<ImExportExtReportVO>(16);
					imExportExtReportVOS.add(imExportExtReportVO);
					sortedMap.put(groupFullPath, imExportExtReportVOS);
				}
				
				
			}
		}
		
		//将数据集按组进行分类
		if (CollectionUtils.isNotEmpty(datSetObjects)) {
			int len = datSetObjects.size();
			for (int i=0; i<len; i++) {
				DataSetObject dataSetObject = datSetObjects.get(i);
				ImExportExtReportVO imExportExtReportVO = dataSetObject.getImExportExtReportVO();
				String groupFullPath = imExportExtReportVO.getExtreportGroupName();
				if (null != sortedMap.get(groupFullPath)) {
					List<ImExportExtReportVO> imExportExtReportVOS = sortedMap.get(groupFullPath);
					imExportExtReportVOS.add(imExportExtReportVO);
				}else{
					List<ImExportExtReportVO> imExportExtReportVOS = new ArrayList<ImExportExtReportVO>(16);
					imExportExtReportVOS.add(imExportExtReportVO);
					sortedMap.put(groupFullPath, imExportExtReportVOS);
				}
				
				
			}
		}
		
		// The TreeMap yields group paths in ascending string order, so folders are created and
		// attached in sorted path order; within a path, reports come before datasets.
		Iterator<Entry<String, List<ImExportExtReportVO>>> iterator = sortedMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, List<ImExportExtReportVO>> next = iterator.next();
			String groupFullPath = next.getKey();
			List<ImExportExtReportVO> imExportExtReportVOS = next.getValue();
			// Each VO becomes a leaf node whose id is the VO's id, hung under the folder chain for
			// its group path.
			for (int i=0; i<imExportExtReportVOS.size(); i++) {
				ImExportExtReportVO imExportExtReportVO = imExportExtReportVOS.get(i);
				FolderNode childNode = imExportVOChangeToFolderNode(imExportExtReportVO);
				appendFolderNode(groupFullPath,groupNodeMap,root,childNode);
			}
			
		}
		
			
		return root;
	}
	
	/**
	 * 根据组+报表名称生成目录树
	 * 
	 * @param groupName
	 * @param groupNodeMap
	 * @param root
	 * @param childNode
	 */
	private static void appendFolderNode(String groupName,HashMap<String,FolderNode> groupNodeMap,FolderNode root,FolderNode childNode){
		// fullPath accumulates the prefix of the current level plus a trailing slash; the map keys
		// are these prefixes without the trailing slash.
		StringBuilder fullPath = new StringBuilder();
		//合并连续的斜杠，最多取前4级组
		groupName = groupName.replaceAll("/+","/");
	    // Trace for "A//B/C": the slash runs collapse to "A/B/C", giving the levels A, B and C.
	    // The nodes are keyed "A", "A/B" and "A/B/C", and each one is attached under the node of
	    // the prefix before its last slash.
	    String[] groupNameList = groupName.split("/");
	    FolderNode lastFolderNode;
	    // Only the first four levels become folders: for "A/B/C/D/E" the leaf is attached to the
	    // "A/B/C/D" folder and E is ignored.
	    for(int i=0;i<groupNameList.length && i<4; i++){
   		    String sGroupName = groupNameList[i];
   		    fullPath.append(sGroupName);
   		    if(i==0){
   		    	buildImportFolderNode(sGroupName, groupNodeMap, root, fullPath.toString());
   		    } else{
   		    	FolderNode parentNode = groupNodeMap.get(fullPath.substring(0, fullPath.lastIndexOf("/")));
  		    	buildImportFolderNode(sGroupName, groupNodeMap, parentNode, fullPath.toString());
   		    }
   		    fullPath.append("/");
       }
	   //添加叶子节点
	   lastFolderNode = groupNodeMap.get(fullPath.substring(0, fullPath.lastIndexOf("/")));
	   // After the loop fullPath ends with "/", so stripping from the last slash gives the deepest
	   // folder built, which is the one that receives the leaf.
	   lastFolderNode.addChild(childNode);
	}
	
	/**
	 * 生成导入的目录树一个节点
	 * 
	 * @param groupName
	 * @param groupNodeMap
	 * @param root
	 * @param fullPath
	 */
	private static void buildImportFolderNode(String groupName,HashMap<String,FolderNode> groupNodeMap,FolderNode root,String fullPath) {
		// Despite its name, the root argument is the parent node: a new folder is created and
		// attached under it only when its full path has not been seen, so repeated calls for the
		// same path add nothing.
		FolderNode groupNode = groupNodeMap.get(fullPath);
		if (groupNode == null) {
			groupNode = new FolderNode();
			groupNode.setName(groupName);
			// Group folders get a random UUID, so the ids of folder nodes differ between calls
			// even for the same package.
			groupNode.setId(UUID.randomUUID().toString());
			groupNodeMap.put(fullPath, groupNode);
			root.addChild(groupNode);
		} 
	}
	
	/**
	 * 实体转换
	 * 
	 * @param imExportExtReportVO
	 * @return 
	 */
	private static FolderNode imExportVOChangeToFolderNode(ImExportExtReportVO imExportExtReportVO){
		// The id, name, type, description, dataset type, out-link ids and relative ids are copied
		// into the leaf so the tree can carry dependency data back from the client.
		FolderNode folderNode = new FolderNode();
		folderNode.setId(imExportExtReportVO.getExtreportID());
		folderNode.setName(imExportExtReportVO.getExtreportName());
		
		//增加属性用来区分报表和数据集
		folderNode.setExtRptType(imExportExtReportVO.getExtRptType());
		folderNode.setDesc(imExportExtReportVO.getDescription());
		folderNode.setDataSetType(imExportExtReportVO.getDataSetType());
		folderNode.setOutLinkIds(imExportExtReportVO.getOutLinkIds());
		folderNode.setRelativeIds(imExportExtReportVO.getRelativeIds());
		return folderNode;
	}
	
	/**
	 * 针对导入单个kds或kdsql文件
	 * 
	 * @param importFileName
	 * @param sCurrentExtReportGroupFullPath
	 * @return
	 */
	public static FolderNode getImportExtReportFolderForSingleFile(String importFileName,String sCurrentExtReportGroupFullPath){
		// Builds a one-leaf tree for a lone file: both the name and the id of the leaf are the
		// file name without its suffix.
		FolderNode root = new FolderNode();
		FolderNode childNode = new FolderNode();
		String extReportName = getExtReportNameFromFileName(importFileName);
		childNode.setName(extReportName);
		childNode.setId(extReportName);
		// An empty target group falls back to the localized default category name, which then goes
		// through the same path splitting as a package group.
		if(StringUtils.isEmpty(sCurrentExtReportGroupFullPath)){
			sCurrentExtReportGroupFullPath = MserviceRptMessages.getMLS("defaultCategory", "默认目录");
		}
		HashMap<String,FolderNode> groupNodeMap = new HashMap<String,FolderNode>();
		appendFolderNode(sCurrentExtReportGroupFullPath,groupNodeMap,root,childNode);
		// The type is set after the leaf is attached, which still takes effect because the tree
		// holds the same object. A .kdsql file becomes a dataset with dataset type "1"; any other
		// name, including one with no known suffix, is treated as a report.
		if(importFileName!=null && importFileName.endsWith(KDSQL_FILE_SUFFIX)){
			childNode.setExtRptType(ExtRptTypeEnum.DATA_SET.getType());
			childNode.setDataSetType("1");
		} else{
			childNode.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
		}
		return root;
	}
	
	private static String getExtReportNameFromFileName(String importFileName) {
		// Strips a known suffix, e.g. "sales.kds" becomes "sales" and "orders.kdsql" becomes
		// "orders"; any other name, and null, is returned unchanged.
		String extReportName = importFileName;
		if(importFileName!=null && importFileName.endsWith(KDSQL_FILE_SUFFIX)){
			extReportName = importFileName.substring(0, importFileName.length() - KDSQL_FILE_SUFFIX.length());
		} else if(importFileName!=null && importFileName.endsWith(KDS_FILE_SUFFIX)){
			extReportName = importFileName.substring(0, importFileName.length() - KDS_FILE_SUFFIX.length());
		}
		return extReportName;
	}
	
	/**
	 * 执行导入（在事务中执行）
	 * 
	 * @param zipInputStream
	 * @param packageMeta
	 * @param selectedVOList
	 * @param isFirstTimeImport
	 * @param resourceStrategy
	 * 
	 * @throws ImportExtReportException 
	 * @throws AbstractQingIntegratedException 
	 * @throws PublishException 
	 * @throws ExtReportManagementException 
	 */
	public Map<String,Object> executeImport(ZipInputStream zipInputStream, PackageMeta packageMeta,List<ImExportExtReportVO> selectedVOList
									,boolean isFirstTimeImport, String resourceStrategy)
									throws ImportExtReportException, AbstractQingIntegratedException, PublishException, ExtReportManagementException{
		
		//缓存导入文件
		Map<String, String> importFileNameMap = cacheImportFile(zipInputStream);//importFileNameMap-key: 包内文件名；value：临时文件名
		// Filled by the split below in dependency order, datasets by relativeIds and reports by
		// outLinkIds; VOs of any other type are dropped.
		List<ImExportExtReportVO> selectedDataSetVOList = new ArrayList<ImExportExtReportVO>();
		List<ImExportExtReportVO> selectedReportVOList = new ArrayList<ImExportExtReportVO>();
		spiltSelectedVOList(selectedVOList,selectedDataSetVOList,selectedReportVOList);//拆分selectedVOList，并按照DFS处理相互关系，把selectedVOList保存入List
		
		// The files are cached and ordered before the transaction begins, so a failure there
		// starts no transaction.
		try{
			// beginRequired runs the whole dataset and report import in one transaction, so a
			// failure rolls back both.
			tx.beginRequired();
			return doImportWithoutTx(importFileNameMap, selectedDataSetVOList, selectedReportVOList, packageMeta, isFirstTimeImport,resourceStrategy);
		}catch(AbstractQingIntegratedException e){
			tx.markRollback();
			throw e;
		}catch(ImportExtReportException e){
			tx.markRollback();
			throw e;
		}catch(PublishException e){
			tx.markRollback();
			throw e;
		}catch(ExtReportManagementException e){
			tx.markRollback();
			throw e;
		}finally{
			// Always ends the transaction and then deletes the cached temp files, on success or on
			// any exception.
			tx.end();
			clearImportFile(importFileNameMap);
		}
		
	}
	
	/**
	 * 缓存导入文件，返回为缓存文件名map（key：包内文件名，value：临时文件名）
	 * 
	 * @param zipInputStream
	 * @return
	 * @throws ImportExtReportException 
	 */
	private static Map<String, String> cacheImportFile(ZipInputStream zipInputStream) 
																throws 	ImportExtReportException {
		// Stays empty when the stream is null or holds no entries.
		Map<String, String> importFileNameMap = new HashMap<String, String>(16);//返回信息importFileNameMap-key: 包内文件名；value：临时文件名
		
		try {
			//导入过程中解压文件的每个ZipEntry,并申请临时文件存储空间
			if (zipInputStream != null) {
				ZipEntry zipEntry = null;
				// ZipInputStream reads return only the current entry's bytes, so each pass of the
				// loop copies exactly one entry into its own temp file.
				while ((zipEntry = zipInputStream.getNextEntry()) != null) {			
					
					//获取key:包目录中的文件名
					String[] zipEntryPath = ImExportUtil.parseEntryNameToList(zipEntry.getName());
					// The key is the last segment of the entry path, e.g. "books/report1" becomes
					// "report1"; later lookups by book file name use this bare name.
					String zipEntryFileName = zipEntryPath[zipEntryPath.length - 1];
					
					//申请临时文件
					IQingFile tempFile = FileFactory.newTempFile(QingTempFileType.UPLOAD);
				
					tempFile.write(new CopyWriteCall(zipInputStream,false), true);
					// The map value is the temp file name, which is later used to delete the file.
					importFileNameMap.put(zipEntryFileName, tempFile.getName());
				}
			}
		} catch (IOException e) {
			// Temp files written before the failure are deleted before the exception is wrapped,
			// so the caller receives no map to clean up.
			clearImportFile(importFileNameMap);//异常后清除临时文件
			throw new ImportExtReportException(e);
		}
		
		return importFileNameMap;
		
	}
	
	/**
	 * 
	 * 拆分selectedVOList并排序
	 * 
	 * @param selectedVOList 客户端选中的呈现给用户的VOList
	 * @param selectedDataSetVOList  
	 * @param selectedReportVOList
	 * 
	 */
	private static void spiltSelectedVOList(List<ImExportExtReportVO> selectedVOList
													,List<ImExportExtReportVO> selectedDataSetVOList
														, List<ImExportExtReportVO> selectedReportVOList){
		//拆分导入报表列表，分为报表和数据集：key->报表或者数据集ID，value:VO
		Set<String> selectedDataSetVOSet = new HashSet<String>();
		// The maps hold the VO for each id; the sets hold the ids that are not yet emitted and are
		// consumed by the ordering below. A duplicate id keeps the last VO seen.
		Map<String, ImExportExtReportVO> selectedDataSetVOMap = new HashMap<String, ImExportExtReportVO>();

		Set<String> selectedReportVOSet = new HashSet<String>();
		Map<String, ImExportExtReportVO> selectedReportVOMap = new HashMap<String, ImExportExtReportVO>();
		
		for(ImExportExtReportVO selectedVO : selectedVOList){ 
			String id = selectedVO.getExtreportID();
			if (ExtRptTypeEnum.EXT_REPORT.getType().equals(selectedVO.getExtRptType())) {
				selectedReportVOMap.put(id, selectedVO);
				selectedReportVOSet.add(id); 
			}else if (ExtRptTypeEnum.DATA_SET.getType().equals(selectedVO.getExtRptType())) {
				selectedDataSetVOMap.put(id, selectedVO);
				selectedDataSetVOSet.add(id);
			}	
		}
		
		//重新排序selectedDataSetVOList
		orderDataSet(selectedDataSetVOList, selectedDataSetVOSet, selectedDataSetVOMap);
		//重新排序selectedReportVOList
		orderReport(selectedReportVOList, selectedReportVOSet, selectedReportVOMap);
		
		
	}
	
	/**
	 * selectedDataSetVOMap中的所有数据集重新按依赖顺序放入selectedDataSetVOList
	 * 
	 * @param selectedDataSetVOList
	 * @param selectedDataSetVOSet
	 * @param selectedDataSetVOMap
	 */
	private static void orderDataSet(List<ImExportExtReportVO> selectedDataSetVOList, Set<String> selectedDataSetVOSet,
			Map<String, ImExportExtReportVO> selectedDataSetVOMap) {
		// HashMap iteration gives no fixed start order, but every DFS emits a node only after the
		// selected dependencies it can reach, so each dependency precedes its dependents unless
		// they form a cycle.
		Set<Entry<String, ImExportExtReportVO>> entrySet = selectedDataSetVOMap.entrySet();
		Iterator<Entry<String, ImExportExtReportVO>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Entry<String, ImExportExtReportVO> entry = iterator.next();
			ImExportExtReportVO value = entry.getValue();
			// Each root starts with a fresh path list; the shared set stops ids that earlier roots
			// already emitted from being visited again.
			loopDataSetRelative(selectedDataSetVOList, selectedDataSetVOSet, value, selectedDataSetVOMap,new LinkedList<String>());
		}
	}
	
	
	/**
	 * DFS update dataset relative
	 * 
	 * @param selectedDataSetVOList	已按依赖顺序排序后的数据集VO列表
	 * @param selectedExportDataSetVOSet	选中的待导入的数据集VO列表
	 * @param exportExtReportVO		VO当前正在检测的数据集VO
	 * @param selectedExportDataSetVOMap 选中的待导入的数据集VO Map
	 * @param circleList 环形依赖VO列表
	 */
	private static void loopDataSetRelative(List<ImExportExtReportVO> selectedDataSetVOList, Set<String> selectedExportDataSetVOSet
																, ImExportExtReportVO exportExtReportVO,Map<String, ImExportExtReportVO> selectedExportDataSetVOMap
																		,LinkedList<String> circleList){
			
		// Post-order DFS over relativeIds. Trace: A depends on B and B on C gives the path
		// [A,B,C], then emits C, B, A. For a cycle A→B→A, B finds A on the path and stops, giving
		// B then A.
		String id = exportExtReportVO.getExtreportID();
		List<String> relativeIDs = exportExtReportVO.getRelativeIds();
	
		// circleList is the current DFS path, not the set of visited nodes; meeting an id already
		// on it means a cycle, which is cut by returning without emitting.
		if(!circleList.contains(id)){
			circleList.add(id);
		}else{
			return;//有环
		}
		
		// A null or empty relativeIds list makes the node a leaf of the DFS.
		if(CollectionUtils.isNotEmpty(relativeIDs)){
			for( String relativeID : relativeIDs){
				// Ids that were never selected, or were already emitted and so removed from the
				// set, are skipped, which keeps the DFS linear in the selection.
				if(selectedExportDataSetVOSet.contains(relativeID)){ //导入列表中存在依赖指向
					ImExportExtReportVO relativeVO = selectedExportDataSetVOMap.get(relativeID);
					loopDataSetRelative(selectedDataSetVOList, selectedExportDataSetVOSet
												, relativeVO, selectedExportDataSetVOMap,circleList);
				}
			}
		}

		// The recursive calls are balanced, so the last element is this node's own id, and
		// removing it restores the path for its siblings.
		circleList.remove(circleList.getLast());
		
		// remove returns true only the first time, so each VO is appended exactly once even when
		// reached from several dependents.
		if(selectedExportDataSetVOSet.remove(id)){
			selectedDataSetVOList.add(exportExtReportVO);
		}
		
		return;
	}
	
	/**
	 * selectedReportVOMap中的所有报表重新按依赖顺序放入selectedReportVOList
	 * 
	 * @param selectedReportVOList
	 * @param selectedReportVOSet
	 * @param selectedReportVOMap
	 */
	private static void orderReport(List<ImExportExtReportVO> selectedReportVOList, Set<String> selectedReportVOSet,
			Map<String, ImExportExtReportVO> selectedReportVOMap) {
		Set<Entry<String, ImExportExtReportVO>> entrySet = selectedReportVOMap.entrySet();
		Iterator<Entry<String, ImExportExtReportVO>> iterator = entrySet.iterator();
		while(iterator.hasNext()){
			Entry<String, ImExportExtReportVO> entry = iterator.next();
			ImExportExtReportVO value = entry.getValue();
			loopReportRelative(selectedReportVOList, selectedReportVOSet, value, selectedReportVOMap,new LinkedList<String>());
		}
	}
	
	/**
	 * DFS update report relative
	 * 
	 * @param selectedReportVOList	已按依赖顺序排序后的报表VO列表
	 * @param selectedReportVOSet	选中的待导入的报表VO列表
	 * @param exportReportVO		VO当前正在检测的报表VO
	 * @param selectedReportVOMap 选中的待导入的报表VO Map
	 * @param circleList 环形依赖VO列表
	 */
	private static void loopReportRelative(List<ImExportExtReportVO> selectedReportVOList, Set<String> selectedReportVOSet
																	, ImExportExtReportVO exportReportVO,Map<String, ImExportExtReportVO> selectedReportVOMap
																			,LinkedList<String> circleList){
		
		// Same post-order DFS as the dataset ordering, but it follows outLinkIds, so a report
		// reached through out links is imported before the report that links to it.
		String id = exportReportVO.getExtreportID();
		List<String> relativeIDs = exportReportVO.getOutLinkIds();
		
		if(!circleList.contains(id)){
			circleList.add(id);
		}else{
			return;//有环
		}
		
		if(CollectionUtils.isNotEmpty(relativeIDs)){
			for( String relativeID : relativeIDs){
				if(selectedReportVOSet.contains(relativeID)){ //导入列表中存在依赖指向
					ImExportExtReportVO relativeVO = selectedReportVOMap.get(relativeID);
					loopReportRelative(selectedReportVOList, selectedReportVOSet, relativeVO, selectedReportVOMap,circleList);
				}
			}
		}
		
		// Pops this report's id from the DFS path; the path holds no duplicates, so this removes
		// the current node.
		circleList.remove(circleList.getLast());
		// Emits the report only on its first removal from the pending set, so a report reachable
		// from several others is still added once.
		if(selectedReportVOSet.remove(id)){
			selectedReportVOList.add(exportReportVO);
		}
		
		return;
	}
	
	/**
	 * 执行单个kds文件的导入
	 * 
	 * @param filename
	 * @param importFileName
	 * @param extreportGroupName
	 * @param selectedVOList
	 * @param isFirstTimeImport
	 * @param resourceStrategy
	 * @return
	 * @throws ImportExtReportException
	 * @throws AbstractQingIntegratedException
	 * @throws PublishException
	 * @throws ExtReportManagementException
	 */
	public Map<String, Object> executeImportForSingleKds(String filename,
			String importFileName, String extreportGroupName, List<ImExportExtReportVO> selectedVOList,
			boolean isFirstTimeImport, String resourceStrategy) throws ImportExtReportException, AbstractQingIntegratedException, PublishException, ExtReportManagementException {
		// Returned as is when the name lacks the .kds suffix, so no import happens in that case.
		Map<String, Object> importConfilctResult = new HashMap<String,Object>(16);
		if(importFileName!=null && importFileName.endsWith(KDS_FILE_SUFFIX)){
			String extReportName = getExtReportNameFromFileName(importFileName);
			Map<String, String> importFileNameMap = new HashMap<String, String>(1);
					
			// Reads the stored upload named by filename and copies it into a fresh temp file,
			// which the finally block of the transaction deletes.
			IQingFileVisitor zipFile = FileFactory.newFileVisitor(QingTempFileType.UPLOAD,filename);
			InputStream in = null;
			try {
				in = zipFile.getInputStream();
				IQingFile tempFile = FileFactory.newTempFile(QingTempFileType.UPLOAD);
				tempFile.write(new CopyWriteCall(in,false), true);
				// The key is the name without its suffix, the same value used as bookFileName in
				// the package meta built below, which ties the meta to the cached file.
				importFileNameMap.put(extReportName, tempFile.getName());
			} catch (IOException e) {
				throw new ImportExtReportException(e);
			}finally{
				CloseUtil.close(in);
			}
			// Uses the two-argument report overload: the group name first, then the report name.
			PackageMeta packageMeta = buildPackageMeta(extreportGroupName, extReportName);
			// Stays empty because a .kds file holds only a report; the caller's selectedVOList
			// goes through as the report list without dependency ordering.
			List<ImExportExtReportVO> selectedDataSetVOList = new ArrayList<ImExportExtReportVO>();
			try{
				// Same transaction pattern as the package import: the four checked import
				// exceptions mark a rollback before they are rethrown.
				tx.beginRequired();
				return doImportWithoutTx(importFileNameMap, selectedDataSetVOList, selectedVOList, packageMeta, isFirstTimeImport, resourceStrategy);
			}catch(AbstractQingIntegratedException e){
				tx.markRollback();
				throw e;
			}catch(ImportExtReportException e){
				tx.markRollback();
				throw e;
			}catch(PublishException e){
				tx.markRollback();
				throw e;
			}catch(ExtReportManagementException e){
				tx.markRollback();
				throw e;
			}finally{
				tx.end();
				clearImportFile(importFileNameMap);
			}
		}else{
			return importConfilctResult;
		}
		
	}

	/**
	 * 构建报表的packageMeta
	 * 
	 * @param extreportGroupName
	 * @param extReportName
	 * @return
	 */
	private static PackageMeta buildPackageMeta(String extreportGroupName, String extReportName) {
		// Builds a package meta that holds one report whose id, name and book file name all equal
		// extReportName.
		ExtReportObject extReportObject = new ExtReportObject();
		ImExportExtReportVO imExportExtReportVO = new ImExportExtReportVO();
		imExportExtReportVO.setExtreportGroupName(extreportGroupName);
		imExportExtReportVO.setExtreportName(extReportName);
		imExportExtReportVO.setExtreportID(extReportName);
		imExportExtReportVO.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
		extReportObject.setImExportExtReportVO(imExportExtReportVO);
		ExtReportBookObject bookObject = new ExtReportBookObject();
		bookObject.setBookFileName(extReportName);
		extReportObject.setBookObject(bookObject);
		PackageMeta packageMeta = new PackageMeta();
		List<ExtReportObject> extReportObjects = new ArrayList<ExtReportObject>(1);
		extReportObjects.add(extReportObject);
		packageMeta.setExtReportObjects(extReportObjects);
		return packageMeta;
	}

	/**
	 * 执行单个kdsql文件的导入
	 * 
	 * @param zipInputStream
	 * @param entry
	 * @param filename
	 * @param importFileName
	 * @param extreportGroupName
	 * @param selectedVOList
	 * @param isFirstTimeImport
	 * @param resourceStrategy
	 * @return
	 * @throws AbstractQingIntegratedException
	 * @throws ImportExtReportException
	 * @throws PublishException
	 * @throws ExtReportManagementException
	 */
	public Map<String, Object> executeImportForSingleKdsql(ZipInputStream zipInputStream, ZipEntry entry,
			String filename, String importFileName, String extreportGroupName
				, List<ImExportExtReportVO> selectedVOList, boolean isFirstTimeImport, String resourceStrategy) throws AbstractQingIntegratedException, ImportExtReportException, PublishException, ExtReportManagementException {
		// Returned unchanged when the name does not end in .kdsql.
		Map<String, Object> importConfilctResult = new HashMap<String,Object>(16);
		if(importFileName!=null && importFileName.endsWith(KDSQL_FILE_SUFFIX)){
			Map<String, String> importFileNameMap = new HashMap<String, String>(1);
			PackageMeta packageMeta = null;
			try {
				// Reads the entries from the given one to the end of the zip; an unsupported
				// dataset type is raised here as an ImportExtReportException before any
				// transaction starts.
				Map<String, Object> kdsqlMap = parseKdsqlInputStream(qingContext, zipInputStream, entry, importFileName);
				String extReportName = (String)kdsqlMap.get("name");
				String dataSetType = (String)kdsqlMap.get("customType");
				byte[] content = (byte[])kdsqlMap.get("data");
				IQingFile tempFile = FileFactory.newTempFile(QingTempFileType.UPLOAD);
				tempFile.write(new CopyWriteCall(new ByteArrayInputStream(content),false), true);
				// The bytes of all non-properties entries are buffered in memory and written to a
				// single temp file keyed by the dataset name.
				importFileNameMap.put(extReportName, tempFile.getName());
				// The three-argument overload builds a dataset meta; its parameter order is
				// dataset type, name, group, unlike the report overload.
				packageMeta = buildPackageMeta(dataSetType, extReportName, extreportGroupName);
			} catch (IOException e) {
				throw new ImportExtReportException(e);
			}
			// The roles are swapped compared with the .kds path: the caller's selection goes
			// through as the dataset list, and this empty list is the report list.
			List<ImExportExtReportVO> exportExtReportVOList = new ArrayList<ImExportExtReportVO>();
			try{
				tx.beginRequired();
				return doImportWithoutTx(importFileNameMap, selectedVOList, exportExtReportVOList, packageMeta, isFirstTimeImport, resourceStrategy);
			}catch(AbstractQingIntegratedException e){
				tx.markRollback();
				throw e;
			}catch(ImportExtReportException e){
				tx.markRollback();
				throw e;
			}catch(PublishException e){
				tx.markRollback();
				throw e;
			}catch(ExtReportManagementException e){
				tx.markRollback();
				throw e;
			}finally{
				tx.end();
				clearImportFile(importFileNameMap);
			}
		}else{
			return importConfilctResult;
		}
	}
	
	/**
	 * 构建数据集的packageMeta
	 * 
	 * @param dataSetType
	 * @param extReportName
	 * @param extreportGroupName
	 * @return
	 */
	private static PackageMeta buildPackageMeta(String dataSetType, String extReportName, String extreportGroupName) {
		// Builds a package meta holding one dataset whose id, name and book file name all equal
		// extReportName, with the dataset type taken from the parsed customType.
		DataSetObject datSetObject = new DataSetObject();
		ImExportExtReportVO imExportExtReportVO = new ImExportExtReportVO();
		imExportExtReportVO.setExtreportGroupName(extreportGroupName);
		imExportExtReportVO.setExtreportName(extReportName);
		imExportExtReportVO.setExtreportID(extReportName);
		imExportExtReportVO.setExtRptType(ExtRptTypeEnum.DATA_SET.getType());
		imExportExtReportVO.setDataSetType(dataSetType);
		datSetObject.setImExportExtReportVO(imExportExtReportVO);
		DataSetBookObject bookObject = new DataSetBookObject();
		bookObject.setBookFileName(extReportName);
		datSetObject.setBookObject(bookObject);
		PackageMeta packageMeta = new PackageMeta();
		List<DataSetObject> dataSetObjects = new ArrayList<DataSetObject>(1);
		dataSetObjects.add(datSetObject);
		packageMeta.setDataSetObjects(dataSetObjects);
		return packageMeta;
	}
	
	/**
	 * 解析输入流
	 * 
	 * @param qingContext
	 * @param zipInputStream
	 * @param entry
	 * @param fileName
	 * @return
	 * @throws IOException
	 * @throws ImportExtReportException
	 */
	private static Map<String, Object> parseKdsqlInputStream(QingContext qingContext, ZipInputStream zipInputStream,
			ZipEntry entry, String fileName) throws IOException, ImportExtReportException {
		// Strips everything from the last dot, e.g. "orders.kdsql" becomes "orders", which becomes
		// the dataset name.
		int pl = fileName.lastIndexOf('.');
		fileName = fileName.substring(0, pl);
		// Holds the defaults: no name or data yet, isUseFilterUI false and customType "1". Name
		// and data are filled only after every entry has been read.
		Map<String, Object> map = new HashMap<String, Object>(16);
		// 提供默认值
		map.put("name", null);
		map.put("data", null);
		map.put("isUseFilterUI", false);
		map.put("customType", String.valueOf(1));
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			// The loop stops at the end of the zip or at the first directory entry, so entries
			// after a directory are not read.
			while (entry != null && !entry.isDirectory()) {
				String currentName = entry.getName();
				// The properties entry is matched case-insensitively; every other entry is treated
				// as dataset content.
				if (currentName.equalsIgnoreCase("field.properties")) {
					// Reading to null ends at the end of the current entry, because the zip stream
					// reports end of data per entry.
					BufferedReader br = new BufferedReader(new InputStreamReader(zipInputStream, "utf-8"));
					String lineStr;
					boolean isStart = true;
					while ((lineStr = br.readLine()) != null) {
						lineStr = lineStr.trim();
						// The first line of the properties entry is skipped before the key=value
						// lines are read.
						if (isStart) {// 去掉第一行
							isStart = false;
							continue;
						}
						// Only the two known keys are used; other keys are ignored.
						String[] arr = lineStr.split("=");
						if (arr[0].equals("isUseFilterUI")) {
							map.put("isUseFilterUI", Boolean.valueOf(arr[1]));
						} else if (arr[0].equals("customType")) {
							// An empty value defaults to "1". Any other number is rejected:
							// "customType=2" throws with the localized message followed by "2",
							// and a non-numeric value fails in parseInt.
							String customType = CtrlReportUtil.getObjectString(arr[1]);
  							if(StringUtils.isEmpty(customType)){
  								customType = String.valueOf(1);
  							}
  							int customTypeInt = Integer.parseInt(customType);
  							if(customTypeInt!=1){
  								String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
  										"theCurrentDatasetTypeImportIsNotCurrentlySupported", "暂不支持当前数据集类型导入：");
  								throw new ImportExtReportException(msg+customType);
  							}
  							map.put("customType", customType);
						}
					}
				} else {				
					// Appends this entry's bytes to the shared buffer, so several content entries
					// are concatenated in zip order.
					IOUtil.copy(zipInputStream, outputStream);
				}
				// Advances to the next entry; null ends the loop.
				entry = zipInputStream.getNextEntry();
			}
			map.put("name", fileName);
			map.put("data", outputStream.toByteArray());
		} finally {
			CloseUtil.close(outputStream);
		}
		return map;
	}
	
	/**
	 * 清除缓存的临时文件
	 * 
	 * @param importFileNameMap
	 */
	private static void clearImportFile(Map<String, String> importFileNameMap){
		// Deletes every cached temp file by its temp name; a null map does nothing.
		if(importFileNameMap != null){
			for(String filename : importFileNameMap.values()){
				 ImExportUtil.deleteFile(filename, QingTempFileType.UPLOAD);
			}
		}
	}
	
	/**
	 * Created once per ImportDomain and reused; unlike the dataset sub-domain it also receives the
	 * transaction manager and the schedule engine.
	 */
	private ExtReportImportDomain getExtReportImportDomain(){
		if(extReportImportDomain == null){
			extReportImportDomain = new ExtReportImportDomain(qingContext, tx, dbExcuter, scheduleEngine);
		}
		
		return extReportImportDomain;
	}
	
	/**
	 * Created on first use with only the context and the DB executer, then reused.
	 */
	private DataSetImportDomain getDataSetImportDomain(){
		if(dataSetImportDomain == null){
			dataSetImportDomain = new DataSetImportDomain(qingContext, dbExcuter);
		}
		
		return dataSetImportDomain;
	}
	
	/**
	 * 执行导入(包含数据集和报表导入，无事务控制)
	 * 
	 * @param importFileNameMap	缓存的导入文件map
	 * @param selectedDataSetVOList	按依赖顺序排序的数据集VO
	 * @param selectedExtReportVOList 按依赖顺序排序的报表VO
	 * @param packageMeta	包内每个表单与数据集元数据描述
	 * @param isFirstTimeImport		是否是第一次导入
	 * @param resourceStrategy
	 * 
	 * @return
	 * @throws AbstractQingIntegratedException
	 * @throws ImportExtReportException
	 * @throws PublishException 
	 * @throws ExtReportManagementException 
	 */
	private Map<String,Object> doImportWithoutTx(Map<String, String> importFileNameMap
											, List<ImExportExtReportVO> selectedDataSetVOList
												, List<ImExportExtReportVO> selectedExtReportVOList
													, PackageMeta packageMeta, boolean isFirstTimeImport, String resourceStrategy)
																throws AbstractQingIntegratedException, ImportExtReportException, PublishException, ExtReportManagementException{
		
		// Runs with no transaction handling of its own, so callers must already have begun one.
		Map<String,Object> importConfilctResult =new HashMap<String,Object>(16);
		// 记录可能冲突的表单数据
		List<ImExportExtReportVO> importConflictExtReportList = new ArrayList<ImExportExtReportVO>(10);
		List<RptPublishImportConflictVO> rptPublishImportConflictVOList = new ArrayList<RptPublishImportConflictVO>();
		// 在导入过程中将原来的数据集引用置换为新的数据集
		Map<String,String> dataSetReferenceIDMap = new HashMap<String,String>();
		// These maps start empty and are filled by the dataset import; the report import then
		// reads them to point report references at the imported datasets, which is why datasets
		// must be imported first.
		Map<String,String> dataSetReferenceNameMap = new HashMap<String,String>();
		// 数据集的分组信息，在导入报表的时候用来拼组数据集新的引用路径
		Map<String,String> dataSetReferenceGroupNameMap = new HashMap<String,String>();
		// extReportGroupVOMap is shared by both phases, as is the conflict list, which gathers the
		// conflicts found by both.
		Map<String,String> dataSetReferenceGroupIDMap = new HashMap<String,String>();
		Map<String,ExtReportGroupVO> extReportGroupVOMap = new HashMap<String,ExtReportGroupVO>(8);
		try {
			// 先导入数据集，再导入报表
			getDataSetImportDomain().doImportWithoutTx(importFileNameMap, selectedDataSetVOList, packageMeta,isFirstTimeImport,importConflictExtReportList, dataSetReferenceIDMap, dataSetReferenceNameMap,dataSetReferenceGroupNameMap,dataSetReferenceGroupIDMap,extReportGroupVOMap);
			// The report phase alone also receives the publish conflict list and the resource
			// strategy.
			getExtReportImportDomain().doImportWithoutTx(importFileNameMap, selectedExtReportVOList, packageMeta,isFirstTimeImport,importConflictExtReportList,rptPublishImportConflictVOList, dataSetReferenceIDMap, dataSetReferenceNameMap,dataSetReferenceGroupNameMap,dataSetReferenceGroupIDMap,extReportGroupVOMap,resourceStrategy);
		} catch (SQLException e) {
			// SQL failures are wrapped as ImportExtReportException, so callers roll back on one of
			// the declared types.
			throw new ImportExtReportException(e); 
		}catch(ExtReportManagementException e){
			throw new ExtReportManagementException(e);
		}
		// The result always holds both conflict lists under these two keys; they are empty when
		// nothing conflicted.
		importConfilctResult.put("conflictExtreportList", importConflictExtReportList);
		importConfilctResult.put("conflictPublishList", rptPublishImportConflictVOList);
		return importConfilctResult;
	}
	
	/**
	 * 导入预设报表
	 * @param userID 
	 * @throws IOException
	 * @throws SQLException
	 * @throws AbstractQingException
	 */
	public void importExtReportSysRpt(String userID) throws  IOException, SQLException, AbstractQingException {

		// 加锁，避免同时重复导入
		ILock transactionLock = LockFactory.createLock("QingTransactionLockImportExtReportSysRpt" + qingContext.getUserId());
		// The lock name includes the context's user id, so concurrent preset imports for the same
		// user are serialized.
		boolean succeed = false;
		InputStream propin = null;
		InputStream  fileIn = null;
		ZipInputStream zis = null;
		try {
			// Waits up to 30 * 60 * 1000 = 1,800,000 time units and fails with a time-out runtime
			// exception, which the catch below wraps.
			succeed = transactionLock.tryLock(30 * 60 * 1000);
			if(!succeed){
				throw new IntegratedRuntimeException("lock QingTransactionLockImportExtReportSysRpt time out.");
			}
			
			Properties properties = new Properties();
			// The properties file is looked up relative to this class's package; when it is
			// missing the method returns at once, and the finally block still releases the lock
			// and removes the preset tag.
			propin = getClass().getResourceAsStream("Extreport_Sys_Rpt_Config.properties");
			if(propin == null){
				return;
			}
			properties.load(propin);

			// The version must be an integer; it is compared with the state stored for userID.
			String version = properties.getProperty("version");
			ExtReportSysRptStateDomain extreportSysRptStateDomain = new ExtReportSysRptStateDomain();
			extreportSysRptStateDomain.setDbExcuter(dbExcuter);
			extreportSysRptStateDomain.setTx(tx);
			ExtReportSysRptStatePO extReportSysRptStatePO = extreportSysRptStateDomain.findData(userID);
			int state = Integer.parseInt(version);
			CloseUtil.close(propin);
			// Imports when no state exists or the stored state is lower: a stored 3 against
			// version 4 imports, while a stored 4 does nothing and saves nothing.
			if(extReportSysRptStatePO==null || extReportSysRptStatePO.getState().intValue()<state){

				// 获取扩展报表预设模板
				String fileName = properties.getProperty("fileName");
				// The zip resource name comes from the fileName property, resolved like the
				// properties file.
				fileIn = getClass().getResourceAsStream(fileName);
				zis = new ZipInputStream(fileIn);

				// 获取第一个entry
				ZipEntry zipEntry = zis.getNextEntry();

				// entry为null时不处理
				if (zipEntry != null) {
					// 第一个entry需为package-meta.xml
					if(zipEntry.getName().equals("package-meta.xml")){
						// 预制消息
						PresetUtil.publishPresettingMsg(userID);
						// 获取package元数据对象
						PackageMeta packageMeta = new PackageMeta();
						// 获取xml输入流
						ByteArrayInputStream byteArrayInputStream = ImExportUtil.getInputStreamFromZipInputStream(zis);
						// The first entry must be package-meta.xml; its XML fills the PackageMeta
						// that lists every report and dataset.
						IXmlElement mateXmlElement = XmlUtil.loadRootElement(byteArrayInputStream);
						packageMeta.fromXml(mateXmlElement);
						List<ImExportExtReportVO> extReportList = null;
						extReportList = getAllExtreportOrDataset(packageMeta.getExtReportObjects(),packageMeta.getDataSetObjects(),
								ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance(), ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance());
						// The stream is reopened because executeImport must cache every entry from
						// the start, and the first entry was already consumed above.
						CloseUtil.close(zis);
						CloseUtil.close(fileIn);
						fileIn = getClass().getResourceAsStream(fileName);
						zis = new ZipInputStream(fileIn);
						// 导入
						if(extReportSysRptStatePO !=null && extReportSysRptStatePO.getState().intValue()<state) {
							executeImport(zis, packageMeta, extReportList, false, ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance());
						}
						else {
							executeImport(zis, packageMeta, extReportList, true, ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance());
						}
					}
					// Saved whenever the zip has a first entry, even one not named
					// package-meta.xml; the last argument tells save whether a record already
					// exists.
					extreportSysRptStateDomain.save(userID, state, extReportSysRptStatePO==null);
				}
			}
		} catch (Exception e) {
			// Every failure, runtime exceptions included, reaches the caller as
			// ImportExtReportException.
			throw new ImportExtReportException(e);
		}finally{
			// Closes all three streams, releases the lock only if it was acquired, and then clears
			// the preset tag for userID on every path.
			CloseUtil.close(propin, fileIn, zis);
			if (succeed) {
				transactionLock.unlock();
			}			
			PresetUtil.removePresetTag(userID);
		}
	}
	
	

	/**
	 * 获取packageMeta中的所有数据集和报表，设置导入策略和发布策略后放入list
	 * @param extReportObjects
	 * @param dataSetObjects
	 * @param resourceStrategy
	 * @param publishStrategy
	 * @return
	 * @throws IOException
	 */
	public List<ImExportExtReportVO> getAllExtreportOrDataset(List<ExtReportObject> extReportObjects, List<DataSetObject> dataSetObjects, String resourceStrategy, String publishStrategy)throws IOException{
		// Sets the strategies on the package's own VO objects in place, so the meta and the
		// returned list share them; reports are listed before datasets.
		List<ImExportExtReportVO> exportVOList = new ArrayList<ImExportExtReportVO>(10);
		for (ExtReportObject extReportObj : extReportObjects) {
			ImExportExtReportVO imExportExtReportVO = extReportObj.getImExportExtReportVO();
			imExportExtReportVO.setStrategy(resourceStrategy);
			imExportExtReportVO.setPublishStrategy(publishStrategy);
			exportVOList.add(imExportExtReportVO);
		}
		// The order of this list is not kept: executeImport splits the list and reorders it by
		// dependencies.
		for (DataSetObject dataSetObject : dataSetObjects) {
			ImExportExtReportVO imExportExtReportVO = dataSetObject.getImExportExtReportVO();
			imExportExtReportVO.setStrategy(resourceStrategy);
			imExportExtReportVO.setPublishStrategy(publishStrategy);
			exportVOList.add(imExportExtReportVO);
		}
		return exportVOList;
	}
	
}
