/*
 * Hands a batch of external reports over from their owner to a target user, one report per
 * HandOverVO. For each report, handOver normalises the stored book and picks a target group and
 * name for the new user. It then reassigns the report's rows and references and moves each
 * privately owned image the book refers to into a matching category tree of the target user.
 * Finally it repacks and saves the book and records a hand-over source row. Report ID, name and
 * group maps are filled after each report and passed to fixReport for the reports that follow.
 * DAOs and helper domains are built lazily on first use.
 */
package kd.bos.mservice.extreport.handover.domain;

import com.dornemex.bos.extreport.manage.model.ExtReportGroupVO;
import com.dornemex.bos.extreport.manage.model.ExtReportVO;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.filesystem.manager.model.ResourceFromType;
import com.dornemex.bos.qing.handover.exception.HandOverException;
import com.dornemex.bos.qing.handover.exception.HandOverSourceNotExistException;
import com.dornemex.bos.qing.handover.model.HandOverSource;
import com.dornemex.bos.qing.handover.model.HandOverVO;
import com.dornemex.bos.qing.imagelibrary.dao.ImageLibraryDao;
import com.dornemex.bos.qing.imagelibrary.exception.CategoryDuplicateNameException;
import com.dornemex.bos.qing.imagelibrary.exception.ImageNotFoundException;
import com.dornemex.bos.qing.imagelibrary.model.CategoryTypeEnum;
import com.dornemex.bos.qing.imagelibrary.model.ImageCategory;
import com.dornemex.bos.qing.imagelibrary.model.ImageModel;
import com.dornemex.bos.qing.resource.AbstractResourceManager;
import com.dornemex.bos.qing.resource.ResourceManagerFactory;
import com.dornemex.bos.qing.resource.domain.ResourceInfoDomain;
import com.dornemex.bos.qing.resource.exception.ResourceManagementException;
import com.dornemex.bos.qing.util.LogUtil;
import com.dornemex.bos.qing.util.StringUtils;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageModel;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.mservice.extreport.imexport.util.ExtReportImExportUtil;
import kd.bos.mservice.extreport.manage.dao.IExtReportContentDao;
import kd.bos.mservice.extreport.manage.dao.IExtReportDao;
import kd.bos.mservice.extreport.manage.dao.IExtRptRefDao;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportContentDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtReportDaoImpl;
import kd.bos.mservice.extreport.manage.dao.impl.ExtRptRefDaoImpl;
import kd.bos.mservice.extreport.imexport.model.ref.ExtRptReference;
import kd.bos.mservice.extreport.manage.domain.ExtReportManageDomain;
import kd.bos.mservice.extreport.manage.exception.ExtReportManagementException;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

public class ExtReportHandOverDomain extends AbstractHandOverDomain {
	/**
	 * Each collaborator field stays null until its getter first runs; the getter then builds it
	 * from the inherited dbExcuter or qingContext and reuses that instance for the rest of this
	 * object's life.
	 */
	private IExtReportDao extReportDao;
	private IExtReportContentDao extReportContentDao;
	private IExtRptRefDao extRptRefDao;
	private ImageLibraryDao imageLibraryDao;
	private ExtReportManageDomain extReportManageDomain;
	private ResourceInfoDomain resourceInfoDomain;

