package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class FilterScheme implements Serializable
{

  private static final long serialVersionUID = -3637880031709852426L;

  private String name;
  private String caption;
  private String reportPath;
  private Object[] valueParams = null;
  private Object[] captionParams = null;
  private ShareStrategy shareStrategy;
  private boolean isDefault = false;
  
  private Object[] nameParams = null;

  private static final String FilterParamSeperator ="\u0001";
  private static final String FilterParamMultiSeperator = "\u0002";
  
  /**
   * 输出isDefault属性,isDefault属性用于指明该FILTER SCHEME是否为系统默认加载的
   * @return isDefault属性.如果为true，表示该FILTER SCHEME是不存在的
   */
  public boolean isDefault()
  {
	  return isDefault;
  }
  
  /**
   * 设置isDefault属性,isDefault属性用于指明该FILTER SCHEME是否为系统默认加载的
   * @param isDefault true，表示该FILTER SCHEME是不存在的
   */
  public void setDefault(boolean isDefault)
  {
	  this.isDefault = isDefault;
  }
  
  public String getReportPath()
  {
    return reportPath;
  }

  public String getSchmeName()
  {
    return name;
  }

  /**
   * 设置方案名
   * @param name scheme name 方案名
   */
  public void setSchmeName(String name)
  {
    this.name = name;
  }

  public String getCaption()
  {
    return caption;
  }

  /**
   * 得到共享策略
   * @return @see shareStrategy
   */
  public ShareStrategy getShareStrategy()
  {
    return shareStrategy;
  }

  /**
   * 设置共享策略
   * @param shareStrategy @see shareStrategy
   */
  public void setShareStrategy(ShareStrategy shareStrategy)
  {
    this.shareStrategy = shareStrategy;
  }

  /**
   * 返回参数名列表
   * @return 参数名列表
   */
  public Object[] getNameParams()
  {
	return nameParams;
  }
  
  /**
   * 询查条件的外部存储方案实体类工厂方法
   * @param caption 方案名
   * @param valueParams 查询条件值列表
   * @param captionParams 查询条件名列表
   * @param ss 共享策略
   * @param reportPath 方案保存文件路径
   * @return 外部存储方案实体类实例对象
   */
  public static FilterScheme createFilterScheme(String caption, Object[] valueParams, Object[] captionParams, ShareStrategy ss, String reportPath)
  {
    return createFilterScheme(caption, valueParams, captionParams, ss, reportPath, null);
  }

  /**
   * 询查条件的外部存储方案实体类工厂方法
   * @param caption 方案名
   * @param valueParams 查询条件值列表
   * @param captionParams 查询条件名列表
   * @param ss 共享策略
   * @param reportPath 方案保存文件路径
   * @param nameParams 查询条件参数名列表
   * @return 外部存储方案实体类实例对象
   */  
  public static FilterScheme createFilterScheme(String caption, Object[] valueParams, Object[] captionParams, ShareStrategy ss, String reportPath, Object[] nameParams)
  {
    return new FilterScheme(caption, valueParams, captionParams, ss, reportPath, nameParams);
  }

  private FilterScheme(String caption, Object[] valueParams, Object[] captionParams, ShareStrategy ss, String reportPath, Object[] nameParams)
  {
    this.name = "FILTER" + UUID.randomUUID().toString();
    this.caption = caption;
    this.reportPath = reportPath;
    this.captionParams = captionParams;
    this.valueParams = valueParams;
    this.shareStrategy = ss;
    this.nameParams = nameParams;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    if (valueParams != null && captionParams != null)
    {
      for (int i = 0; i < valueParams.length; ++i)
      {
    	  // 查询条件名
    	  if(nameParams != null && nameParams.length != 0)
    	  {
    		  sb.append("N" + i).append("=").append(nameParams[i]);
    		  sb.append(FilterParamSeperator);
    	  }
    	  
        List lstParamValue = (List) valueParams[i];
        sb.append("V" + i);
        sb.append("=");
        if (lstParamValue != null)
        {
          Iterator it = lstParamValue.iterator();
          boolean first = true;
          while (it.hasNext())
          {
            if (first == false)
            {
              sb.append(FilterParamMultiSeperator);
            }
            Object objValue = it.next();
            if (objValue != null)
            {
              sb.append(objValue);
            }
            first = false;
          }
        }
        sb.append(FilterParamSeperator);

        List lstParamCaption = (List) captionParams[i];
        sb.append("C" + i);
        sb.append("=");
        if (lstParamCaption != null)
        {
          Iterator it = lstParamCaption.iterator();
          boolean first = true;
          while (it.hasNext())
          {
            if (first == false)
            {
              sb.append(FilterParamMultiSeperator);
            }
            Object objValue = it.next();
            if (objValue != null)
            {
              sb.append(objValue);
            }
            first = false;
          }
        }
        sb.append(FilterParamSeperator);
      }
    }
    return sb.toString();
  }
}
