/*
 * Static helpers that rewrite the path name and creator name of statistic models in place.
 * fixPublishPath loads each model's publish record and picks either the analysis-center path
 * lookup or the app-menu full path. fixCategoryPath swaps a group ID held in the path name for a
 * full path from a caller-supplied map, so the path name must already hold that key, as fixPath
 * sets it. fixModelCreatorName looks up each model's user name by its user ID.
 */
package kd.bos.mservice.extreport.managekit.util;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.exception.AbstractQingIntegratedException;
import com.dornemex.bos.qing.publish.domain.CommonPublishDomain;
import com.dornemex.bos.qing.publish.model.PublishPO;
import com.dornemex.bos.qing.publish.target.AbstractPublishTargetDomain;
import com.dornemex.bos.qing.publish.target.PublishTargetDomainFactory;
import com.dornemex.bos.qing.util.IntegratedHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import kd.bos.mservice.qing.publish.appmenu.util.AppMenuUtil;

/**
 * 填充统计模型的路径与创建人信息
 */
public class FillModelInfoUtils {

    private FillModelInfoUtils() {
    }

    /**
     * 报表、数据集的路径为分组ID，快照的路径为快照分组名称
     */
    public static void fixPath(IPublishNameFiller model, String path, int type, String groupType, QingContext qingContext) {
        // Writes path into the model's path name without conversion.
        model.setPathName(path);
    }

    /**
     * 发布的路径取发布记录路径的全名：应用菜单按菜单路径，分析中心按目标的路径名称
     */
    public static void fixPublishPath(List<? extends IPublishNameFiller> models, QingContext qingContext,
                                      IDBExcuter dbExcuter) throws SQLException {
        // Both domains are built once and reused for every model in the loop.
        CommonPublishDomain publishDomain = new CommonPublishDomain(qingContext, null, dbExcuter);
        AbstractPublishTargetDomain centerDomain = PublishTargetDomainFactory.createPublishTargetDomain(qingContext, null,
                dbExcuter, null, PublishTargetDomainFactory.ANALYSIS_CENTER);
        try {
            for (IPublishNameFiller model : models) {
                PublishPO publishPO = publishDomain.loadPublishInfo(model.getFid());
                // A missing publish record falls into the app-menu branch, so a model whose FID
                // matches nothing still gets a path from its publish group.
                if (publishPO != null && publishPO.getPublishTargetType() == PublishTargetDomainFactory.ANALYSIS_CENTER) {
                    model.setPathName(centerDomain.loadPathNameByPath(model.getPublishGroup(), model.getFid()));
                } else {
                    model.setPathName(AppMenuUtil.getPublishFullPathName(model.getPublishGroup()));
                }
            }
        } catch (AbstractQingIntegratedException e) {
            // Integration exceptions are wrapped in SQLException so callers handle one checked
            // type; the first failure stops the loop, and models already processed keep their new
            // paths.
            throw new SQLException(e);
        }
    }

    /**
     * 分组ID换为分组全路径
     */
    public static void fixCategoryPath(List<? extends IPublishNameFiller> models, Map<String, String> fullPathMap) {
        for (IPublishNameFiller model : models) {
            // The current path name is the lookup key, and models whose key is absent keep their
            // old path: "g1" with map {g1=A/B} becomes "A/B", while "g2" stays "g2".
            String fullPath = fullPathMap.get(model.getPathName());
            if (fullPath != null) {
                model.setPathName(fullPath);
            }
        }
    }

    /**
     * Calls the user-name lookup once per model, with no caching, and returns the same list so the
     * call can be chained.
     */
    public static <T extends IUserNameFill> List<T> fixModelCreatorName(List<T> models) {
        for (T model : models) {
            model.setUserName(IntegratedHelper.getUserName(model.getUserId()));
        }
        return models;
    }
}
