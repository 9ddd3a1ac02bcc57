/*
 * Describes a light-report source inside a Box. Its publish id and filter values are written into
 * the source's XML node and read back from it. Together they yield a hash that callers use as a
 * share tag.
 */
package kd.bos.mservice.extreport.data.model;

import com.dornemex.bos.qing.common.xml.IXmlElement;
import com.dornemex.bos.qing.data.exception.ModelParseException;
import com.dornemex.bos.qing.data.model.designtime.AbstractSource;
import com.dornemex.bos.qing.data.model.designtime.source.AbstractBizMetaSource;
import com.dornemex.bos.qing.util.LogUtil;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Description: 轻报表数据源
 */
public class RptDataSource extends AbstractBizMetaSource {

    /**
     * DS类型
     */
    public static final String BIZ_META_TYPE = "QingRpt";

    /**
     * 发布ID
     */
    private String publishId;

    /**
     * 过滤参数
     */
    private String filterValues;

    public RptDataSource() {
        // Every instance is typed QingRpt at construction.
        setBizMetaType(BIZ_META_TYPE);
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getFilterValues() {
        return filterValues;
    }

    public void setFilterValues(String filterValues) {
        this.filterValues = filterValues;
    }

    @Override
    protected void detailToXml(IXmlElement node) {
        // The publish id goes in an attribute and the filter in the node's text; detailFromXml
        // reads the same two places, so both methods must change together.
        node.setAttribute("publishId", publishId);
        node.addCData(filterValues);
    }

    @Override
    protected void detailFromXml(IXmlElement node) throws ModelParseException {
        this.publishId = node.getAttribute("publishId");
        this.filterValues = node.getText();
    }

    public String getSourceHashCode() {
        // Plain string concatenation: publish "p1" with filter "a=1" hashes "p1a=1", and a null
        // part contributes the text "null".
        return DigestUtils.md5Hex(getPublishId() + getFilterValues());
    }

    @Override
    public AbstractSource cloneUserRecentUsedSource() {
        RptDataSource dataSource = null;
        try {
            // If cloning fails, the error is logged and null is returned.
            dataSource = (RptDataSource) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.error("dbSource cloneUserRecentUsedSource error", e);
        }
        return dataSource;
    }

    @Override
    public boolean checkUserRelated() {
        return false;
    }
}
