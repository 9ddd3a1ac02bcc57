/*
 * Moves a report's book file between an export package's XML and its zip. Like the data set
 * version, it reads the name from the Model element's file attribute and writes a name built from
 * the ID, here with the .kds suffix. exportFile does not copy the temporary file as it is. Instead
 * it reads the whole file into memory, unpacks it into a Book, and writes that Book into the zip
 * entry through BookToKds. endCleanFiles then deletes the temporary file named by bookFileName.
 */
package kd.bos.mservice.extreport.imexport.model.extreport;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFileVisitor;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.bos.qing.util.CloseUtil;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.io.kds.BookToKds;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.util.KDSDataOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.mservice.extreport.imexport.util.ImExportUtil;

public class ExtReportBookObject {
	
	/**
	 * Name of the file in temporary EXPORT storage; exportFile reads it and endCleanFiles deletes
	 * it.
	 */
	private String bookFileName;
	
	public String getBookFileName() {
		return bookFileName;
	}

	public void setBookFileName(String bookFileName) {
		this.bookFileName = bookFileName;
	}

	public void fromXml(IXmlElement bookElement, String type, String version) {
		
		IXmlElement modelElement = bookElement.getChild("Model");
		bookFileName = modelElement.getAttribute("file");
	}
	
	public IXmlElement toXml(String extReportID) {
		
		IXmlElement bookElement = XmlUtil.createNode("Book");
		IXmlElement modelElement = XmlUtil.createNode("Model");
		modelElement.setAttribute("file", getBookFileName(extReportID));
		bookElement.addChild(modelElement);
		return bookElement;
	}
	
	/**
	 * For the ID "r1" this yields "r1.kds", used both in toXml and as the zip entry name.
	 */
	private String getBookFileName(String extReportID) {
		return extReportID + ".kds";
	}
	
	public void endCleanFiles() {
		ImExportUtil.deleteFile(bookFileName, QingTempFileType.EXPORT);
	}

	public void exportFile(String extReportID, ZipOutputStream zos) throws IOException {

		String boxFilePath = "model" + File.separator + getBookFileName(extReportID);
		
		InputStream is = null;
		try {
			IQingFileVisitor file = FileFactory.newFileVisitor(QingTempFileType.EXPORT, bookFileName);
			if (file.exists()) {
				zos.putNextEntry(new ZipEntry(boxFilePath));
				is = file.getInputStream();
				// The whole file is held as bytes because unpack takes a byte array.
				byte[] content = ImExportUtil.parseInputStream2Bytes(is);
		        Book book;
		        try {
		            book = BookIOUtil.unpack(content);
		        } 
		        catch (Exception e) {
		            throw new IOException("unpack book failed", e);
		        }
			    BookToKds btk = new BookToKds();
			    // The wrapper writes into the entry opened above and is not closed here; only zos
			    // is flushed afterwards.
			    KDSDataOutputStream dataOutputStream = new KDSDataOutputStream(zos);
			    btk.export(book, dataOutputStream);
			    zos.flush();
			}
		} finally {
			CloseUtil.close(is);
		}
	}
}
