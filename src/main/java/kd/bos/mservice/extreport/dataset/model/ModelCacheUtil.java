/*
 * Stores data set models as JSON in the session store, under keys built from a prefix, a user and
 * a data set id. cacheModel and updateCacheModel register the key with PageManager and then write
 * the model's JSON. getCachedModel reads the JSON back through ModelParserUtil and returns null
 * when nothing is stored under the key.
 */
package kd.bos.mservice.extreport.dataset.model;

import com.dornemex.bos.qing.common.session.QingSessionUtil;

import kd.bos.mservice.extreport.dataset.model.po.AbstractDataSetModel;
import kd.bos.mservice.extreport.runtime.domain.PageManager;

/**
 * @Description 数据集模型操作缓存
 */
public class ModelCacheUtil {

    public static final String DATASET_RUN_PREFIX = "qingrpt_ds_run";
    public static final String DATASET_EDIT_PREFIX = "qingrpt_ds_edit";

    private static final String SPLIT = "_";

    /**
     * Joins the three parts with underscores; for example prefix DATASET_RUN_PREFIX, user "u1" and
     * id "42" give "qingrpt_ds_run_u1_42".
     */
    public static String getDataSetCacheId(String prefix, String user, String dataSetId){
        return prefix + SPLIT + user + SPLIT + dataSetId;
    }

    public static String cacheModel(String dataSetModelCacheId, AbstractDataSetModel model) {

        PageManager.cacheClientId(dataSetModelCacheId);
        QingSessionUtil.set(dataSetModelCacheId, model.toJson());
        return dataSetModelCacheId;
    }

    public static void updateCacheModel(String modelCacheId, AbstractDataSetModel model){
        PageManager.cacheClientId(modelCacheId);
        QingSessionUtil.set(modelCacheId, model.toJson());
    }

    public static AbstractDataSetModel getCachedModel(String dataSetModelCacheId) {
        String json = QingSessionUtil.get(dataSetModelCacheId);
        if(json == null){
            return null;
        }

        return ModelParserUtil.fromJson(json);
    }
}
