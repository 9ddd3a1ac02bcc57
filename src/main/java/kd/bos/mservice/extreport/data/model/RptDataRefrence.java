/*
 * Serializes a reference's filter values to and from a small versioned XML element, which is
 * stored as the reference's extension content.
 */
package kd.bos.mservice.extreport.data.model;

import com.dornemex.bos.qing.common.exception.AbstractQingException;
import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

/**
 * Description: 轻报表引用序列化模型
 */
public class RptDataRefrence {
    /**
     * 当前版本
     */
    private static final String VERSION = "20240401";

    /**
     * 过滤器
     */
    private String filterValues;

    public String getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(String filterValues) {
        this.filterValues = filterValues;
    }

    public IXmlElement toXml() {
        IXmlElement root = XmlUtil.createNode("Extend");
        // fromXml accepts only this exact version string, so changing VERSION makes previously
        // written XML unreadable.
        root.setAttribute("version", VERSION);

        IXmlElement schemaNode = XmlUtil.createNode("Filter");

        // The Filter node is always written; with a null filter it is simply left empty.
        if (filterValues != null) {
            schemaNode.addCData(filterValues);
        }

        root.addChild(schemaNode);
        return root;
    }

    public void fromXml(IXmlElement root) throws AbstractQingException {
        checkVersion(root);
        IXmlElement filterNode = XmlUtil.getChild(root, "Filter");
        // Without a Filter node the field keeps its previous value.
        if (filterNode != null) {
            filterValues = filterNode.getText();
        }
    }

    private void checkVersion(IXmlElement root) {
        String version;
        try {
            // A missing version attribute and a mismatched one both end in an unchecked
            // RuntimeException.
            version = XmlUtil.readAttrNotNull(root, "version");
        } catch (XmlUtil.NullException e) {
            throw new RuntimeException(e);
        }
        if (!version.equals(VERSION)) {
            throw new RuntimeException("Invalid version: " + version);
        }
    }
}
