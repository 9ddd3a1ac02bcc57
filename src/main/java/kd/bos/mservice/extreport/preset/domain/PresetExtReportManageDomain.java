/*
 * Imports the packaged preset reports and datasets for an account and carries out revoke lists
 * that delete preset items and then their groups. importFiles runs the import at most once per
 * account in this process, behind a per-account lock. doImportFiles switches the context to the
 * preset user and hands each preset directory to the inherited parseConfig. Group names gathered
 * by revokeItems and deleteItem are kept in deleteGroupNames, and cleanGroupName deletes those
 * groups after every directory is done. The helper domains and DAOs are built lazily and share the
 * inherited context, transaction, executor and schedule engine.
 */
package kd.bos.mservice.extreport.preset.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.lock.ILock;
import com.dornemex.bos.qing.common.lock.LockFactory;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.preset.dao.PresetManageDao;
import com.dornemex.bos.qing.preset.domain.AbstractPresetManageDomain;
import com.dornemex.bos.qing.preset.strategy.IQingPresetStrategy;
import com.dornemex.bos.qing.publish.target.analysiscenter.domain.AnalysisCenterManageDomain;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.IntegratedHelper;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.PresetUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.mservice.extreport.designer.domain.ExtReportDomain;
import kd.bos.mservice.extreport.imexport.importer.domain.ImportDomain;
import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.PackageMeta;
import kd.bos.mservice.extreport.imexport.util.ImExportUtil;
import kd.bos.mservice.extreport.manage.dao.IDataSetDao;
import kd.bos.mservice.extreport.manage.dao.impl.DataSetDaoImpl;
import kd.bos.mservice.extreport.manage.domain.ExtReportDomainFactory;
import kd.bos.mservice.extreport.manage.domain.ExtReportGroupDomain;
import kd.bos.mservice.extreport.manage.domain.IExtReportDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

public class PresetExtReportManageDomain extends AbstractPresetManageDomain {

	/**
	 * The account id is appended to this prefix, so each account gets its own lock.
	 */
	public static final String PRESET_IMPORT_LOCK_KEY = "qing_presetrpt_import_lock_";//星空报表导入预置报表锁Key
	/**
	 * Static, so it is shared by every instance in the process and is emptied only by a restart.
	 * An account is added only after doImportFiles returns normally, so a failed import is tried
	 * again on the next call.
	 */
	private static final Set<String> IS_IMPORTED_ACCOUNTIDS = new HashSet<String>();//判断是否导入过预置报表

	private ExtReportDomain extReportDomain;

	private ExtReportGroupDomain extReportGroupDomain;

	private AnalysisCenterManageDomain analysisCenterDomain;

	private ImportDomain importDomain;

	private PresetManageDao presetManageDao;

	private IDataSetDao dataSetDao;

	/**
	 * Collects group names for the whole life of the instance; each name is kept once.
	 */
	private Set<String> deleteGroupNames = new HashSet<String>();

	/**
	 * Built once per instance from the current inherited fields, so later changes to those fields
	 * do not reach it. The other lazy getters below follow the same pattern.
	 */
	private ExtReportDomain getExtReportDomain() {
		if (extReportDomain == null) {
			extReportDomain = new ExtReportDomain();
			extReportDomain.setQingContext(qingContext);
			extReportDomain.setTx(tx);
			extReportDomain.setDbExcuter(dbExcuter);
			extReportDomain.setScheduleEngine(scheduleEngine);
		}
		return extReportDomain;
	}
	
	private IDataSetDao getDataSetDao(){
		if(dataSetDao == null){
			dataSetDao = new DataSetDaoImpl(dbExcuter);
		}
		return dataSetDao;
	}

	private ExtReportGroupDomain getExtReportGroupDomain() {
		if (extReportGroupDomain == null) {
			extReportGroupDomain = new ExtReportGroupDomain(qingContext, tx, dbExcuter);
			extReportGroupDomain.setScheduleEngine(scheduleEngine);
		}
		return extReportGroupDomain;
	}
	
	public PresetManageDao getPresetManageDao() {
        if (presetManageDao == null) {
            presetManageDao = new PresetManageDao(dbExcuter);
        }
        return presetManageDao;
    }

	private ImportDomain getImportDomain() {
		if (importDomain == null) {
			importDomain = new ImportDomain(qingContext, tx, dbExcuter, scheduleEngine);
		}
		return importDomain;
	}
	
	@Override
	protected AnalysisCenterManageDomain getAnalysisCenterManageDomain() {
		if (analysisCenterDomain == null) {
			analysisCenterDomain = new AnalysisCenterManageDomain(qingContext, tx, dbExcuter, scheduleEngine);
		}
		return analysisCenterDomain;
	}

