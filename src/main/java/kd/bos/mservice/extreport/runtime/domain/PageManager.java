/*
 * Keeps one report page's runtime state across requests. The page metadata lives in the session
 * cache keyed by page id. Book and dataset bytes are written to QING_RPT temp files, and the file
 * names serve as keys. Parameter strings are stored in the session under random ids.
 * Client-to-page and dataset-to-file mappings live in the global session for 24 hours.
 * getCachePage rebuilds an ExtReportImpl and its ReportImpl from the cached metadata and the
 * cached book file, so the cache entry and the book file must already be stored.
 */
package kd.bos.mservice.extreport.runtime.domain;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.server.task.ServerRequestInvokeContext;
import com.dornemex.bos.qing.common.session.IGlobalQingSession;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileUpdater;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileVisitor;
import com.dornemex.bos.qing.filesystem.manager.api.IWriteCall;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.util.StringUtils;
import com.dornemex.util.Uuid;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.old.rpts.tobi.ExtReportImpl;
import kd.bos.mservice.extreport.old.rpts.tobi.man.ReportImpl;
import kd.bos.mservice.extreport.runtime.exception.ExtReportExpireException;
import kd.bos.mservice.extreport.runtime.model.bo.ExtReportCache;

/**
 * 报表页面管理类，工作包括：
 * 	1.page缓存 
 * 	2.报表参数缓存
 * 	3.数据集文件缓存
 */
@SuppressWarnings("restriction")
public class PageManager {

    public static final String LINKED_PREFIX = "qing_rpt_linked_";

    public static final ThreadLocal<Boolean> refreshDataSet = new ThreadLocal<>();
    /**
     * 通过缓存获取报表page
     * @param pageId		报表页面id
     * @return
     * @throws Exception 
     */
	public static ExtReportCache getCachePage(String pageId) throws Exception {
		// An empty pageId is a caller error and raises IllegalArgumentException, with the message
		// prefixed by "pageId".
		if(StringUtils.isEmpty(pageId)) {
			String msg = MserviceRptMessages.getMLS("canNotBeEmpty", "不能为空！");
			throw new IllegalArgumentException("pageId" + msg);
		}
		
		ExtReportCache cache = (ExtReportCache) QingSessionUtil.getCache(
	                ExtReportCache.getCacheKey(pageId), ExtReportCache.class);
		// A missing entry means the session expired, so it raises ExtReportExpireException rather
		// than returning null.
		if (cache == null) {
			String msg = MserviceRptMessages.getMLS("reportingSessionHasExpired","报表会话已过期，请重新打开报表！");
			throw new ExtReportExpireException(msg);
		}
		
		//保证获得的ExtReportVO是同一个
		ExtReportImpl extReportImpl = new ExtReportImpl(cache.getExtReportID());
		// The same VO instance from the cache is set on both the new ExtReportImpl and its report
		// below.
		extReportImpl.setExtReportVO(cache.getExtReportVO());
		// When the runtime book file is absent this yields an empty array, so the length check
		// below skips setBook.
		extReportImpl.setData(PageManager.getCachedExtData(cache.getRuntimeBookFile()));
		extReportImpl.setCacheMeta(cache);
		
		ReportImpl report = extReportImpl.getReport();
		if (extReportImpl.getData() != null && extReportImpl.getData().length > 0) {
			report.setBook(BookIOUtil.unpack(extReportImpl.getData()));
		}
	
		if (cache.getSheetMap() != null) {
			report.addAllSheet(cache.getSheetMap());
		}
		report.setExtReportVO(cache.getExtReportVO());
		report.setPageId(pageId);
		report.setCurrentSheetName(cache.getCurrentSheetName());
		report.setLazyLoad(cache.isLazyLoad());
		report.setAllUnionParam(cache.getAllUnionParam());
		// The rebuilt impl is attached to the returned cache object; nothing here writes it back
		// to the session.
		cache.setExtReportImpl(extReportImpl);
		return cache;
	}
	
	/**
	 * 缓存clientId
	 * @param pageId
	 */
	public static void cacheClientId(String pageId) {
		String clientID = ServerRequestInvokeContext.get().getClientID();
		IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
		// Maps the current request's client id to the page id for 3600 * 24 seconds (24 hours);
		// getCachedPageId reads this mapping.
		globalQingSession.set(clientID, pageId, 3600 * 24, TimeUnit.SECONDS);
	}
	
	/**
	 * 通过clientId获得PageID
	 * @param clientId
	 * @return
	 */
	public static String getCachedPageId(String clientId) {
		IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
		return globalQingSession.get(clientId);
	}
	
	public static void cachePage(ExtReportCache cacheMeta) {
		QingSessionUtil.setCache(cacheMeta);
	}
	
	/**
	 * 文件是否存在
	 * @param fileName
	 * @return
	 */
	public static boolean extDataExist(String fileName) {
		IQingFileVisitor extDataVisitor = FileFactory.newFileVisitor(QingTempFileType.QING_RPT, fileName);
		return extDataVisitor.exists();
	}
	
