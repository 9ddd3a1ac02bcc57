/*
 * Holds one reference from a page to another object by id and int type code, and reads or writes
 * it as a "Ref" XML element with refId and refType attributes. The type is stored as the string
 * that ExtRptRefEnum maps it to, not as the number.
 */
package kd.bos.mservice.extreport.imexport.model.ref;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.common.xml.XmlUtil;

/**
 * 页面对象引用信息
 * 当前只支持图片
 */
public class ExtRptReference {
    private String refId;
    private int refType;    // {@see kd.bos.mservice.extreport.imexport.model.ref.ExtRptRefEnum}

    private static final String REF_ID = "refId";
    private static final String REF_TYPE = "refType";

    public ExtRptReference() {}

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public int getRefType() {
        return refType;
    }

    public void setRefType(int refType) {
        this.refType = refType;
    }

    /**
     * An unrecognised or missing refType string leaves refType unchanged, so it stays 0 on a new
     * object; "image" sets it to 2.
     */
    public void fromXml(IXmlElement element) {
        this.refId = element.getAttribute(REF_ID);

        String refTypePersistence = element.getAttribute(REF_TYPE);
        ExtRptRefEnum refEnum = ExtRptRefEnum.fromPersistence(refTypePersistence);
        if(refEnum != null) {
            this.refType = refEnum.type();
        }
    }

    public IXmlElement toXml() {
        IXmlElement element = XmlUtil.createNode("Ref");
        element.setAttribute(REF_ID, this.refId);
        // Any code other than 2, including the default 0, is written as "un_support_type", which
        // fromXml does not map back to a code.
        element.setAttribute(REF_TYPE, ExtRptRefEnum.toPersistence(this.refType));
        return element;
    }
}
