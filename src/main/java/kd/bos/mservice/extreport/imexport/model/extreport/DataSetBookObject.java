/*
 * Moves the file behind a data set's model between an export package's XML and its zip. fromXml
 * takes the name from the Model element's file attribute, and toXml writes a name built from the
 * data set ID. exportFile copies the temporary export file named by bookFileName into the zip
 * under that same built name, so the XML entry and the zip entry agree. endCleanFiles deletes that
 * temporary file, so it belongs after exportFile.
 */
package kd.bos.mservice.extreport.imexport.model.extreport;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileVisitor;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.bos.qing.util.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.mservice.extreport.imexport.util.ImExportUtil;

public class DataSetBookObject {
	
	/**
	 * Name of the file in temporary EXPORT storage; both exportFile and endCleanFiles act on the
	 * file it names.
	 */
	private String bookFileName;
	
	public String getBookFileName() {
		return bookFileName;
	}

	public void setBookFileName(String bookFileName) {
		this.bookFileName = bookFileName;
	}

	public void fromXml(IXmlElement bookElement, String type, String version) {
		
		// Only the Model child's file attribute is kept, so the Book element is expected to
		// contain a Model child.
		IXmlElement modelElement = bookElement.getChild("Model");
		bookFileName = modelElement.getAttribute("file");
	}
	
	public IXmlElement toXml(String dataSetID) {
		
		IXmlElement bookElement = XmlUtil.createNode("Book");
		IXmlElement modelElement = XmlUtil.createNode("Model");
		modelElement.setAttribute("file", getBookFileName(dataSetID));
		bookElement.addChild(modelElement);
		return bookElement;
	}
	
	/**
	 * For the ID "ds1" this yields "ds1.kdsql", the name used both in the XML and in the zip.
	 */
	private String getBookFileName(String dataSetID) {
		return dataSetID + ".kdsql";
	}
	
	public void endCleanFiles() {
		ImExportUtil.deleteFile(bookFileName, QingTempFileType.EXPORT);
	}

	public void exportFile(String dataSetID, 
							ZipOutputStream zos) 
								throws IOException {
		
		// The path is "model", the platform separator, then a name such as ds1.kdsql, the same
		// name toXml writes.
		String boxFilePath = "model" + File.separator + getBookFileName(dataSetID);
		
		InputStream inputStream = null;
		try {
			IQingFileVisitor file = FileFactory.newFileVisitor(QingTempFileType.EXPORT, bookFileName);
			// If the temporary file is missing, no zip entry is written and no error is raised.
			if (file.exists()) {
				inputStream = file.getInputStream();
				zos.putNextEntry(new ZipEntry(boxFilePath));
				
				IOUtil.copy(inputStream, zos);
				zos.flush();
			}
		} finally {
			// The stream is opened only inside the if, so it may still be null here.
			if(inputStream!= null) {
				CloseUtil.close(inputStream);
			}
		}
	}
}
