// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.domian.PictureImExportDomain.
package com.dornemex.bos.qing.imagelibrary.domian;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.imagelibrary.dao.ImageLibraryDao;
import com.dornemex.bos.qing.imagelibrary.exception.CategoryDuplicateNameException;
import com.dornemex.bos.qing.imagelibrary.imexport.model.Picture;
import com.dornemex.bos.qing.imagelibrary.model.CategoryTypeEnum;
import com.dornemex.bos.qing.imagelibrary.model.ImageCategory;
import com.dornemex.bos.qing.imagelibrary.model.ImageModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Imports the pictures of a package into the current user's image library.
public class PictureImExportDomain {
	private static final int STRATEGY_IGNORE = 0;
	private static final int STRATEGY_OVERWRITE = 1;

	private final QingContext qingContext;
	private final IDBExcuter dbExcuter;

	public PictureImExportDomain(QingContext qingContext, ITransactionManagement tx, IDBExcuter dbExcuter) {
		this.qingContext = qingContext;
		this.dbExcuter = dbExcuter;
	}

	// importFileNameMap: package entry name -> uploaded temp file; strategy for an image of the same name in the same
	// category: 0 use the existing one, 1 overwrite it, 2 import under a new name. newImageFileNameMap receives
	// old image file name -> image file name in this library.
	public void doImportAtOnceWithoutTx(List<Picture> pictures, Map<String, String> importFileNameMap, int strategy,
			Map<String, String> newImageFileNameMap, boolean isPreset, String appId)
			throws AbstractQingIntegratedException, SQLException, IOException {
		ImageLibraryDao dao = new ImageLibraryDao(dbExcuter);
		String userId = qingContext.getUserId();
		for (Picture picture : pictures) {
			String tempFileName = importFileNameMap.get(picture.getId());
			byte[] content;
			try {
				content = tempFileName == null ? null : FileFactory.getFileContent(QingTempFileType.UPLOAD, tempFileName);
			} catch (FileNotFoundException e) {
				content = null;
			}
			if (content == null) {
				continue;
			}
			String categoryId = ensureCategoryPath(dao, picture, userId, isPreset, appId);
			String imageName = picture.getName() == null ? picture.getId() : picture.getName();
			ImageModel existing = dao.getImageByCategoryIdAndName(imageName, categoryId);
			if (existing != null && strategy == STRATEGY_IGNORE) {
				newImageFileNameMap.put(picture.getId(), existing.getImageFileName());
				continue;
			}
			if (existing != null && strategy == STRATEGY_OVERWRITE) {
				ImageLibraryDao.writeImageFile(existing.getImageFileName(), content);
				newImageFileNameMap.put(picture.getId(), existing.getImageFileName());
				continue;
			}
			if (existing != null) {
				imageName = newName(dao, imageName, categoryId);
			}
			String id = picture.getId();
			int dot = id.lastIndexOf('.');
			String imageFileName = dbExcuter.genUUID() + (dot >= 0 ? id.substring(dot) : "");
			ImageLibraryDao.writeImageFile(imageFileName, content);
			ImageModel image = new ImageModel();
			image.setCategoryId(categoryId);
			image.setImageName(imageName);
			image.setImageFileName(imageFileName);
			image.setImageWidth(picture.getWidth());
			image.setImageHeight(picture.getHeight());
			image.setUserId(userId);
			image.setPreset(isPreset);
			dao.insertImage(image);
			newImageFileNameMap.put(picture.getId(), imageFileName);
		}
	}

	private static String ensureCategoryPath(ImageLibraryDao dao, Picture picture, String userId, boolean isPreset,
			String appId) throws AbstractQingIntegratedException, SQLException {
		String path = picture.getCategoryName() == null || picture.getCategoryName().isEmpty() ? "import"
				: picture.getCategoryName();
		CategoryTypeEnum type = CategoryTypeEnum.of(isPreset, picture.isPublic(), picture.isGallery());
		String parentId = null;
		for (String name : path.split("/")) {
			if (name.isEmpty()) {
				continue;
			}
			ImageCategory category = dao.getCategoryByNameAndParentId(type, name, userId, parentId);
			if (category == null) {
				category = new ImageCategory(null, name, picture.isPublic());
				category.setParentId(parentId);
				category.setPreset(isPreset);
				category.setGallery(picture.isGallery());
				category.setAppId(appId);
				try {
					dao.saveOrUpdateCategory(userId, category);
				} catch (CategoryDuplicateNameException e) {
					category = dao.getCategoryByNameAndParentId(null, name, userId, parentId);
				}
			}
			parentId = category.getId();
		}
		return parentId;
	}

	private static String newName(ImageLibraryDao dao, String imageName, String categoryId)
			throws AbstractQingIntegratedException, SQLException {
		Set<String> names = new HashSet<>();
		for (ImageModel image : dao.getAllImageByCategoryId(categoryId)) {
			names.add(image.getImageName());
		}
		int dot = imageName.lastIndexOf('.');
		String base = dot < 0 ? imageName : imageName.substring(0, dot);
		String suffix = dot < 0 ? "" : imageName.substring(dot);
		String candidate = imageName;
		for (int i = 1; names.contains(candidate); i++) {
			candidate = base + "_" + i + suffix;
		}
		return candidate;
	}
}
