package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

import java.util.Iterator;

import kd.bos.mservice.extreport.runtime.util.GloableParamUtil;

@SuppressWarnings("serial")
public class BIReportFilterItemList extends BIReportFilterItem
{
  private static final long serialVersionUID = 819504046955343349L;

  /**
   * The constructor keeps the caller's list object, so pairs the caller adds later still appear in
   * toXml.
   */
  ValueCaptionPairList valueCaptionPairList;
  
  @SuppressWarnings("unused")
  private String type;

  /**
   * 构造器
   * @param required 是否为必填项
   * @param dataType 数据类型
   * @param column 过滤器列
   * @param caption 过滤器项显示题头
   * @param operator 过滤器项运算符，比较操作，包括 =<br>
   * <>,!=<br>
   * like<br>
   * in<br>
   * ="A,B"<br>
   * in(A,B)
   * @param defaultValue 默认值
   * @param defaultCaption 默认值的名称
   * @param vcpl 过滤器列表的选项
   * @param varname 如果使用记录过滤器条件的存取功能，需要标明这个过滤器值的唯一名称
   * @param globalParamName 全局参数的相关信息
   * @param readonly 是否只读
   * @param rowLimit 行记录限制数量
   */
  public BIReportFilterItemList(boolean required, String dataType, String column, String caption, String operator, String defaultValue, String defaultCaption, ValueCaptionPairList vcpl, String varname,
      String globalParamName,boolean readonly,String rowLimit)
  {
    super(required, dataType, column, caption, operator, defaultValue, defaultCaption, varname, globalParamName,readonly,rowLimit);

    valueCaptionPairList = vcpl;

    type = FilterType.INPUT;
  }

  public ValueCaptionPairList getValueCaptionPairList()
  {
    return valueCaptionPairList;
  }

  /**
   * Writes one ListItem per pair, in insertion order. A null pair list makes this throw
   * NullPointerException.
   */
  public String toXml()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<FilterItem ");
    sb.append(getBasicProperty());
    sb.append(">");
    Iterator it = valueCaptionPairList.getPairIterator();
    while (it.hasNext())
    {
      sb.append("<ListItem ");
      ValueCaptionPair vp = (ValueCaptionPair) it.next();
      sb.append("caption=\"");
      sb.append(GloableParamUtil.formatXMLString(vp.getCaption()));
      sb.append("\" ");
      sb.append("value=\"");
      // String.valueOf writes a null value as the text "null", and that text is what is read back
      // as the value.
      sb.append(GloableParamUtil.formatXMLString(String.valueOf(vp.getValue())));
      sb.append("\" />");
    }
    sb.append("</FilterItem>");

    return sb.toString();
  }

  @Override
  public String getType()
  {
    return FilterType.LIST;
  }
}
