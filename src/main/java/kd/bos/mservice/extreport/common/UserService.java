/*
 * Exposes the current user's identity and locale from the injected Qing context; setQingContext
 * must run before either method, or the context field is still null.
 */
package kd.bos.mservice.extreport.common;

import com.dornemex.bos.extreport.common.model.UserVO;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.systemvar.SystemVarType;

import java.util.Locale;

public class UserService implements IQingContextable {

    private QingContext qingContext;

    @Override
    public void setQingContext(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    /**
     * Fills the value object from the context's user id and its USER_NAME, ORG_ID and ORG_NAME
     * system variables; nothing is cached between calls.
     */
    public UserVO findMe() {
        UserVO userVO = new UserVO();

        userVO.setUserID(qingContext.getUserId());
        userVO.setUserName(qingContext.getSystemVarStringValue(SystemVarType.USER_NAME));
        userVO.setOrgID(qingContext.getSystemVarStringValue(SystemVarType.ORG_ID));
        userVO.setOrgName(qingContext.getSystemVarStringValue(SystemVarType.ORG_NAME));

        return userVO;
    }

    public Locale syncDefaultLocale(){
        return qingContext.getIi18nContext().getLanManager().getLocale();
    }

}
