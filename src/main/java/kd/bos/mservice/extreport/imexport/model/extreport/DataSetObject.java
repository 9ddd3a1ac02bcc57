/*
 * Maps one data set between a DataSet XML element and an ImExportExtReportVO, with an optional
 * DataSetBookObject for its model file. fromXml fills a new VO from attributes and child elements,
 * and builds the book object when a Book child exists. toXml writes the same fields back and asks
 * the book for its Book element, using the VO's ID. exportFile and endCleanFiles pass that ID and
 * the work on to the book, and do nothing without one. The VO must be set before toXml, and before
 * exportFile when a book exists.
 */
package kd.bos.mservice.extreport.imexport.model.extreport;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipOutputStream;

import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

public class DataSetObject {
	
	private ImExportExtReportVO imExportExtReportVO;
	private DataSetBookObject bookObject;
	
	public DataSetBookObject getBookObject() {
		return bookObject;
	}

	public void setBookObject(DataSetBookObject bookObject) {
		this.bookObject = bookObject;
	}

	public ImExportExtReportVO getImExportExtReportVO() {
		return imExportExtReportVO;
	}

	public void setImExportExtReportVO(ImExportExtReportVO imExportExtReportVO) {
		this.imExportExtReportVO = imExportExtReportVO;
	}

	public void fromXml(IXmlElement extReportObjElement, String type, String version) {
		
		// Each call replaces the VO, so values from an earlier call are not merged in.
		imExportExtReportVO = new ImExportExtReportVO();
		
		imExportExtReportVO.setExtreportGroupName(extReportObjElement.getAttribute("category"));
		imExportExtReportVO.setExtreportID(extReportObjElement.getAttribute("id"));
		imExportExtReportVO.setExtreportName(extReportObjElement.getAttribute("name"));
		// The report kind is fixed to DATA_SET rather than read from the XML.
		imExportExtReportVO.setExtRptType(ExtRptTypeEnum.DATA_SET.getType());
		String dataSetType = extReportObjElement.getAttribute("type");
		// A missing type attribute leaves whatever data set type the new VO starts with.
		if(dataSetType != null) {
			imExportExtReportVO.setDataSetType(dataSetType);
		}
		
		String relativeIdsStr = extReportObjElement.getAttribute("relativeIds");
		// A blank or absent attribute leaves the list unset; "a,b" becomes the list [a, b], which
		// Arrays.asList makes fixed-size, so callers cannot add to it.
		if(StringUtils.isNotBlank(relativeIdsStr)) {
			List<String> relativeIds = Arrays.<String>asList(StringUtils.split(relativeIdsStr, ','));
			imExportExtReportVO.setRelativeIds(relativeIds);
		}
		
		String outLinkIdsStr = extReportObjElement.getAttribute("outLinkIds");
		if(StringUtils.isNotBlank(outLinkIdsStr)) {
			List<String> outLinkIds = Arrays.<String>asList(StringUtils.split(outLinkIdsStr, ','));
			imExportExtReportVO.setOutLinkIds(outLinkIds);
		}
		
		IXmlElement descElement = extReportObjElement.getChild("Desc");
		if(descElement != null) {
			// The Desc text is trimmed here; toXml writes it back as CDATA.
			imExportExtReportVO.setDescription(descElement.getText().trim());
		}
		
		IXmlElement bookElement = extReportObjElement.getChild("Book");
		if(bookElement != null) {
			bookObject = new DataSetBookObject();
			bookObject.fromXml(bookElement, type, version);
		}
	}

	public IXmlElement toXml() {
		String extReportID = imExportExtReportVO.getExtreportID();
		
		IXmlElement extReportElement = XmlUtil.createNode("DataSet");
		
		extReportElement.setAttribute("id", extReportID);
		extReportElement.setAttribute("name", imExportExtReportVO.getExtreportName());
		extReportElement.setAttribute("category", imExportExtReportVO.getExtreportGroupName());
		extReportElement.setAttribute("type", imExportExtReportVO.getDataSetType());
		
		List<String> relativeIds = imExportExtReportVO.getRelativeIds();
		// A null or empty list writes no attribute, which fromXml then reads back as unset.
		if(relativeIds != null && !relativeIds.isEmpty()) {
			extReportElement.setAttribute("relativeIds", StringUtils.join(relativeIds, ','));
		}
		
		List<String> outLinkIds = imExportExtReportVO.getOutLinkIds();
		if(outLinkIds != null && !outLinkIds.isEmpty()) {
			extReportElement.setAttribute("outLinkIds", StringUtils.join(outLinkIds, ','));
		}
		
		if(StringUtils.isNotBlank(imExportExtReportVO.getDescription())) {
			IXmlElement descElement = XmlUtil.createNode("Desc");
			descElement.addCData(imExportExtReportVO.getDescription());
			extReportElement.addChild(descElement);
		}
		
		if(bookObject != null) {
			// The book's file name is rebuilt from the report ID here, not taken from the book's
			// bookFileName.
			extReportElement.addChild(bookObject.toXml(extReportID));
		}
		
		return extReportElement;
	}

	public void exportFile(ZipOutputStream zos) throws IOException {
		if(bookObject != null) {
			// The ID is read only when a book exists, so a null VO causes no problem here when
			// there is no book.
			String extReportID = imExportExtReportVO.getExtreportID();
			bookObject.exportFile(extReportID, zos);
		}
	}

	public void endCleanFiles() {
		if(bookObject != null) {
			bookObject.endCleanFiles();
		}
	}
}
