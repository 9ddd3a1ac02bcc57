// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.dao.ImageLibraryDao.
package com.dornemex.bos.qing.imagelibrary.dao;

import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ResultHandler;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.common.ref.model.PathModel;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.imagelibrary.exception.CategoryDuplicateNameException;
import com.dornemex.bos.qing.imagelibrary.exception.ImageNotFoundException;
import com.dornemex.bos.qing.imagelibrary.imexport.model.Picture;
import com.dornemex.bos.qing.imagelibrary.model.CategoryTypeEnum;
import com.dornemex.bos.qing.imagelibrary.model.ImageCategory;
import com.dornemex.bos.qing.imagelibrary.model.ImageModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// The image library in the platform database: T_QING_IMG_CATEGORY (categories: a tree per user, public ones shared)
// and T_QING_IMG (images); the image bytes are files named by FIMAGEFILENAME in <data folder>/imagelibrary.
public class ImageLibraryDao {
	private static final String CATEGORY_COLUMNS = "FID, FNAME, FPARENTID, FUSERID, FAPPID, FISPUBLIC, FISPRESET, FISGALLERY";
	private static final String IMAGE_COLUMNS = "FID, FCATEGORYID, FIMAGENAME, FIMAGEFILENAME, FTHUMBNAILFILENAME, FWIDTH, "
			+ "FHEIGHT, FUSERID, FISPRESET";

	private final IDBExcuter dbExcuter;

	public ImageLibraryDao(IDBExcuter dbExcuter) {
		this.dbExcuter = dbExcuter;
	}

	public static File imageFile(String imageFileName) {
		if (imageFileName == null || imageFileName.isEmpty() || imageFileName.contains("/")
				|| imageFileName.contains("\\") || imageFileName.contains("..")) {
			return null;
		}
		return new File(new File(FileFactory.getDataDir(), "imagelibrary"), imageFileName);
	}

	public static byte[] readImageFile(String imageFileName) throws IOException {
		File file = imageFile(imageFileName);
		return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	public static void writeImageFile(String imageFileName, byte[] content) throws IOException {
		File file = imageFile(imageFileName);
		if (file == null) {
			throw new IOException("invalid image file name " + imageFileName);
		}
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	// ---- categories

	public List<ImageCategory> loadCategories(String sqlWhere, Object[] params)
			throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT " + CATEGORY_COLUMNS + " FROM T_QING_IMG_CATEGORY WHERE " + sqlWhere + " ORDER BY FNAME",
				params, new ResultHandler<List<ImageCategory>>() {
					@Override
					public List<ImageCategory> handle(ResultSet rs) throws SQLException {
						List<ImageCategory> list = new ArrayList<>();
						while (rs.next()) {
							ImageCategory category = new ImageCategory(rs.getString("FID"), rs.getString("FNAME"),
									"1".equals(rs.getString("FISPUBLIC")));
							category.setParentId(rs.getString("FPARENTID"));
							category.setUserId(rs.getString("FUSERID"));
							category.setAppId(rs.getString("FAPPID"));
							category.setPreset("1".equals(rs.getString("FISPRESET")));
							category.setGallery("1".equals(rs.getString("FISGALLERY")));
							list.add(category);
						}
						return list;
					}
				});
	}

	public ImageCategory getCategoryByFid(String categoryId) throws AbstractQingIntegratedException, SQLException {
		List<ImageCategory> list = loadCategories("FID = ?", new Object[] { categoryId });
		return list.isEmpty() ? null : list.get(0);
	}

	// The names from the root category down to this one, joined with '/'.
	public String getFullCategoryNameById(String categoryId) throws AbstractQingIntegratedException, SQLException {
		StringBuilder fullName = new StringBuilder();
		String id = categoryId;
		int depth = 0;
		while (id != null && depth++ < 64) {
			ImageCategory category = getCategoryByFid(id);
			if (category == null) {
				break;
			}
			fullName.insert(0, fullName.length() == 0 ? category.getName() : category.getName() + "/");
			id = category.getParentId();
		}
		return fullName.toString();
	}

