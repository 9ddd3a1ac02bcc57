/*
 * Removes a closed client's ID from its user's client set in the global session, which is keyed by
 * the session ID. When that leaves the set empty, it builds a USER_LOGOUT exchange message with a
 * fresh UUID and sends it through a LauncherService.
 */
package kd.bos.mservice.extreport.launcher;

import com.dornemex.bos.extreport.launcher.model.ExchangeMessage;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.framework.manage.ClientClosedListenerAdapter;
import com.dornemex.bos.qing.common.session.IGlobalQingSession;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.util.JsonUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Launcher客户端关闭监听器
 * 客户端关闭时将其从用户的客户端集合中移除，若该用户已无其他客户端，则发送用户登出指令
 */
public class LauncherClientCloseListener extends ClientClosedListenerAdapter {

    /**
     * A new service is built on each call and bound to the given context.
     */
    private LauncherService getLauncherService(QingContext qingContext){
        LauncherService launcherService = new LauncherService();
        launcherService.setQingContext(qingContext);
        return launcherService;
    }

    @Override
    public void onClientClosed(QingContext qingContext, String clientID) {
        String userToken = qingContext.getSessionID();
        IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
        String[] clientIds = globalQingSession.getSetValues(LauncherService.USER_CLIENT_SET_KEY + userToken);
        // IDs not registered for this user are ignored, so closing an unknown client cannot
        // trigger a logout.
        if(clientIds != null && Arrays.asList(clientIds).contains(clientID)){
            //移除已关闭的客户端
            globalQingSession.removeSetValue(LauncherService.USER_CLIENT_SET_KEY + userToken, new String[]{clientID});
            clientIds = globalQingSession.getSetValues(LauncherService.USER_CLIENT_SET_KEY + userToken);
            // The set is read again after removal, and null or empty both mean no clients remain.
            if(clientIds == null || clientIds.length == 0){
                Map<String, String> params = new HashMap<>();
                ExchangeMessage exchangeMessage = new ExchangeMessage();
                exchangeMessage.setUuid(UUID.randomUUID().toString());
                exchangeMessage.command = "USER_LOGOUT";
                // The message travels JSON-encoded under the "command" key.
                params.put("command", JsonUtil.encodeToString(exchangeMessage));
                getLauncherService(qingContext).sendCommand(params);
            }
        }
    }

    @Override
    public String getListenerKey() {
        // The fully qualified class name serves as the listener key.
        return this.getClass().getName();
    }
}