	/**
	 * 删除临时文件，保存使用的文件不能删除。
	 * 
	 * @param qingContext
	 * @param bookFile
	 * @return
	 */
	public static boolean removeBookFile(QingContext qingContext, String bookFile) {
		if (StringUtils.isEmpty(bookFile)) {
			// An empty name counts as already removed and returns true without touching the file
			// system.
			return true;
		}

		IQingFileUpdater fileUpdater = FileFactory.newFileUpdater(qingContext, QingTempFileType.QING_RPT, bookFile);
		return fileUpdater.delete();
	}
	
	/**
	 * 缓存ExtData，返回新生成的key
	 * @param data
	 * @return
	 * @throws IOException 
	 */
	public static String cacheExtData(final byte[] data) throws IOException {
		if(data == null) {
			// For null data a random key is returned and no file is written for it.
			return UUID.randomUUID().toString();
		}
		IQingFile qingFile = FileFactory.newTempFile(QingTempFileType.QING_RPT);
		qingFile.write(new IWriteCall() {
			@Override
			public void call(OutputStream outputStream) throws IOException {
				outputStream.write(data);
			}
		}, true);
		// The generated temp file name is the key; callers pass it back to getCachedExtData or
		// getCachedBook.
		return qingFile.getName();
	}
	
	public static byte[] getCachedExtData(String fileName) throws IOException {
		// Returns an empty array, not null, for a missing file; getCachePage's length check treats
		// that as no book.
		if(extDataExist(fileName)) {
			return FileFactory.getFileContent(QingTempFileType.QING_RPT, fileName);
		}else{
			return new byte[0];
		}
	}
	
	/**
	 * 获得缓存的book文件
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("resource")
	public static Book getCachedBook(String fileName) throws Exception {
		byte[] fileContent = FileFactory.getFileContent(QingTempFileType.QING_RPT, fileName);
		// Unlike getCachedExtData, a null or empty content is an error here and raises
		// FileNotFoundException.
		if(fileContent == null || fileContent.length == 0) {
			throw new FileNotFoundException("didn't found cached bookfile");
		}
		return BookIOUtil.unpack(fileContent);
	}
	
	/**
	 * 获得缓存的参数值
	 * @param paramCacheId
	 * @return
	 */
	public static String getCacheParam(String paramCacheId) {
		if(StringUtils.isEmpty(paramCacheId)) {
			return null;
		}
		return QingSessionUtil.get(paramCacheId);
	}
	
	/**
	 * 缓存参数值，返回新生成的key
	 * @param paramValues
	 * @return
	 */
	public static String addCacheParam(String paramValues) {
		// Each call makes a fresh id, so caching the same values twice gives two separate keys.
		String paramCacheId = Uuid.create().toString();
		QingSessionUtil.set(paramCacheId, paramValues);
		return paramCacheId;
	}
	
	/**
	 * 删除缓存的参数值
	 * @param paramCacheId
	 */
	public static void removeCacheParam(String paramCacheId) {
		if(StringUtils.isEmpty(paramCacheId)) {
			return;
		}
		QingSessionUtil.remove(paramCacheId);
	}
	
	/**
	 * 获得缓存的数据集内容，不存在时返回null
	 * @param dataSetId
	 * @return
	 * @throws IOException
	 */
	public static byte[] getDataSetContent(String dataSetId) throws IOException {
		IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
		String dataSetFile = globalQingSession.get(dataSetId);
		IQingFileVisitor file = FileFactory.newFileVisitor(QingTempFileType.QING_RPT, dataSetFile);
		// Returns null either when the dataset id has no mapped file name or when the mapped file
		// no longer exists.
		if(dataSetFile != null && file.exists()) {
			return FileFactory.getFileContent(QingTempFileType.QING_RPT, dataSetFile);
		}
		return null;
	}
	
	/**
	 * 将数据集内容写入临时文件，并缓存数据集id与文件名的对应关系
	 * @param dataSetId
	 * @param content
	 * @throws IOException
	 */
	public static void cacheDataSetContent(String dataSetId, byte[] content) throws IOException {
		String dataSetFile = cacheExtData(content);
		IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
		// The dataset id to file name mapping lives in the global session for 24 hours.
		globalQingSession.set(dataSetId, dataSetFile, 3600 * 24, TimeUnit.SECONDS);
	}
	
	/**
	 * 删除数据集临时文件及其缓存
	 * @param qingContext
	 * @param dataSetId
	 */
	public static void removeDataSetContent(QingContext qingContext, String dataSetId) {
		if(StringUtils.isEmpty(dataSetId)) {
			return;
		}
		IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
		String dataSetFile = globalQingSession.get(dataSetId);
		// The file is deleted only when a mapping exists, and the delete result is ignored. The
		// mapping itself is removed in every case.
		if(!StringUtils.isEmpty(dataSetFile)) {
			IQingFileUpdater fileUpdater = FileFactory.newFileUpdater(qingContext, QingTempFileType.QING_RPT, dataSetFile);
			fileUpdater.delete();
		}
		globalQingSession.remove(dataSetId);
	}
}
