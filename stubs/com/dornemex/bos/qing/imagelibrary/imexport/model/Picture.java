// Stand-in for the platform's class com.dornemex.bos.qing.imagelibrary.imexport.model.Picture.
package com.dornemex.bos.qing.imagelibrary.imexport.model;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.imagelibrary.dao.ImageLibraryDao;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// An image of an export package: described in the package's meta XML, its bytes in the entry "picture/<id>"
// (the id is the image's file name in the library).
public class Picture {
	private String id;
	private String name;
	private String categoryName;
	private boolean isPublic;
	private boolean isGallery;
	private int width;
	private int height;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public boolean isGallery() {
		return isGallery;
	}

	public void setGallery(boolean isGallery) {
		this.isGallery = isGallery;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public IXmlElement toXml() {
		IXmlElement element = XmlUtil.createNode("Picture");
		element.setAttribute("id", id);
		element.setAttribute("name", name);
		element.setAttribute("category", categoryName);
		element.setAttribute("public", String.valueOf(isPublic));
		element.setAttribute("gallery", String.valueOf(isGallery));
		element.setAttribute("width", String.valueOf(width));
		element.setAttribute("height", String.valueOf(height));
		return element;
	}

	public void fromXml(IXmlElement element, String type, String version) {
		id = element.getAttribute("id");
		name = element.getAttribute("name");
		categoryName = element.getAttribute("category");
		isPublic = Boolean.parseBoolean(element.getAttribute("public"));
		isGallery = Boolean.parseBoolean(element.getAttribute("gallery"));
		width = parseInt(element.getAttribute("width"));
		height = parseInt(element.getAttribute("height"));
	}

	public void exportFile(ZipOutputStream zos) throws IOException {
		byte[] content = ImageLibraryDao.readImageFile(id);
		if (content == null) {
			return;
		}
		zos.putNextEntry(new ZipEntry("picture/" + id));
		zos.write(content);
		zos.closeEntry();
	}

	private static int parseInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
