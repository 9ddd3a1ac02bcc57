/*
 * Describes what an import or export zip package holds and moves it between memory and the zip. On
 * export, exportToZip first writes a package-meta.xml entry built by toXml, which is a Meta root
 * with type and version attributes and optional ExtReports, DataSets, PublishInfos and Pictures
 * groups. Each report, data set and picture object then writes its own entries. On import, fromXml
 * reads type and version and fills the four lists, passing both values to every child parser. The
 * two map builders index the loaded reports and data sets by ID, and endCleanFiles asks those
 * objects to clean up their files.
 */
package kd.bos.mservice.extreport.imexport.model;

import com.dornemex.bos.qing.common.exception.IntegratedRuntimeException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.imagelibrary.imexport.model.Picture;
import com.dornemex.bos.qing.util.CollectionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kd.bos.mservice.extreport.imexport.model.extreport.DataSetObject;
import kd.bos.mservice.extreport.imexport.model.extreport.ExtReportObject;
import kd.bos.mservice.extreport.imexport.model.publish.RptPublishObject;

public class PackageMeta {

	/**
	 * Written on export as given; fromXml replaces it with the version attribute read from the
	 * package.
	 */
	private String version = "20210808";
	/**
	 * Export writes ext here; on import, the value read from the package is passed unchecked to
	 * each child parser.
	 */
	private String type = MetaTypeEnum.ext.name();
	/**
	 * The four lists start empty. toXml and endCleanFiles skip a null list, but the export-file
	 * loops iterate over the lists directly, so none may be set to null before exportToZip runs.
	 */
	private List<ExtReportObject> extReportObjects = new ArrayList<>(10);
	private List<DataSetObject> dataSetObjects = new ArrayList<>(10);
	private List<Picture> pictures = new ArrayList<>(8);
	private List<RptPublishObject> rptPublishObjects = new ArrayList<>(10);

	public List<RptPublishObject> getRptPublishObjects() {
		return rptPublishObjects;
	}

	public void setRptPublishObjects(List<RptPublishObject> rptPublishObjects) {
		this.rptPublishObjects = rptPublishObjects;
	}

	public List<DataSetObject> getDataSetObjects() {
		return dataSetObjects;
	}

	public void setDataSetObjects(List<DataSetObject> dataSetObjects) {
		this.dataSetObjects = dataSetObjects;
	}

	public List<ExtReportObject> getExtReportObjects() {
		return extReportObjects;
	}

	public void setExtReportObjects(List<ExtReportObject> extReportObjects) {
		this.extReportObjects = extReportObjects;
	}