	public ExtReportHandOverDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		super(qingContext, tx, dbExcuter);
	}

	private IExtReportDao getExtReportDao() {
		if (extReportDao == null) {
			extReportDao = new ExtReportDaoImpl(dbExcuter);
		}
		return extReportDao;
	}

	private IExtReportContentDao getExtReportContentDao() {
		if (extReportContentDao == null) {
			extReportContentDao = new ExtReportContentDaoImpl(dbExcuter);
		}
		return extReportContentDao;
	}

	private IExtRptRefDao getExtRptRefDao() {
		if (extRptRefDao == null) {
			extRptRefDao = new ExtRptRefDaoImpl(dbExcuter);
		}
		return extRptRefDao;
	}

	private ImageLibraryDao getImageLibraryDao() {
		if (imageLibraryDao == null) {
			imageLibraryDao = new ImageLibraryDao(dbExcuter);
		}
		return imageLibraryDao;
	}

	private ExtReportManageDomain getExtReportManageDomain() {
		if (extReportManageDomain == null) {
			// The second and fourth constructor arguments are left null, so this helper gets only
			// the context and executor from this domain.
			extReportManageDomain = new ExtReportManageDomain(qingContext, null, dbExcuter, null);
		}
		return extReportManageDomain;
	}

	private ResourceInfoDomain getResourceInfoDomain() {
		if (resourceInfoDomain == null) {
			AbstractResourceManager resourceManager = ResourceManagerFactory.createResourceManager(qingContext);
			resourceInfoDomain = new ResourceInfoDomain(resourceManager);
		}
		return resourceInfoDomain;
	}

	/**
	 * Reads its inputs from handOverContext by key. handOverNameList and extReportGroupFullPathMap
	 * must be non-null, because an item is added to the first and the second is read and written.
	 * A report that is missing for ownerUserId throws HandOverSourceNotExistException and stops
	 * the batch; reports already handled in this call are not reverted by this method.
	 */
	@Override
	public void handOver(List<HandOverVO> rptHandOverVOS, Map<String, Object> handOverContext)
			throws AbstractQingIntegratedException, SQLException, HandOverException, ExtReportManagementException, IOException {
		String toUserId = (String) handOverContext.get("toUserId");
		String ownerUserId = (String) handOverContext.get("ownerUserId");
		List<String> handOverNameList = (List<String>) handOverContext.get("handOverNameList");

		Map<String, String> dataSetReferenceIDMap = (Map<String, String>) handOverContext.get("dataSetReferenceIDMap");
		Map<String, String> dataSetReferenceNameMap = (Map<String, String>) handOverContext.get("dataSetReferenceNameMap");
		Map<String, String> dataSetReferenceGroupNameMap = (Map<String, String>) handOverContext
				.get("dataSetReferenceGroupNameMap");
		Map<String, String> dataSetReferenceGroupIDMap = (Map<String, String>) handOverContext
				.get("dataSetReferenceGroupIDMap");
		Map<String, ExtReportGroupVO> extReportGroupVOMap = (Map<String, ExtReportGroupVO>) handOverContext.get("extReportGroupVOMap");
		Map<String, String> extReportGroupFullPathMap = (Map<String, String>) handOverContext
				.get("extReportGroupFullPathMap");
		String handOverOperationId = (String) handOverContext.get("handOverOperationId");

		// These maps start empty and receive one entry per finished report, keyed by report ID.
		// Each later report's fixReport call therefore sees the new names and groups of the
		// reports handed over before it.
		Map<String, String> reportReferenceIDMap = new HashMap<String, String>(8);
		Map<String, String> reportReferenceNameMap = new HashMap<String, String>(8);
		Map<String, String> reportReferenceGroupNameMap = new HashMap<String, String>(8);
		Map<String, String> reportReferenceGroupIDMap = new HashMap<String, String>(8);
		// Shared by every report in the batch and never cleared, so old-to-new image file name
		// pairs collected for one report stay visible to later fixReport calls.
		Map<String, String> newImageFileNameMap = new HashMap<String, String>(8);
		for (HandOverVO extReportHandOverVO : rptHandOverVOS) {
			ExtReportVO extReportVO = getExtReportDao().loadExtReportByID(extReportHandOverVO.getSourceId(), ownerUserId);
			if (extReportVO == null) {
				throw new HandOverSourceNotExistException();
			}		
			// Runs before the content load further down, so that load reads the normalised book
			// whenever processExtReportContent managed to save one.
			processExtReportContent(extReportVO);			
			ExtReportGroupVO toUserExtReportGroupVO = processCategoryWithParent(extReportHandOverVO, extReportGroupVOMap,
					extReportGroupFullPathMap, toUserId);

			String toUserExtReportGroupID = toUserExtReportGroupVO.getExtReportGroupID();
			String extReportName = extReportVO.getExtReportName();
			// The returned name can differ from extReportName; both are stored in the hand-over
			// source so the rename is traceable.
			String extReportNewName =getExtReportManageDomain().getNewNameFromGroupID(extReportName,
					toUserExtReportGroupID, toUserId, true);
			String extReportID = extReportVO.getExtReportID();
			
			// 更新用户ID、分组和名称
			getHandOverDao().updateExtReportUserIdByID(extReportID, toUserExtReportGroupID,
					extReportNewName, toUserId);
			getHandOverDao().updateReportFilterSchemeUserIdById(extReportID, ownerUserId, toUserId);
			
			// 更新引用信息
			getExtReportManageDomain().updateRefToInfoFullPathToID(extReportVO, toUserExtReportGroupVO,
					toUserId, ExtRptTypeEnum.EXT_REPORT);
			getExtReportManageDomain().updateRefToInfoIDToFullPath(extReportVO, toUserExtReportGroupVO,
					ownerUserId, ExtRptTypeEnum.EXT_REPORT);

			// 更新图片引用
			byte[] content = getExtReportContentDao().loadExtReportContent(extReportID);
			Book book = null;
			// With no stored content, image handling and fixReport are skipped and the null
			// content goes straight to saveImportContentWithoutTx.
			if (content != null) {
				try {
					book = BookIOUtil.unpack(content);
					// Called once for each referred image in the book. It resolves the image's new
					// file name, then, only for an existing image in a private category, rebuilds
					// the category path for the target user and moves or reuses the image there.
					ExtReportImExportUtil.ReportImageProcesser reportImageProcesser = new ExtReportImExportUtil.ReportImageProcesser() {
						@Override
						public void process(ReferredImageModel imageModel)
								throws AbstractQingIntegratedException, SQLException {
							String embedUid = imageModel.getEmbedUid();
							String oldImageFileName = imageModel.getFileName();
							// The mapping is recorded before any check below, so images that are
							// later skipped still keep an entry in newImageFileNameMap.
							String newImageFileName = getExtRptRefDao().getRefToIdByRefFromUid(
									extReportID, embedUid);
							newImageFileNameMap.put(oldImageFileName, newImageFileName);
							ImageModel imageModelToHandOver = getImageLibraryDao()
									.getImageModelByImageFileName(newImageFileName);
							if (imageModelToHandOver == null) {
								return;
							}
							String imageId = imageModelToHandOver.getId();
							try {
								// A not-found result means the report's reference no longer points
								// at an image the owner has, so the image is left where it is.
								getImageLibraryDao().checkImageExist(imageId, false, ownerUserId);
							} catch (ImageNotFoundException e) {
								// 报表引用已失效
								return;
							}
						
							ImageCategory imageCategory = getImageLibraryDao().getCategoryByFid(
									imageModelToHandOver.getCategoryId());
							// Images in public categories, or with no category, are not moved.
							if (imageCategory == null || imageCategory.isPublic()) {
								return;
							}
							String categoryId = null;
							List<String> newCreatedCategoryIds = new ArrayList<String>(4);
							CategoryTypeEnum categoryType = imageCategory.getCategoryTypeEnum();
							
							String categoryFullName = getImageLibraryDao()
									.getFullCategoryNameById(imageCategory.getId());
							// A full name such as "A/B/C" becomes ["A","B","C"]. The loop walks
							// these levels, starting from a null parent, and makes each level a
							// child of the previous one for the target user.
							List<String> categoryNames = Arrays.asList(StringUtils.split(categoryFullName, '/'));
							int length = categoryNames.size();
							for (int index = 0; index < length; index++) {
								//遍历categoryNames，与目标用户的分类做对比
								try {				
									ImageCategory imageCategoryToSave = new ImageCategory(null, categoryNames.get(index),
											false);
									imageCategoryToSave.setParentId(categoryId);
									imageCategoryToSave.setGallery(imageCategory.isGallery());
									// Only categories created by this save are added to
									// newCreatedCategoryIds, which limits the rollback at the
									// gallery name clash below to new categories.
									categoryId = getImageLibraryDao().saveOrUpdateCategory(toUserId,
											imageCategoryToSave);
									newCreatedCategoryIds.add(categoryId);
								} catch (CategoryDuplicateNameException e) {
									// On a duplicate name the target user's existing category is
									// reused and is not recorded as new. If that lookup returns
									// null, categoryId keeps the parent's ID.
									ImageCategory imageCategoryToSave = getImageLibraryDao()
											.getCategoryByNameAndParentId(categoryType,
													categoryNames.get(index), toUserId, categoryId);
									if (imageCategoryToSave != null) {
										categoryId = imageCategoryToSave.getId();
									}
								}
							}
							// 获取此分类下的所有图片
							List<ImageModel> sameCategoryImageModels = getImageLibraryDao()
									.getAllImageByCategoryId(categoryId);
							Set<String> imageNameSet = new HashSet<String>(
									sameCategoryImageModels.size());
							boolean handedOver = false;
							// If the image already sits in the target category it was handed over
							// earlier, so nothing more is done.
							for (ImageModel sameCategoryImageModel : sameCategoryImageModels) {
								if (imageId.equals(sameCategoryImageModel.getId())) {
									handedOver = true;
									break;
								}
								imageNameSet.add(sameCategoryImageModel.getImageName());
							}
							if (handedOver) {
								return;
							}
							String imageName = imageModelToHandOver.getImageName();
							
							// A same-named image already in the target user's gallery is reused
							// rather than duplicated. The categories just created are removed, and
							// the old file name is remapped to that existing image's file name.
							if (imageCategory.isGallery() && imageNameSet.contains(imageName)) {
								
								getImageLibraryDao().deleteCategories(newCreatedCategoryIds);
								ImageModel imageModelFromSameImageName = getImageLibraryDao()
										.getImageByCategoryIdAndName(imageName, categoryId);
								if (imageModelFromSameImageName != null) {
									newImageFileNameMap.put(oldImageFileName,
											imageModelFromSameImageName.getImageFileName());
								}
								return;
							}
							// Non-gallery name clashes are resolved by adding a numeric suffix
							// before the extension.
							String newImageName = getNewImageName(imageName, imageName, 0,
									imageNameSet);
							getImageLibraryDao().updateImageUserIdByImageFileName(
									imageModelToHandOver.getImageFileName(), categoryId, newImageName,
									toUserId);
							// Called on the image's original category, which still belongs to the
							// owner.
							if (imageCategory.isGallery()) {
								getImageLibraryDao().deleteNoImageGalleryCategory(
										imageModelToHandOver.getCategoryId());
							}				
			
							// Moves the image's file resource record to the target user as well,
							// keyed by image ID.
							getHandOverDao().updateFileResourceUserId(imageModelToHandOver.getId(), ResourceFromType.IMAGELIBRARY,toUserId);

							try {
								// The storage check runs after the image rows have been updated. A
								// failure is raised as a runtime exception, which the outer catch
								// turns into a HandOverException.
								boolean isEnough = getResourceInfoDomain().getFileResourceDomain().isEnoughFileSize(0L);
								if (!isEnough) {
									throw new IntegratedRuntimeException("qing storage Resource is not enough");
								}
							} catch (ResourceManagementException e) {
								throw new IntegratedRuntimeException(e);
							}
						}
					};
					
					// All image mappings are collected first, so that fixReport then rewrites the
					// book's dataset, report and image references in a single pass.
					ExtReportImExportUtil.iterateImage(reportImageProcesser, book);
					getExtReportManageDomain().fixReport(dataSetReferenceIDMap, dataSetReferenceNameMap,
							dataSetReferenceGroupNameMap, dataSetReferenceGroupIDMap, reportReferenceIDMap,
							reportReferenceNameMap, reportReferenceGroupNameMap, reportReferenceGroupIDMap,
							newImageFileNameMap, book, toUserId);

					content = BookIOUtil.pack(book);
				} catch (Exception e) {
					// Any failure while unpacking, processing images, fixing or repacking surfaces
					// as a HandOverException wrapping the cause.
					throw new HandOverException(e);
				}
			}
			getExtReportManageDomain().saveImportContentWithoutTx(extReportVO, content, ownerUserId, toUserId);

			// Report IDs are kept across the hand-over, so each ID maps to itself.
			reportReferenceIDMap.put(extReportID, extReportID);
			reportReferenceNameMap.put(extReportID, extReportNewName);
			reportReferenceGroupIDMap.put(extReportID, toUserExtReportGroupID);
			
			reportReferenceGroupNameMap.put(extReportID, toUserExtReportGroupVO.getExtreportGroupFullPath());

			HandOverSource handOverSource = new HandOverSource();
			handOverSource.setOperationId(handOverOperationId);
			handOverSource.setSourceId(extReportHandOverVO.getSourceId());
			handOverSource.setSourceNewName(extReportNewName);
			handOverSource.setSourceOldName(extReportName);
			handOverSource.setSourcePathId(toUserExtReportGroupID);
			handOverSource.setSourcePathName(toUserExtReportGroupVO.getExtreportGroupFullPath());
			extReportHandOverVO.setSourceName(extReportNewName);
			// An empty source type is stored as a single space.
			handOverSource.setSourceType(StringUtils.isEmpty(extReportHandOverVO.getSourceType()) ? " "
					: extReportHandOverVO.getSourceType());
			// The ID of the new hand-over source row links the publish update below to this
			// hand-over.
			String hoSourceId = getHandOverDao().insertHandOverSource(handOverSource);
			
			handOverNameList.add(extReportNewName);
			updatePublishByTagId(extReportHandOverVO, handOverContext, toUserId, hoSourceId);

		}
	}

	/**
	 * Resolves the report's source group to its full path, caching the result in the shared
	 * extReportGroupFullPathMap so later reports from the same group skip the load. It then
	 * creates or reuses the same path for the target user. A null path from the loader is not
	 * cached and is loaded again next time.
	 */
	private ExtReportGroupVO processCategoryWithParent(HandOverVO extReportHandOverVO,
			Map<String, ExtReportGroupVO> extReportGroupVOMap, Map<String, String> extReportGroupFullPathMap,
			String toUserId) throws AbstractQingIntegratedException, SQLException {
		String sourcePathId = extReportHandOverVO.getSourcePathId();
		String groupFullPath = "";
		if (null != extReportGroupFullPathMap.get(sourcePathId)) {
			groupFullPath = extReportGroupFullPathMap.get(sourcePathId);
		} else {
			groupFullPath = getExtReportGroupDao().loadExtReportGroupFullPathById(sourcePathId);				
			extReportGroupFullPathMap.put(sourcePathId, groupFullPath);
		}
		return getExtReportGroupDomain().saveOrUpdateExtReportGroupByFullPathWithoutTx(groupFullPath,
				extReportGroupVOMap, toUserId);
	}

	/**
	 * Normalises the stored book under the report's creator ID rather than the hand-over owner.
	 * Demo data is cleared, then datasets, reports, images and charts are processed in that order,
	 * and the result is packed back. An unreadable book is only logged, leaving the stored content
	 * untouched. The set and list passed to processImage are fresh, and this method does not read
	 * them afterwards.
	 */
	private void processExtReportContent(ExtReportVO extReportVO) throws AbstractQingIntegratedException,
			SQLException, ExtReportManagementException, IOException {
		String extReportID = extReportVO.getExtReportID();
		String ownerUserId = extReportVO.getCreatorId();
		byte[] content = getExtReportContentDao().loadExtReportContent(extReportID);
		if (content != null) {
			Book book = null;
			try {
				book = BookIOUtil.unpack(content);
			} catch (Exception e) {
				LogUtil.error("移交前报表模型修复异常", e);
			}
			if (book != null) {
				book.clearCloudDemoData();
				
				getExtReportManageDomain().processDataset(extReportID, book, ownerUserId);
				getExtReportManageDomain().processReport(extReportID, book, ownerUserId);

				getExtReportManageDomain().processImage(book, extReportID,
						new HashSet<String>(8), new ArrayList<ExtRptReference>(8));
				getExtReportManageDomain().processChart(book, ownerUserId);

				byte[] bookBytes = BookIOUtil.pack(book);
				// The content is rewritten only when packing returned bytes.
				if (bookBytes != null) {
					getExtReportContentDao().saveExtReportConent(extReportID, bookBytes);
				}
			}
		}
	}

	/**
	 * Adds "_" and a counter until the name is unused; for example, "Sales" with
	 * {"Sales","Sales_1"} gives "Sales_2". The counter continues from i.
	 */
	private String getNewName(String oldName, String newName, int i, Set<String> haveNameSet) {
		if (haveNameSet.contains(newName)) {
			i++;
			newName = oldName + "_" + i;
			return getNewName(oldName, newName, i, haveNameSet);
		}
		return newName;
	}

	/**
	 * Like getNewName, but the counter goes before the extension. For example, "logo.png" with
	 * {"logo.png","logo_1.png"} is split into "logo" and ".png", tries "logo_1.png", then returns
	 * "logo_2.png".
	 */
	private String getNewImageName(String oldName, String newName, int i, Set<String> haveNameSet) {
		if (haveNameSet.contains(newName)) {
			int idx = oldName.lastIndexOf('.');
			// 无扩展名时整体作为名称
			if (idx < 0) {
				idx = oldName.length();
			}
			String imageSubName = oldName.substring(0, idx);
			// The suffix keeps its dot. A name starting with a dot, such as ".png", splits at
			// index 0 and yields "_1.png".
			String imageSuffixName = oldName.substring(idx);
			i++;
			newName = imageSubName + "_" + i + imageSuffixName;
			return getNewImageName(oldName, newName, i, haveNameSet);
		}
		return newName;
	}

}
