/*
 * Turns the system variables visible in a QingContext into InnerParam objects. It loads the
 * variable list through a SysVarService bound to that context. For each variable it builds a
 * SysVarParameterImpl from the variable's name and text, and reads the value from that parameter.
 */
package kd.bos.mservice.extreport.dataset.datasource.param;

import com.dornemex.bos.framework.sysvar.vo.SystemVariant;
import com.dornemex.bos.qing.common.context.QingContext;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.designer.SysVarService;
import kd.bos.mservice.extreport.designer.var.SysVarParameterImpl;

public class InnerParamHelper
{
  public static SysVarService getSysVarService(QingContext qingContext)
  {
    SysVarService sysVarService = new SysVarService();
    sysVarService.setQingContext(qingContext);
    return sysVarService;
  }

  public static List<InnerParam> getInnerParams(QingContext qingContext)
  {
    List<SystemVariant> sysVars = getSysVarService(qingContext).getSysVars();
    List<InnerParam> result = new ArrayList<>(sysVars.size());
    sysVars.forEach(sv -> {
      // A fresh SysVarService is created for every variable, besides the one used to load the
      // list. The value comes from the parameter, not from the SystemVariant itself.
      SysVarParameterImpl parameter = new SysVarParameterImpl(getSysVarService(qingContext));
      parameter.setName(sv.getName());
      parameter.setAlias(sv.getText());
      result.add(new InnerParam(parameter.getName(), parameter.getAlias(), parameter.getValue()));
    });
    return result;
  }
}
