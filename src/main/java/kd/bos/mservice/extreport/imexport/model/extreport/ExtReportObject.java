/*
 * Maps one external report between an ExtReport XML element and an ImExportExtReportVO. It also
 * holds the report's ExtRptReference list and an optional ExtReportBookObject for the book file.
 * fromXml builds a fresh VO, a reference list from the Refs children and a book object from the
 * Book child. toXml writes the same data back in the order attributes, Desc, Refs, Book.
 * exportFile and endCleanFiles pass the VO's ID and the work to the book object, and do nothing
 * when there is none. The VO must be set before toXml, and before exportFile when a book exists.
 */
package kd.bos.mservice.extreport.imexport.model.extreport;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipOutputStream;

import kd.bos.mservice.extreport.imexport.model.ImExportExtReportVO;
import kd.bos.mservice.extreport.imexport.model.ref.ExtRptReference;
import kd.bos.mservice.extreport.manage.model.ExtRptTypeEnum;

public class ExtReportObject {
	
	private ExtReportBookObject bookObject;
	private ImExportExtReportVO imExportExtReportVO;
	
	/**
	 * Null until fromXml finds a Refs element or a caller sets it; toXml treats a null list and an
	 * empty list alike.
	 */
	private List<ExtRptReference> references;
	
	public ImExportExtReportVO getImExportExtReportVO() {
		return imExportExtReportVO;
	}

	public void setImExportExtReportVO(ImExportExtReportVO imExportExtReportVO) {
		this.imExportExtReportVO = imExportExtReportVO;
	}

	public ExtReportBookObject getBookObject() {
		return bookObject;
	}

	public void setBookObject(ExtReportBookObject bookObject) {
		this.bookObject = bookObject;
	}

	public List<ExtRptReference> getReferences() {
		return references;
	}

	public void setReferences(List<ExtRptReference> references) {
		this.references = references;
	}

	public void fromXml(IXmlElement extReportObjElement, String type, String version) {
		
		imExportExtReportVO = new ImExportExtReportVO();
		
		imExportExtReportVO.setExtreportGroupName(extReportObjElement.getAttribute("category"));
		imExportExtReportVO.setExtreportID(extReportObjElement.getAttribute("id"));
		imExportExtReportVO.setExtreportName(extReportObjElement.getAttribute("name"));
		// Unlike the data set mapping, the type attribute always goes into the template type, even
		// when it is absent.
		imExportExtReportVO.setTemplateType(extReportObjElement.getAttribute("type"));
		// The report kind is fixed to EXT_REPORT rather than read from the XML.
		imExportExtReportVO.setExtRptType(ExtRptTypeEnum.EXT_REPORT.getType());
		
		String relativeIdsStr = extReportObjElement.getAttribute("relativeIds");
		// A blank or absent attribute leaves the list unset; "a,b" yields the fixed-size list [a,
		// b].
		if(StringUtils.isNotBlank(relativeIdsStr)) {
			List<String> relativeIds = Arrays.<String>asList(StringUtils.split(relativeIdsStr, ','));
			imExportExtReportVO.setRelativeIds(relativeIds);
		}
		
		String outLinkIdsStr = extReportObjElement.getAttribute("outLinkIds");
		if(StringUtils.isNotBlank(outLinkIdsStr)) {
			List<String> outLinkIds = Arrays.<String>asList(StringUtils.split(outLinkIdsStr, ','));
			imExportExtReportVO.setOutLinkIds(outLinkIds);
		}
		
		// An absent Desc leaves the description unset, and toXml then writes no Desc element.
		IXmlElement descElement = extReportObjElement.getChild("Desc");
		if(descElement != null) {
			imExportExtReportVO.setDescription(descElement.getText().trim());
		}
		
		IXmlElement refsElement = extReportObjElement.getChild("Refs");
		if(refsElement != null) {
			// A Refs element with no children still yields an empty list, and toXml then leaves
			// Refs out.
			references = new ArrayList<ExtRptReference>(8);
			List<IXmlElement> refsElements = refsElement.getChildren();
			ExtRptReference reference;
			// Each child element becomes one reference, kept in document order; the reference's
			// own fromXml decides which parts it reads.
			for(IXmlElement element : refsElements) {
				reference = new ExtRptReference();
				reference.fromXml(element);
				references.add(reference);
			}
		}
		
		IXmlElement bookElement = extReportObjElement.getChild("Book");
		if(bookElement != null) {
			bookObject = new ExtReportBookObject();
			bookObject.fromXml(bookElement, type, version);
		}
	}

	public IXmlElement toXml() {
		String extReportID = imExportExtReportVO.getExtreportID();
		
		IXmlElement extReportElement = XmlUtil.createNode("ExtReport");
		
		extReportElement.setAttribute("id", extReportID);
		extReportElement.setAttribute("name", imExportExtReportVO.getExtreportName());
		extReportElement.setAttribute("category", imExportExtReportVO.getExtreportGroupName());
		extReportElement.setAttribute("type", imExportExtReportVO.getTemplateType());
		
		List<String> relativeIds = imExportExtReportVO.getRelativeIds();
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
		
		if(references != null && !references.isEmpty()) {
			IXmlElement refsElement = XmlUtil.createNode("Refs");
			
			// References are written in list order, so a read followed by a write keeps their
			// order.
			for(ExtRptReference reference : references) {
				refsElement.addChild(reference.toXml());
			}
			
			extReportElement.addChild(refsElement);
		}
		
		if(bookObject != null) {
			// The Book element names the file as the ID plus .kds, matching the zip entry that
			// exportFile writes.
			extReportElement.addChild(bookObject.toXml(extReportID));
		}
		
		return extReportElement;
	}

	public void exportFile(ZipOutputStream zos) throws IOException {
		if(bookObject != null) {
			// The ID is read only when a book exists, so without a book the VO may be null here.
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