	public List<Picture> getPictures() {
		return pictures;
	}

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}

	/**
	 * Groups are written in the order ExtReports, DataSets, PublishInfos, Pictures. A null or
	 * empty list adds no group element, so a reader must treat a missing group as empty, as
	 * extReportObjectsFromXml does.
	 */
	public IXmlElement toXml() throws IntegratedRuntimeException {
		IXmlElement metaElement = XmlUtil.createNode("Meta");
		metaElement.setAttribute("type", type);
		metaElement.setAttribute("version", version);

		// 对象列表
		extReportObjectsToElement(metaElement);
		dataSetObjectsToElement(metaElement);
		rptPublishObjectsToElement(metaElement);
		pictureObjectsToElement(metaElement);
		return metaElement;
	}

	/**
	 * Import looks for Publish children under PublishInfos, so RptPublishObject.toXml must produce
	 * elements with that name for the data to read back.
	 */
	private void rptPublishObjectsToElement(IXmlElement metaElement) throws IntegratedRuntimeException {
		if (rptPublishObjects != null && !rptPublishObjects.isEmpty()) {
			IXmlElement extReportsElement = XmlUtil.createNode("PublishInfos");
			for (RptPublishObject rptPublishObject : rptPublishObjects) {
				extReportsElement.addChild(rptPublishObject.toXml());
			}
			metaElement.addChild(extReportsElement);
		}
	}

	/**
	 * Import looks for ExtReport children under ExtReports, so each object's XML must use that
	 * element name to read back.
	 */
	private void extReportObjectsToElement(IXmlElement metaElement) {
		if (extReportObjects != null && !extReportObjects.isEmpty()) {
			IXmlElement extReportsElement = XmlUtil.createNode("ExtReports");
			for (ExtReportObject extReportObject : extReportObjects) {
				extReportsElement.addChild(extReportObject.toXml());
			}
			metaElement.addChild(extReportsElement);
		}
	}

	/**
	 * Import searches DataSets for DataSet children, so DataSetObject.toXml must name its element
	 * DataSet.
	 */
	private void dataSetObjectsToElement(IXmlElement metaElement) {
		if (dataSetObjects != null && !dataSetObjects.isEmpty()) {
			IXmlElement dataSetsElement = XmlUtil.createNode("DataSets");
			for (DataSetObject dataSetObject : dataSetObjects) {
				dataSetsElement.addChild(dataSetObject.toXml());
			}
			metaElement.addChild(dataSetsElement);
		}
	}


	/**
	 * Import searches Pictures for Picture children, so Picture.toXml must name its element
	 * Picture.
	 */
	private void pictureObjectsToElement(IXmlElement metaElement) {
		if (pictures != null && !pictures.isEmpty()) {
			IXmlElement pictureElement = XmlUtil.createNode("Pictures");
			for (Picture picture : pictures) {
				pictureElement.addChild(picture.toXml());
			}
			metaElement.addChild(pictureElement);
		}
	}

	/**
	 * The meta entry is written and flushed before any object adds its own entries. Publish
	 * objects appear only in the meta XML, because exportMetaFile writes no files for them.
	 */
	public void exportToZip(ZipOutputStream zos) throws IOException, IntegratedRuntimeException {
		// meta 信息
		exportMetaXml(zos);
		// meta文件
		exportMetaFile(zos);
	}

	private void exportMetaXml(ZipOutputStream zos) throws IOException, IntegratedRuntimeException {
		// Opens an entry at the zip root so the XML saved next lands under package-meta.xml; the
		// next putNextEntry call closes this entry.
		zos.putNextEntry(new ZipEntry(Constants.META_FILE_NAME));
		IXmlElement metaElement = toXml();
		XmlUtil.save(metaElement, zos);
		zos.flush();
	}

	private void exportMetaFile(ZipOutputStream zos) throws IOException {
		// 扩展报表
		exportExtReportObjsFile(zos);
		// 数据集
		exportDataSetObjsFile(zos);

		// 图片
		exportPictures(zos);
	}

	/**
	 * Each object writes its own entries. An IOException stops the loop and propagates, which
	 * leaves the zip partly written.
	 */
	private void exportExtReportObjsFile(ZipOutputStream zos) throws IOException {
		for (ExtReportObject extReportObject : extReportObjects) {
			extReportObject.exportFile(zos);
		}
	}

	private void exportDataSetObjsFile(ZipOutputStream zos) throws IOException {
		for (DataSetObject dataSetObject : dataSetObjects) {
			dataSetObject.exportFile(zos);
		}
	}

	private void exportPictures(ZipOutputStream zos) throws IOException {
		for (Picture picture : pictures) {
			picture.exportFile(zos);
		}

	}

	/**
	 * Results are appended to the current lists rather than replacing them, so calling this twice,
	 * or on an object that already holds items, duplicates entries. type and version are read
	 * first because every child parser receives them.
	 */
	public void fromXml(IXmlElement metaElement) {
		type = metaElement.getAttribute("type");
		version = metaElement.getAttribute("version");

		// 元素列表
		extReportObjectsFromXml(metaElement);
	}

	/**
	 * Reads all four groups in the order ExtReports, DataSets, Pictures, PublishInfos. A missing
	 * group leaves its list unchanged, and each child element that is found becomes one new object
	 * added to its list.
	 */
	private void extReportObjectsFromXml(IXmlElement metaElement) {
		IXmlElement extReportsElement = metaElement.getChild("ExtReports");
		// 扩展报表信息
		if (extReportsElement != null) {

			List<IXmlElement> extReportObjElements = extReportsElement.searchChildren("ExtReport");
			for (IXmlElement extReportElement : extReportObjElements) {
				ExtReportObject extReportObj = new ExtReportObject();
				extReportObj.fromXml(extReportElement, type, version);
				extReportObjects.add(extReportObj);
			}
		}

		// 数据集信息
		IXmlElement dataSetsElement = metaElement.getChild("DataSets");
		if (dataSetsElement != null) {

			List<IXmlElement> dataSetObjElements = dataSetsElement.searchChildren("DataSet");
			for (IXmlElement dataSetElement : dataSetObjElements) {
				DataSetObject dataSetObj = new DataSetObject();
				dataSetObj.fromXml(dataSetElement, type, version);
				dataSetObjects.add(dataSetObj);
			}
		}
		// 图片
		IXmlElement picturesElement = metaElement.getChild("Pictures");
		if (picturesElement != null) {
			List<IXmlElement> pictureElements = picturesElement.searchChildren("Picture");
			for (IXmlElement pictureElement : pictureElements) {
				Picture picture = new Picture();
				picture.fromXml(pictureElement, type, version);
				pictures.add(picture);
			}
		}
		// 报表发布信息
		IXmlElement rptPublishElement = metaElement.getChild("PublishInfos");
		if (rptPublishElement != null) {

			List<IXmlElement> publishObjElements = rptPublishElement.searchChildren("Publish");
			for (IXmlElement publishObjElement : publishObjElements) {
				RptPublishObject rptPublishObject = new RptPublishObject();
				rptPublishObject.fromXml(publishObjElement, type, version);
				rptPublishObjects.add(rptPublishObject);
			}
		}
	}

	/**
	 * Only report and data set objects are asked to clean up; pictures and publish objects are not
	 * touched here. isNotEmpty also skips null lists.
	 */
	public void endCleanFiles() {

		if (CollectionUtils.isNotEmpty(extReportObjects)) {
			for (ExtReportObject extReportObject : extReportObjects) {
				extReportObject.endCleanFiles();
			}
		}
		if (CollectionUtils.isNotEmpty(dataSetObjects)) {
			for (DataSetObject dataSetObject : dataSetObjects) {
				dataSetObject.endCleanFiles();
			}
		}

	}

	// 按扩展报表ID映射扩展报表对象。返回：{extreportID,extReportObject}
	public Map<String, ExtReportObject> buildAllImportExtReportObjectMap() {
		// A later report with the same ID replaces an earlier one, so the map can be smaller than
		// the list; for example, two reports both with ID A leave only the second. A null ID
		// becomes the map's null key.
		Map<String, ExtReportObject> allImportExtReportObjectMap = new HashMap<String, ExtReportObject>(16);
		if (extReportObjects != null) {
			for (ExtReportObject extReportObject : extReportObjects) {
				String extreportID = extReportObject.getImExportExtReportVO().getExtreportID();
				allImportExtReportObjectMap.put(extreportID, extReportObject);
			}
		}
		return allImportExtReportObjectMap;
	}

	// 按数据集ID映射数据集对象。
	public Map<String, DataSetObject> buildAllImportDataSetObjectMaptMap() {
		// Data sets are keyed by the extreportID field of their value object, the same field used
		// for reports, and a duplicate ID keeps the last data set, as in the report map.
		Map<String, DataSetObject> allImportDataSetObjectMap = new HashMap<String, DataSetObject>(16);
		if (dataSetObjects != null) {
			for (DataSetObject dataSetObject : dataSetObjects) {
				String datasetID = dataSetObject.getImExportExtReportVO().getExtreportID();
				allImportDataSetObjectMap.put(datasetID, dataSetObject);
			}
		}
		return allImportDataSetObjectMap;
	}
}
