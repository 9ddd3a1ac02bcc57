/*
 * Relays commands between a user's clients and a launcher through shared lists in the global
 * session store. The launcher calls polling with its user token, which marks the token as
 * connected and drains that user's command list. Clients call sendCommand, which queues only while
 * the current session is marked connected and records the sender's client id. The launcher answers
 * through sendResponse into a list for each user and client, which that client drains with
 * getResponse. setQingContext must be called before checkConnection, sendCommand or getResponse,
 * because they read the session id from the context.
 */
package kd.bos.mservice.extreport.launcher;

import com.dornemex.bos.extreport.launcher.model.ExchangeMessage;
import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.session.IGlobalQingSession;
import com.dornemex.bos.qing.common.session.QingSessionUtil;
import com.dornemex.bos.qing.response.ResponseSuccessWrap;
import com.dornemex.bos.qing.response.ResponseUtil;
import com.dornemex.bos.qing.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LauncherService implements IQingContextable {

    /**
     * 用户对应的客户端id集合
     */
    public static final String USER_CLIENT_SET_KEY = "QingRpt.Launcher.Client.";

    /**
     * 已建立拉取连接的用户token集合
     */
    private static final String VLINK_TOKEN_SET_KEY = "QingRpt.Launcher.VLink";

    /**
     * 用户指令队列
     * 连接建立之后，服务端接受用户报表交互消息，传递至该key对应的队列
     */
    private static final String USER_COMMAND_LIST_KEY = "QingRpt.Launcher.UserCmd.";

    /**
     * 用户指令应答队列
     * 连接建立之后，服务端接受本地的response信息，传递至该key对应的队列
     */
    private static final String USER_RESPONSE_LIST_KEY = "QingRpt.Launcher.UserRsp.";

    /**
     * 分隔符
     */
    private static final String DOT = ".";

    /**
     * Its session id serves as the user token in every key built here.
     */
    private QingContext qingContext;

    public void setQingContext(QingContext qingContext){
        this.qingContext = qingContext;
    }

    public byte[] checkConnection(Map<String, String> params){
        try{
            IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
            // Errors come back as an error response instead of being thrown.
            return ResponseUtil.output(new ResponseSuccessWrap(isConnected(globalQingSession)));
        }catch(Exception e){
            return ResponseUtil.output(e);
        }
    }

    public void unregister(String userToken){
        if(StringUtils.isNotBlank(userToken)){
            IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
            globalQingSession.removeSetValue(VLINK_TOKEN_SET_KEY, new String[]{userToken});
            // Drops the whole client set; queued commands and responses are left to expire.
            globalQingSession.remove(USER_CLIENT_SET_KEY + userToken);
        }
    }

    public byte[] sendCommand(Map<String, String> params){
        try{
            IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
            if(!isConnected(globalQingSession)){
                return ResponseUtil.output(new ResponseSuccessWrap(false));
            }
            String userToken = qingContext.getSessionID();

            String command = params.get("command");
            // The command is stored exactly as received and decoded only to read clientId; a
            // decode failure ends in the catch and returns an error response.
            ExchangeMessage exchangeMessage = (ExchangeMessage) JsonUtil.decodeFromString(command, ExchangeMessage.class);
            if(StringUtils.isNotBlank(exchangeMessage.clientId)){
                globalQingSession.addToSet(USER_CLIENT_SET_KEY + userToken, new String[]{exchangeMessage.clientId});
            }
            //指令在队列中30秒后过期
            globalQingSession.addList(USER_COMMAND_LIST_KEY + userToken, new String[]{command}, 30, TimeUnit.SECONDS);
            return ResponseUtil.output(new ResponseSuccessWrap(true));
        }catch(Exception e){
            return ResponseUtil.output(e);
        }
    }

    public List<ExchangeMessage> polling(String userToken){
        List<ExchangeMessage> exchangeMessages = new ArrayList<ExchangeMessage>(2);
        if(StringUtils.isNotBlank(userToken)){
            IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
            //标记此userToken已建立拉取连接
            globalQingSession.addToSet(VLINK_TOKEN_SET_KEY, new String[]{userToken});
            String listKey = USER_COMMAND_LIST_KEY + userToken;
            // popList drains the list, so each command reaches one poll; all clients of the user
            // share this one queue.
            List<String> messageStrs = globalQingSession.popList(listKey);
            for(String messageStr: messageStrs){
                ExchangeMessage exchangeMessage = (ExchangeMessage) JsonUtil.decodeFromString(messageStr, ExchangeMessage.class);
                exchangeMessages.add(exchangeMessage);
            }
        }

        return exchangeMessages;
    }

    public void sendResponse(String userToken, String clientId, String message){
        if(StringUtils.isNotBlank(userToken) && StringUtils.isNotBlank(clientId)){
            IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
            // For token "tok" and client "c1" the key is "QingRpt.Launcher.UserRsp.tok.c1"; a
            // blank token or client id drops the message silently.
            globalQingSession.addList(USER_RESPONSE_LIST_KEY + userToken + DOT + clientId, new String[]{message}, 30, TimeUnit.SECONDS);
        }
    }

    public byte[] getResponse(Map<String, String> params){
        try{
            List<ExchangeMessage> exchangeMessages = new ArrayList<ExchangeMessage>(2);
            String clientId = params.get("clientId");
            IGlobalQingSession globalQingSession = QingSessionUtil.getGlobalQingSessionImpl();
            // clientId is not checked, so a missing parameter builds a key ending in ".null"
            // through string concatenation.
            String listKey = USER_RESPONSE_LIST_KEY + qingContext.getSessionID() + DOT + clientId;
            List<String> messageStrs = globalQingSession.popList(listKey);
            for(String messageStr: messageStrs){
                ExchangeMessage exchangeMessage = (ExchangeMessage) JsonUtil.decodeFromString(messageStr, ExchangeMessage.class);
                exchangeMessages.add(exchangeMessage);
            }
            return ResponseUtil.output(new ResponseSuccessWrap(exchangeMessages));
        } catch (Exception e) {
            return ResponseUtil.output(e);
        }
    }

    /**
     * 当前会话是否已建立拉取连接
     */
    private boolean isConnected(IGlobalQingSession globalQingSession){
        String[] vLinkIds = globalQingSession.getSetValues(VLINK_TOKEN_SET_KEY);
        if(vLinkIds == null || vLinkIds.length == 0){
            return false;
        }
        // Connected means the current session id is in the shared token set; an absent or empty
        // set means not connected.
        Set<String> vLinkIdSet = new HashSet<String>(Arrays.asList(vLinkIds));
        return vLinkIdSet.contains(qingContext.getSessionID());
    }

}
