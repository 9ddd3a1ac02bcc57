/*
 * Takes and releases a mutex on a report resource and, when taking it fails, builds a readable
 * message about who holds it. lock and unLock each open their own mutex, use the same entity and
 * operation keys, and close the mutex in a finally block, logging close errors without rethrowing
 * them. The Qing context must be set before lock runs, because the failure message compares its
 * user and session with the lock holder's.
 */
package kd.bos.mservice.extreport.common;

import com.dornemex.bos.extreport.common.model.ResourceLockVO;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.util.LogUtil;

import java.io.IOException;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.mutex.DataMutex;
import kd.bos.mutex.MutexFactory;

public class ResourceLockService implements IQingContextable {
    private QingContext qingContext;

    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    //for ext report
    private String entryNumer="extreport";
    private String opKey="QingRpt";

    public void unLock(String resourceId) {
        DataMutex dataMutex= null;
        try{
            dataMutex = MutexFactory.createDataMutex();
            dataMutex.release(resourceId,entryNumer,opKey);
        }finally{
            if(dataMutex != null){
                try {
                    dataMutex.close();
                } catch (IOException e) {
                    LogUtil.error(e.getMessage(),e);
                }
            }
        }
    }

    /**
     * A null lockInfo gives the MutexHelper_3 locked message. Otherwise the holder's user name,
     * loaded from the user cache by the numeric userid entry, comes first; a non-numeric id makes
     * parseLong throw. The suffix is the MutexHelper_13 text only when the holder is this same
     * user in a different GLOBALSESSION on the web client, and the MutexHelper_2 text in every
     * other case, including a missing userid.
     */
    private String pasre(Map<String,String> lockInfo){
        StringBuilder errMsg=new StringBuilder();

        if(lockInfo != null){
            String userIdStr=lockInfo.get("userid");
            String sessionId=lockInfo.get("GLOBALSESSION");
            if(userIdStr != null){
                MainEntityType dt = EntityMetadataCache.getDataEntityType("bos_user");
                long userId=Long.parseLong(userIdStr);
                Map<Object, DynamicObject> cacheUserObjs=BusinessDataReader.loadFromCache(new Object[]{userId},dt);
                DynamicObject userObj=cacheUserObjs.get(userId);
                if(userObj != null){
                    errMsg.append(userObj.getString("name")).append(" ");
                }
            }
            if(qingContext.getUserId().equals(userIdStr) && !qingContext.getSessionID().equals(sessionId) && "web".equals(RequestContext.get().getClient())){
                errMsg.append(ResManager.loadKDString("，请稍后再试或强制踢出另一个登录用户。","MutexHelper_13","bos-form-core"));
            }else {
                errMsg.append(ResManager.loadKDString("，请稍后再试或联系系统管理员。","MutexHelper_2","bos-form-core"));
            }
        }else {
            errMsg.append(ResManager.loadKDString("该对象被锁定，请稍后再试，或联系系统管理员","MutexHelper_3","bos-form-core"));
        }
        return errMsg.toString();
    }

    public ResourceLockVO lock(String resourceId) {

        ResourceLockVO resourceLockVO = new ResourceLockVO();

        DataMutex dataMutex= null;
        try{
            dataMutex = MutexFactory.createDataMutex();
            // On false the holder info is read from this same mutex before the finally block
            // closes it.
            boolean isSuccess = dataMutex.require(resourceId,entryNumer,entryNumer,opKey,false);
            if(!isSuccess){
                String errorMessage=pasre(dataMutex.getLockInfo());
                resourceLockVO.setErrorMessage(errorMessage);
            }
            resourceLockVO.setSuccessed(isSuccess);

        }finally{
            if(dataMutex != null){
                try {
                    dataMutex.close();
                } catch (IOException e) {
                    LogUtil.error(e.getMessage(),e);
                }
            }
        }
        return resourceLockVO;
    }
}