	/**
	 * The first contains check skips locking for accounts that are already imported. The second
	 * check, made while holding the lock, skips the import if another caller finished it during
	 * the wait.
	 */
	public void importFiles() throws SQLException, IOException,
			AbstractQingException, InterruptedException {
		String accountId = qingContext.getAccountId();

		if (!IS_IMPORTED_ACCOUNTIDS.contains(accountId)) {
			ILock presetLock = LockFactory.createLock((PRESET_IMPORT_LOCK_KEY + accountId));
			boolean isLock = presetLock.tryLock();
			boolean hasPublishedMsg = false;
			try {
				// The first tryLock does not wait. On failure, the current user is sent one
				// presetting message, and the loop then retries in 10-second waits with no limit.
				// An interrupt while waiting ends the call with InterruptedException.
				for (;;) {
					if (isLock) {
						break;
					} else {
						if (!hasPublishedMsg) {
							PresetUtil.publishPresettingMsg(qingContext
									.getUserId());
							hasPublishedMsg = true;
						}
					}
					isLock = presetLock.tryLock(10 * 1000);// 10 seconds
				}
				if (!IS_IMPORTED_ACCOUNTIDS.contains(accountId)) {
					doImportFiles();
					IS_IMPORTED_ACCOUNTIDS.add(accountId);
				}
			} finally {
				// Releases the lock and removes the user's preset tag whether the import succeeded
				// or threw.
				presetLock.unlock();

				PresetUtil.removePresetTag(qingContext.getUserId());
			}
		}
	}

	/**
	 * The context user is the preset user for every lookup, import and delete that follows, and is
	 * restored in finally even when a step throws.
	 */
	private void doImportFiles() throws SQLException, IOException,
			AbstractQingException {
		IQingPresetStrategy presetResourceStrategy = getPresetResourceStrategyImpl();
		String presetUserId = IntegratedHelper.getPresetUserId();
		String originalUserId = qingContext.getUserId();
		qingContext.setUserId(presetUserId);
		try {
		    String rptPath = presetResourceStrategy.getRptPath();
			Set<String> rptDirectorys = presetResourceStrategy.getRptDirectorys(rptPath);
			for (String directoryName : rptDirectorys) {
				// Each directory is handled on its own: any exception is logged and the loop moves
				// on, so one bad directory does not stop the rest.
				try {
					parseConfig(directoryName, "extreport");
				} catch (Exception e) {
					LogUtil.error("preset error parseConfig error, directoryName:" + directoryName, e);
				}
			}
			
			// Runs only after all directories are parsed, so it sees every group that was revoked.
			cleanGroupName(deleteGroupNames);
			
			getAnalysisCenterManageDomain().deleteEmptyCenterGroupByUserId(presetUserId);
		} finally {
			qingContext.setUserId(originalUserId);
		}
	}

	/**
	 * 导入zip包
	 * @throws AbstractQingException 
	 */
	public boolean importRpt(String directoryName, String fileName, String type,
			Long version) throws AbstractQingException {
		// Imports one zip package and returns false only when the file name matches more than one
		// resource. Any other failure, including an empty match list where get(0) throws, is
		// wrapped in ExtReportManagementException.
		IQingPresetStrategy presetResourceStrategy;
		try {
			// Plain concatenation, so directoryName must already end with its separator: "rpt/"
			// plus "a.zip" gives "rpt/a.zip".
			String filePath = directoryName + fileName;
			presetResourceStrategy = getPresetResourceStrategyImpl();
			List<URL> urls = presetResourceStrategy.getJarUrls(filePath);
			if (urls.size() > 1) {
				LogUtil.error("duplicate rpt fileName: " + filePath);
				return false;
			}
			URL url = urls.get(0);
	        InputStream in = null;
	        ZipInputStream zis = null;
	        // Versions stored for this directory, keyed by file name.
	        Map<String, Long> dbVersionMap = getPresetManageDao().getVersions(getPureDirectoryName(directoryName));
	        try {
	            in = url.openStream();
	            if(in != null) {
	                zis = new ZipInputStream(in);
	                ZipEntry zipEntry = zis.getNextEntry();
	                // Only archives whose first entry is package-meta.xml are imported; any other
	                // archive is skipped and the method still returns true.
	                if(zipEntry != null && zipEntry.getName().equals("package-meta.xml")) {
	                    PackageMeta packageMeta = new PackageMeta();
	                    ByteArrayInputStream byteArrayInputStream = ImExportUtil.getInputStreamFromZipInputStream(zis);
	                    IXmlElement mateXmlElement = XmlUtil.loadRootElement(byteArrayInputStream);
	                    packageMeta.fromXml(mateXmlElement);
	                    List<ImExportExtReportVO> extReportList = null;
		                
	                    extReportList = getImportDomain().getAllExtreportOrDataset(packageMeta.getExtReportObjects(), packageMeta.getDataSetObjects(), ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance(), ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance());
	                    // Reading the meta entry used up the stream, so the URL is opened again to
	                    // give executeImport the archive from its start.
	                    CloseUtil.close(in, zis);
	                    in = url.openStream();
	                    zis = new ZipInputStream(in);
	                    // The flag is false only when a version is stored and is lower than the
	                    // given one. For example, stored 3 and given 5 gives false; stored 5 and
	                    // given 5, or nothing stored, gives true.
	                    if(dbVersionMap.get(fileName) != null && dbVersionMap.get(fileName) < version){
	                        getImportDomain().executeImport(zis, packageMeta, extReportList, false, ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance());
	                    }else{
	                        getImportDomain().executeImport(zis, packageMeta, extReportList, true, ImExportExtReportVO.ImportStrategyType.overwrite.toPersistance());
	                    }
	                }
	            }
	        } finally {
	            CloseUtil.close(in);
	            CloseUtil.close(zis);
	        }
			return true;
		} catch (Exception e) {
			throw new ExtReportManagementException(e);
		}
	}

