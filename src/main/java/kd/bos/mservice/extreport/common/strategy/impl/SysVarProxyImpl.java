/*
 * Answers system-variable queries for the designer. Each variable listed by a lazily created
 * SysVarService becomes one InnerParam, and every parameter shares that one service. The gateway
 * address comes from UrlService with trailing slashes removed, and the session ID is read from the
 * context.
 */
package kd.bos.mservice.extreport.common.strategy.impl;

import com.dornemex.bos.corelayer.proxy.ISysVarProxy;
import com.dornemex.bos.datawizard.edd.ctrlsqldesign.industry.InnerParam;
import com.dornemex.bos.framework.sysvar.vo.SystemVariant;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.cosmic.ctrl.kds.expans.model.data.IParameter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.designer.SysVarService;
import kd.bos.mservice.extreport.designer.var.SysVarParameterImpl;
import kd.bos.url.UrlService;

/**
 * 系统变量prxoy
 */
public class SysVarProxyImpl implements ISysVarProxy {

    private QingContext qingContext;

    private SysVarService sysVarService;

    /**
     * Builds the service on first call with the stored context and reuses it afterwards.
     */
    public SysVarService getSysVarService() {
        if (sysVarService == null) {
            sysVarService = new SysVarService();
            sysVarService.setQingContext(qingContext);
        }
        return sysVarService;
    }

    public SysVarProxyImpl(QingContext qingContext) {
        this.qingContext = qingContext;
    }

    @Override
    public List<InnerParam> getInnerParams() {
        List<SystemVariant> sysVars = getSysVarService().getSysVars();
        // Sized to the variable count, since each variable yields exactly one parameter.
        List<InnerParam> result = new ArrayList<InnerParam>(sysVars.size());
        for (SystemVariant sv : sysVars) {
            IParameter parameter = new SysVarParameterImpl(getSysVarService());
            parameter.setName(sv.getName());
            // The variable's display text becomes the parameter alias, while its name stays the
            // identifier.
            parameter.setAlias(sv.getText());
            result.add(new InnerParam(parameter));
        }
        return result;
    }

    @Override
    public String getServiceGateway() {
        String clientFullContextPath = UrlService.getDomainContextUrl();
        int limit = clientFullContextPath.length();
        // Walks back over trailing slashes: a path ending in "ctx//" comes out ending in "ctx",
        // and a value of only slashes becomes an empty string.
        while (limit > 0 && clientFullContextPath.charAt(limit - 1) == '/') {
            limit--;
        }
        return clientFullContextPath.substring(0, limit);
    }

    @Override
    public String getSessionId() {
        return qingContext.getSessionID();
    }

}
