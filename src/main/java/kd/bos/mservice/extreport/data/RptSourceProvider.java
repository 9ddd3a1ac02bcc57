/*
 * Builds the data box used to refresh a light report that is attached as an external data source.
 * generate looks up the publish record named in the reference map, reads the report content that
 * record points to, and unpacks it into a Book. It then turns the Book into a Box whose first
 * source is stamped with the publish id and filter values. Both domain objects are created lazily
 * from the context, transaction and executor held by the generator, so those must be set before
 * the first call.
 */
package kd.bos.mservice.extreport.data;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.data.model.designtime.Box;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.exception.PublishNotFoundException;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.cosmic.ctrl.kds.io.BookIOUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;

import java.util.Collections;
import java.util.Map;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.data.model.RptDataSource;
import kd.bos.mservice.extreport.data.util.RptSourceUtil;
import kd.bos.mservice.extreport.designer.domain.ExtReportDomain;
import kd.bos.mservice.extreport.runtime.exception.ExtReportNotExistsException;
import kd.bos.mservice.qingshared.workbench.preparedata.AbstractBoxGenerator;
import kd.bos.mservice.qingshared.workbench.preparedata.BoxExtractDataInfo;

/**
 * 轻报表数据源外接时，刷新数据用
 */
public class RptSourceProvider extends AbstractBoxGenerator {

    /**
     * 报表domain
     */
    private ExtReportDomain extReportMetaDomain;

    /**
     * 发布域
     */
    private CommonPublishDomain publishDomain;

    /**
     * Leaves context, executor and transaction unset; they must be assigned before generate,
     * because the lazy domain getters read them on first use.
     */
    public RptSourceProvider() {
        // default constructor
    }

    /**
     * 构造函数
     *
     * @param qingContext qingContext
     * @param dbExcuter dbExcuter
     * @param tx tx
     */
    public RptSourceProvider(QingContext qingContext, IDBExcuter dbExcuter, ITransactionManagement tx) {
        // The domains are built from these references on first use, so replacing them after the
        // first generate call does not reach the cached domains.
        this.qingContext = qingContext;
        this.dbExcuter = dbExcuter;
        this.tx = tx;
    }

    /**
     * 获取外接报表domain
     *
     * @return ExtReportDomain
     */
    public ExtReportDomain getExtReportMetaDomain() {
        // Built once per provider and reused afterwards, taking the context, transaction and
        // executor as they stand at this first call.
        if (extReportMetaDomain == null) {
            extReportMetaDomain = new ExtReportDomain();
            extReportMetaDomain.setQingContext(this.qingContext);
            extReportMetaDomain.setTx(this.tx);
            extReportMetaDomain.setDbExcuter(this.dbExcuter);
        }
        return extReportMetaDomain;
    }

    /**
     * 获取发布域
     *
     * @return CommonPublishDomain
     */
    private CommonPublishDomain getPublishDomain() {
        if (publishDomain == null) {
            publishDomain = new CommonPublishDomain(this.qingContext, this.tx, this.dbExcuter);
        }
        return publishDomain;
    }

    /**
     * 生成box
     *
     * @param referenceMap 生成box需要的参数
     * @return BoxExtractDataInfo
     * @throws AbstractQingIntegratedException 获取box异常
     */
    public BoxExtractDataInfo generate(Map<String, String> referenceMap) throws AbstractQingIntegratedException {
        // refToId carries the publish id; a missing key gives null, which is passed unchanged to
        // loadPublishInfo.
        String publishId = referenceMap.get("refToId");
        String filterValues = referenceMap.get("filterValues");
        PublishPO publishPO;
        Book book;
        // Every exception raised inside this block, including the not-found ones thrown here,
        // reaches the caller wrapped in a RuntimeException rather than as the declared checked
        // type.
        try {
            // 1.找到发布信息
            publishPO = getPublishDomain().loadPublishInfo(publishId);
            if (publishPO == null) {
                throw new PublishNotFoundException();
            }

            // 2.找到外接报表信息
            byte[] data = getExtReportMetaDomain().findReportContentByUuid(publishPO.getTagId());
            if (data == null) {
                String msg = MserviceRptMessages.getLangMessage(qingContext.getIi18nContext(),
                        "theLightReportDoesNotExist", "该报表不存在或已被删除。");
                throw new ExtReportNotExistsException(msg);
            }

            // 3.book解包
            book = BookIOUtil.unpack(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // 4.生成box
        Box box = RptSourceUtil.buildBoxFromBook(book);
        // Assumes the built box holds at least one source and that the first is an RptDataSource;
        // the publish id and filter values stored on it also feed its hash below.
        RptDataSource rptDataSource = (RptDataSource) box.getSources().get(0);
        rptDataSource.setPublishId(publishId);
        rptDataSource.setFilterValues(filterValues);
        // Whatever relations the built box had are replaced by an empty list.
        box.setRelations(Collections.emptyList());

        // 5.返回box
        BoxExtractDataInfo result = new BoxExtractDataInfo();
        result.setBox(box);
        // The share tag is the MD5 of publish id plus filter values, so two calls with the same
        // publish and the same filter string get the same tag.
        result.setShareTag(rptDataSource.getSourceHashCode());
        // The extracted data is owned by the creator of the publish record.
        result.setOwnerId(publishPO.getCreatorId());
        return result;
    }

}