	public ImageCategory getCategoryByNameAndParentId(CategoryTypeEnum categoryType, String name, String userId,
			String parentId) throws AbstractQingIntegratedException, SQLException {
		List<ImageCategory> list = parentId == null
				? loadCategories("FNAME = ? AND FPARENTID IS NULL", new Object[] { name })
				: loadCategories("FNAME = ? AND FPARENTID = ?", new Object[] { name, parentId });
		for (ImageCategory category : list) {
			boolean typeMatches = categoryType == null || (category.isPublic() == categoryType.isPublic()
					&& category.isGallery() == categoryType.isGallery());
			boolean ownerMatches = category.isPublic() || userId == null || userId.equals(category.getUserId());
			if (typeMatches && ownerMatches) {
				return category;
			}
		}
		return null;
	}

	// Saves a new category for the user (or renames an existing one); a sibling of the same name is refused.
	public String saveOrUpdateCategory(String userId, ImageCategory category)
			throws AbstractQingIntegratedException, SQLException, CategoryDuplicateNameException {
		ImageCategory sameName = getCategoryByNameAndParentId(category.getCategoryTypeEnum(), category.getName(),
				userId, category.getParentId());
		if (sameName != null && !sameName.getId().equals(category.getId())) {
			throw new CategoryDuplicateNameException("the category " + category.getName() + " exists already");
		}
		if (category.getId() != null && getCategoryByFid(category.getId()) != null) {
			dbExcuter.execute("UPDATE T_QING_IMG_CATEGORY SET FNAME = ?, FPARENTID = ? WHERE FID = ?",
					new Object[] { category.getName(), category.getParentId(), category.getId() });
			return category.getId();
		}
		String id = category.getId() == null ? dbExcuter.genStringId("T_QING_IMG_CATEGORY") : category.getId();
		dbExcuter.execute("INSERT INTO T_QING_IMG_CATEGORY (" + CATEGORY_COLUMNS + ", FCREATETIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { id, category.getName(), category.getParentId(), userId, category.getAppId(),
					flag(category.isPublic()), flag(category.isPreset()), flag(category.isGallery()),
					new Timestamp(System.currentTimeMillis()) });
		category.setId(id);
		return id;
	}

	public void deleteCategories(List<String> categoryIds) throws AbstractQingIntegratedException, SQLException {
		for (String categoryId : categoryIds) {
			dbExcuter.execute("DELETE FROM T_QING_IMG_CATEGORY WHERE FID = ?", new Object[] { categoryId });
		}
	}

	// Deletes a gallery category, and its gallery parents, that no longer hold images or categories.
	public void deleteNoImageGalleryCategory(String categoryId) throws AbstractQingIntegratedException, SQLException {
		String id = categoryId;
		while (id != null) {
			ImageCategory category = getCategoryByFid(id);
			if (category == null || !category.isGallery() || !getAllImageByCategoryId(id).isEmpty()
					|| !loadCategories("FPARENTID = ?", new Object[] { id }).isEmpty()) {
				return;
			}
			dbExcuter.execute("DELETE FROM T_QING_IMG_CATEGORY WHERE FID = ?", new Object[] { id });
			id = category.getParentId();
		}
	}

	// ---- images

	private List<ImageModel> loadImages(String sqlWhere, Object[] params)
			throws AbstractQingIntegratedException, SQLException {
		return dbExcuter.query("SELECT " + IMAGE_COLUMNS + " FROM T_QING_IMG WHERE " + sqlWhere + " ORDER BY FIMAGENAME", params,
				new ResultHandler<List<ImageModel>>() {
					@Override
					public List<ImageModel> handle(ResultSet rs) throws SQLException {
						List<ImageModel> list = new ArrayList<>();
						while (rs.next()) {
							ImageModel image = new ImageModel();
							image.setId(rs.getString("FID"));
							image.setCategoryId(rs.getString("FCATEGORYID"));
							image.setImageName(rs.getString("FIMAGENAME"));
							image.setImageFileName(rs.getString("FIMAGEFILENAME"));
							image.setThumbnailFileName(rs.getString("FTHUMBNAILFILENAME"));
							image.setImageWidth(rs.getInt("FWIDTH"));
							image.setImageHeight(rs.getInt("FHEIGHT"));
							image.setUserId(rs.getString("FUSERID"));
							image.setPreset("1".equals(rs.getString("FISPRESET")));
							list.add(image);
						}
						return list;
					}
				});
	}

	public List<ImageModel> getAllImageByCategoryId(String categoryId)
			throws AbstractQingIntegratedException, SQLException {
		return loadImages("FCATEGORYID = ?", new Object[] { categoryId });
	}

	public ImageModel getImageModelByImageFileName(String imageFileName)
			throws AbstractQingIntegratedException, SQLException {
		List<ImageModel> list = loadImages("FIMAGEFILENAME = ?", new Object[] { imageFileName });
		return list.isEmpty() ? null : list.get(0);
	}

	public ImageModel getImageByCategoryIdAndName(String imageName, String categoryId)
			throws AbstractQingIntegratedException, SQLException {
		List<ImageModel> list = loadImages("FIMAGENAME = ? AND FCATEGORYID = ?", new Object[] { imageName, categoryId });
		return list.isEmpty() ? null : list.get(0);
	}

	// The image exists and the user may see it (it is the user's, public or, if asked, preset).
	public void checkImageExist(String imageId, boolean allowPreset, String userId)
			throws AbstractQingIntegratedException, SQLException, ImageNotFoundException {
		List<ImageModel> list = loadImages("FID = ?", new Object[] { imageId });
		if (list.isEmpty()) {
			throw new ImageNotFoundException("the image " + imageId + " does not exist");
		}
		ImageModel image = list.get(0);
		if (image.isPreset() && allowPreset) {
			return;
		}
		ImageCategory category = getCategoryByFid(image.getCategoryId());
		if (category == null) {
			throw new ImageNotFoundException("the category of the image " + imageId + " does not exist");
		}
		if (!category.isPublic() && userId != null && !userId.equals(image.getUserId())) {
			throw new ImageNotFoundException("the image " + imageId + " is not the user's");
		}
	}

	public void insertImage(ImageModel image) throws AbstractQingIntegratedException, SQLException {
		if (image.getId() == null) {
			image.setId(dbExcuter.genStringId("T_QING_IMG"));
		}
		dbExcuter.execute("INSERT INTO T_QING_IMG (" + IMAGE_COLUMNS + ", FCREATETIME) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { image.getId(), image.getCategoryId(), image.getImageName(), image.getImageFileName(),
					image.getThumbnailFileName(), image.getImageWidth(), image.getImageHeight(), image.getUserId(),
					flag(image.isPreset()), new Timestamp(System.currentTimeMillis()) });
	}

	public void updateImageUserIdByImageFileName(String imageFileName, String categoryId, String imageName,
			String userId) throws AbstractQingIntegratedException, SQLException {
		dbExcuter.execute("UPDATE T_QING_IMG SET FCATEGORYID = ?, FIMAGENAME = ?, FUSERID = ? WHERE FIMAGEFILENAME = ?",
				new Object[] { categoryId, imageName, userId, imageFileName });
	}

	// Name, category path and name space ("public" or "private") of the image stored under this file name.
	public PathModel getPathModel(String imageFileName) throws AbstractQingIntegratedException, SQLException {
		ImageModel image = getImageModelByImageFileName(imageFileName);
		if (image == null) {
			return null;
		}
		ImageCategory category = getCategoryByFid(image.getCategoryId());
		PathModel pathModel = new PathModel();
		pathModel.setName(image.getImageName());
		pathModel.setGroupName(getFullCategoryNameById(image.getCategoryId()));
		pathModel.setNameSpace(category != null && category.isPublic() ? "public" : "private");
		return pathModel;
	}

	// The images stored under these file names, with what an export package needs of them.
	public List<Picture> getImagesAndIsPublicByFileNames(Collection<String> imageFileNames)
			throws AbstractQingIntegratedException, SQLException {
		List<Picture> pictures = new ArrayList<>(imageFileNames.size());
		for (String imageFileName : imageFileNames) {
			ImageModel image = getImageModelByImageFileName(imageFileName);
			if (image == null) {
				continue;
			}
			ImageCategory category = getCategoryByFid(image.getCategoryId());
			Picture picture = new Picture();
			picture.setId(image.getImageFileName());
			picture.setName(image.getImageName());
			picture.setWidth(image.getImageWidth());
			picture.setHeight(image.getImageHeight());
			picture.setCategoryName(getFullCategoryNameById(image.getCategoryId()));
			picture.setPublic(category != null && category.isPublic());
			picture.setGallery(category != null && category.isGallery());
			pictures.add(picture);
		}
		return pictures;
	}

	private static String flag(boolean value) {
		return value ? "1" : "0";
	}
}
