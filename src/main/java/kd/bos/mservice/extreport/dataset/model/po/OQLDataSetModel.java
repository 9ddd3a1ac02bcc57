/*
 * Holds an OQL-based data set: the query text and the entity name taken from its first FROM
 * clause. fromXml loads the trimmed OQL text from the OQL/content element, derives the entity name
 * with parseEntityName, then hands the element to the base class. toXml builds on the base class's
 * element, adds the OQL text as CDATA and appends a fixed Query element of type sql.wizard with an
 * empty filter and an empty OutDB. isEmpty looks only at the OQL text.
 */
package kd.bos.mservice.extreport.dataset.model.po;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;

public class OQLDataSetModel extends AbstractDataSetModel {

	/**
	 * Lowercased table or entity name after the first FROM; only fromXml keeps it in step with
	 * oql, since setOql does not recompute it.
	 */
	private String entityName;
	private String oql;
	
	public OQLDataSetModel() {
		super(DataSetType.OQL_DATA_SET);
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getOql() {
		return oql;
	}

	public void setOql(String oql) {
		this.oql = oql;
	}
	
	@Override
	public boolean isEmpty() {
		return StringUtils.isEmpty(oql);
	}	
	
	@Override
	public void fromXml(IXmlElement xml) throws InvocationTargetException, InstantiationException, IllegalAccessException, NoSuchMethodException {
		IXmlElement query = xml.getChild("OQL");
		IXmlElement contentXml = query.getChild("content");
		String sContent = contentXml.getText();
		sContent = sContent.trim();
		this.setOql(sContent);
		// The entity name is parsed from the same trimmed text just stored, before the base class
		// reads the rest of the element.
		this.setEntityName(parseEntityName(sContent));
		super.fromXml(xml);
	}
	
	@Override
	protected IXmlElement toXml() {
		IXmlElement xml = super.toXml();
        IXmlElement oqlNode = XmlUtil.createNode("OQL");
        IXmlElement oqlContent = XmlUtil.createNode("content");
        oqlContent.addCData(oql);
        oqlNode.addChild(oqlContent);
        xml.addChild(oqlNode);        
        IXmlElement query = XmlUtil.createNode("Query");
        query.setAttribute("version", "1.0");
        query.setAttribute("type", "sql.wizard");
        query.addChild(XmlUtil.createNode("Columns"));
        query.addChild(XmlUtil.createNode("Tables"));
        query.addChild(XmlUtil.createNode("Joins"));
        query.addChild(XmlUtil.createNode("Orders"));
        IXmlElement filter = XmlUtil.createNode("Filter");
        filter.addCData("");
        query.addChild(filter);
        IXmlElement content = XmlUtil.createNode("Content");
        content.addCData("SELECT\r\n *\r\nFROM");
        query.addChild(content);
        query.setAttribute("goodOutput", "true");
        query.setAttribute("OutDB", "");
        xml.addChild(query);	
        return xml;
	}

	public String parseEntityName(final String sContent) {
		String sEntityName = "";
		if (StringUtils.isEmpty(sContent)) {
			return sEntityName;
		}
		
		String sql = sContent.replaceAll("--.*", "")
				.replaceAll("(?m)\\s#.*$", "")
				.replaceAll("//.*", "")
				.replaceAll("/\\*[\\s\\S]*\\*/", "").trim().toLowerCase();
		Pattern pattern = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(sql);
		if (!matcher.find()) {
			return sEntityName;
		}
		int fromIndex = matcher.start();
		// Skips the four letters of from; e.g. 'SELECT a FROM T_Bill b WHERE x' becomes 'select a
		// from t_bill b where x', from starts at 9, and the trimmed tail is 't_bill b where x'.
		String tableSubStr = sql.substring(fromIndex + 4).trim();
		int commaIndex = tableSubStr.indexOf(',');
		int blankIndex = tableSubStr.indexOf(" ");
		int endLineIndex = tableSubStr.indexOf('\n');
		int returnIndex = tableSubStr.indexOf('\r');
		int splitIndex = tableSubStr.indexOf(";");
		if (commaIndex == -1 && blankIndex == -1 && endLineIndex == -1 && returnIndex == -1 && splitIndex == -1) {
			sEntityName = tableSubStr;
		} else {
			// Cuts at the earliest comma, space, newline, carriage return or semicolon, so the
			// example tail ends at the space at index 6 and yields 't_bill'.
			int endIndex = tableSubStr.length();
			if (commaIndex != -1) {
				endIndex = commaIndex;
			}
			if (blankIndex != -1 && blankIndex < endIndex) {
				endIndex = blankIndex;
			}
			if (endLineIndex != -1 && endLineIndex < endIndex) {
				endIndex = endLineIndex;
			}
			if (returnIndex != -1 && returnIndex < endIndex) {
				endIndex = returnIndex;
			}
			if (splitIndex != -1 && splitIndex < endIndex) {
				endIndex = splitIndex;
			}
			sEntityName = tableSubStr.substring(0, endIndex);
		}
		return sEntityName.trim();		
	}
}
