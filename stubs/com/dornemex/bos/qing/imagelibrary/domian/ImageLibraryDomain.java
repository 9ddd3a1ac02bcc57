// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.domian.ImageLibraryDomain.
package com.dornemex.bos.qing.imagelibrary.domian;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.imagelibrary.dao.ImageLibraryDao;
import com.dornemex.bos.qing.imagelibrary.exception.ImageNotFoundException;
import com.dornemex.bos.qing.imagelibrary.exception.QingImglibException;
import com.dornemex.bos.qing.imagelibrary.model.ImageCategory;
import com.dornemex.bos.qing.imagelibrary.model.ImageModel;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageLibraryDomain {
	protected IDBExcuter dbExcuter;
	protected ITransactionManagement tx;
	protected QingContext qingContext;
	private ImageLibraryDao dao;

	public void setDbExcuter(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
		this.dao = null;
	}

	public void setTx(ITransactionManagement tx) {
		this.tx = tx;
	}

	public void setQingContext(QingContext qingContext) {
		this.qingContext = qingContext;
	}

	protected ImageLibraryDao getImageLibraryDao() {
		if (dao == null) {
			dao = new ImageLibraryDao(dbExcuter);
		}
		return dao;
	}

	// The categories the user sees in the app (public ones, preset ones and the user's own), as trees of the
	// top-level categories.
	public List<ImageCategory> getAllCategory(String userId, String appId) throws QingImglibException {
		List<ImageCategory> all;
		try {
			all = getImageLibraryDao().loadCategories("(FISPUBLIC = '1' OR FISPRESET = '1' OR FUSERID = ?) "
					+ "AND (FAPPID IS NULL OR FAPPID = ?)", new Object[] { userId, appId });
		} catch (AbstractQingIntegratedException | SQLException e) {
			throw new QingImglibException(e.getMessage(), e);
		}
		Map<String, ImageCategory> byId = new LinkedHashMap<>();
		for (ImageCategory category : all) {
			byId.put(category.getId(), category);
		}
		List<ImageCategory> roots = new ArrayList<>();
		for (ImageCategory category : all) {
			ImageCategory parent = category.getParentId() == null ? null : byId.get(category.getParentId());
			if (parent == null) {
				roots.add(category);
			} else {
				parent.getChildren().add(category);
			}
		}
		return roots;
	}

	// The images of a category (isPreset says whether it is a preset category; its images are those in it).
	public List<ImageModel> getAllImageOfCategory(String categoryId, boolean isPreset)
			throws AbstractQingIntegratedException, SQLException {
		return getImageLibraryDao().getAllImageByCategoryId(categoryId);
	}

	public byte[] loadImage(String imageFileName) throws ImageNotFoundException, IOException {
		byte[] content = ImageLibraryDao.readImageFile(imageFileName);
		if (content == null) {
			throw new ImageNotFoundException("the image file " + imageFileName + " does not exist");
		}
		return content;
	}

	// A full path names the image by its name space, its category path and its name ("<name space>:<category>/
	// <image>" or "<name space>/<category>/<image>"); returns the file name of that image, or null.
	public String getImageFileNameByFullPath(String imageFullPath) throws AbstractQingIntegratedException, SQLException {
		if (imageFullPath == null || imageFullPath.isEmpty()) {
			return null;
		}
		String path = imageFullPath;
		int colon = path.indexOf(':');
		if (colon >= 0 && path.lastIndexOf('/', colon) < 0) {
			path = path.substring(colon + 1);
		}
		String fileName = findImage(path);
		if (fileName == null) {
			int slash = path.indexOf('/');
			String first = slash < 0 ? "" : path.substring(0, slash).toLowerCase();
			if ("public".equals(first) || "private".equals(first) || "preset".equals(first)) {
				fileName = findImage(path.substring(slash + 1));
			}
		}
		return fileName;
	}

	private String findImage(String path) throws AbstractQingIntegratedException, SQLException {
		int slash = path.lastIndexOf('/');
		if (slash <= 0) {
			return null;
		}
		String imageName = path.substring(slash + 1);
		String parentId = null;
		String userId = qingContext == null ? null : qingContext.getUserId();
		for (String categoryName : path.substring(0, slash).split("/")) {
			ImageCategory category = getImageLibraryDao().getCategoryByNameAndParentId(null, categoryName, userId, parentId);
			if (category == null) {
				return null;
			}
			parentId = category.getId();
		}
		ImageModel image = getImageLibraryDao().getImageByCategoryIdAndName(imageName, parentId);
		return image == null ? null : image.getImageFileName();
	}
}