	/**
	 * Does nothing when the node has no revoke child or when itemType is anything other than
	 * extreport. Otherwise, each revokeItem's groupName, name and type attributes drive one
	 * deleteItem call.
	 */
	public void revokeItems(IXmlElement revokeNode, String itemType)
			throws SQLException, AbstractQingException {
		IXmlElement revoke = revokeNode.getChild("revoke");

		if (revoke != null) {
			List<IXmlElement> elementList = revoke.searchChildren("revokeItem");
			Iterator<IXmlElement> revokeItemIt = elementList.iterator();
			if (itemType.equals("extreport")) {
				while (revokeItemIt.hasNext()) {
					IXmlElement revokeItem = revokeItemIt.next();
					String groupName = revokeItem.getAttribute("groupName");
					String name = revokeItem.getAttribute("name");
					String type = revokeItem.getAttribute("type");
					deleteItem(groupName, name, type);
					deleteGroupNames.add(groupName);
				}
			}
		}
	}

	/**
	 * Only a type equal to the extended-report type deletes a report; any other value, null
	 * included, is treated as a dataset. Lookups use the preset user, and an item that is not
	 * found is skipped.
	 */
	private void deleteItem(String groupName, String extReportName, String type)
			throws SQLException, AbstractQingException {
		
		String presetUserId = IntegratedHelper.getPresetUserId();
		
		if (ExtRptTypeEnum.EXT_REPORT.getType().equals(type)) {
			ExtReportVO extReport = getExtReportDomain()
					.loadExtReportInfoByNameAndGroupName(extReportName,
							groupName, presetUserId);
			if (extReport != null) {
				extReport.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
				IExtReportDomain extReportManageDomain = ExtReportDomainFactory
						.getExtReportDomain(ExtRptTypeEnum.EXT_REPORT.getType(),
								qingContext, tx, dbExcuter, scheduleEngine);
				extReportManageDomain.delete(extReport.getExtReportID(), true, presetUserId);
			}
		} else {
			ExtReportVO extReport = getDataSetDao().loadInfoByNameAndGroupName(
					extReportName, groupName, presetUserId);
			if (extReport != null) {
				IExtReportDomain dataSetManageDomain = ExtReportDomainFactory
						.getExtReportDomain(ExtRptTypeEnum.DATA_SET.getType(),
								qingContext, tx, dbExcuter, scheduleEngine);
				dataSetManageDomain.delete(extReport.getExtReportID(), true, presetUserId);
			}
		}
		// Recorded even when no item was found, so cleanGroupName still tries to remove that
		// group.
		deleteGroupNames.add(groupName);
	}

	/**
	 * Loads each named group by full path for the preset user and deletes it if it exists. A null
	 * or empty set does nothing, and the first failed delete stops the remaining groups.
	 */
	private void cleanGroupName(Set<String> deleteGroupNames)
		throws AbstractQingIntegratedException, SQLException,
		ExtReportManagementException {
		String	presetUserId = IntegratedHelper.getPresetUserId();
		
		if (deleteGroupNames != null && !deleteGroupNames.isEmpty()) {
			for (String groupName : deleteGroupNames) {
				ExtReportGroupVO extReportGroupVO = getExtReportGroupDomain()
						.loadExtReportGroupByFullPath(groupName, presetUserId);
				if (extReportGroupVO != null) {
					try {
						getExtReportGroupDomain().deleteExtReportGroup(
								extReportGroupVO.getExtReportGroupID(),
								presetUserId);
					} catch (ExtReportManagementException e) {
						throw new ExtReportManagementException(e);
					}
				}
			}
		}
	}
}
