package kd.bos.mservice.extreport.managekit.util;

import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.util.IntegratedHelper;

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
        model.setPathName(path);
    }

    /**
     * 发布的路径取发布记录路径的全名
     */
    public static void fixPublishPath(List<? extends IPublishNameFiller> models, QingContext qingContext,
                                      IDBExcuter dbExcuter) {
        for (IPublishNameFiller model : models) {
            model.setPathName(AppMenuUtil.getPublishFullPathName(model.getPublishGroup()));
        }
    }

    /**
     * 分组ID换为分组全路径
     */
    public static void fixCategoryPath(List<? extends IPublishNameFiller> models, Map<String, String> fullPathMap) {
        for (IPublishNameFiller model : models) {
            String fullPath = fullPathMap.get(model.getPathName());
            if (fullPath != null) {
                model.setPathName(fullPath);
            }
        }
    }

    public static <T extends IUserNameFill> List<T> fixModelCreatorName(List<T> models) {
        for (T model : models) {
            model.setUserName(IntegratedHelper.getUserName(model.getUserId()));
        }
        return models;
    }
}
