/*
 * Abstract base for a single filter item. It holds the settings shared by every kind and writes
 * them as XML attribute text through getBasicProperty, which the subclasses' toXml builds on.
 * Subclasses supply getType and toXml. The nested JsonDecode rebuilds an item by choosing the
 * concrete class from the JSON type attribute.
 */
package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

import com.dornemex.bos.extreport.utils.JsonUtil;

import java.io.Serializable;

import kd.bos.mservice.extreport.runtime.util.GloableParamUtil;

/**
 * 过滤器项，能够以XML形式输出；
 * <pre>
 * BIReportFilterItem
 *  -- BIReportFilterItemInput
 *  -- BIReportFilterItemList
 *  -- BIReportFilterItemSql
 * </pre>
 * @see BIReportFilterItemInput
 * @see BIReportFilterItemList
 * @see BIReportFilterItemSql
 */
@SuppressWarnings("serial")
public abstract class BIReportFilterItem implements Serializable
{
  /**
   * 是否为必填项
   */
  private boolean required = false;
  /**
   * 数据类型
   */
  private String dataType;
  /**
   * 过滤器列名称
   */
  private String column = "";
  /**
   * 过滤器项显示题头
   */
  private String caption = "";
  /**
   * 过滤器项运算符，比较操作，包括 =<br>
   * <>,!=<br>
   * like<br>
   * in<br>
   * ="A,B"<br>
   * in(A,B)
   */
  private String operator;
  /**
   * 默认值
   */
  private String defaultValue;
  /**
   * 默认值的名称
   */
  private String defaultCaption;
  /**
   * 如果使用记录过滤器条件的存取功能，需要标明这个过滤器值的唯一名称
   */
  private String varname;
  /**
   * 全局参数的相关信息
   */
  private String globalParamName;
  /**
   * 是否只读
   */
  private boolean readonly;

  /**
   * 行记录限制数量
   */
  private String rowLimit = "";
  /**
   * 构造器
   * @param required 是否为必填项
   * @param dataType 数据类型
   * @param column 过滤器列名称
   * @param caption 过滤器项显示题头
   * @param operator 过滤器项运算符，比较操作，包括 =<br>
   * <>,!=<br>
   * like<br>
   * in<br>
   * ="A,B"<br>
   * in(A,B)
   * @param defaultValue 默认值
   * @param defaultCaption 默认值的名称
   * @param varname 如果使用记录过滤器条件的存取功能，需要标明这个过滤器值的唯一名称
   * @param globalParamName 全局参数的相关信息
   * @param readonly 是否只读
   * @param rowLimit 行记录限制数量
   */
  public BIReportFilterItem(boolean required, String dataType, String column, String caption, String operator, String defaultValue, String defaultCaption, String varname,
      String globalParamName,boolean readonly,String rowLimit)
  {
    // Assigns every argument as given with no checks, so a null argument replaces the "" initial
    // values of column, caption and rowLimit.
    this.required = required;
    this.dataType = dataType;
    this.column = column;
    this.caption = caption;
    this.operator = operator;
    this.defaultValue = defaultValue;
    this.defaultCaption = defaultCaption;
    this.varname = varname;
    this.globalParamName = globalParamName;
    this.readonly = readonly;
    this.rowLimit = rowLimit;
  }
  
  /**返回行记录限制数量
   * @return 行数量限制
   */
  public String getRowLimit() {
	return rowLimit;
  }

  /**设置行记录限制数量
   * @param rowLimit 行数量限制
   */
  public void setRowLimit(String rowLimit) {
	this.rowLimit = rowLimit;
  }

  public void setRequired(boolean required)
  {
    this.required = required;
  }

  public String getGlobalParamName()
  {
    return this.globalParamName;
  }

  public String getVarname()
  {
    return this.varname;
  }

  public boolean isRequired()
  {
    return required;
  }

  public String getDataType()
  {
    return dataType;
  }

  public String getColumn()
  {
    return column;
  }

  public String getCaption()
  {
    return caption;
  }

  public String getOperator()
  {
    return operator;
  }

  public String getDefaultValue()
  {
    return defaultValue;
  }

  public String getDefaultCaption()
  {
    return defaultCaption;
  }
  
  public boolean isReadOnly(){
	  return this.readonly;
  }
  
  /**
   * Builds the shared attributes in a fixed order, passing each string value through
   * GloableParamUtil.formatXMLString. For example, a required input item starts with type="input"
   * required="true".
   */
  protected String getBasicProperty()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("type=\"");
    // The type comes from the subclass's getType, which lets one method serve all three item
    // kinds.
    sb.append(GloableParamUtil.formatXMLString(getType()));
    sb.append("\" ");

    sb.append("required=\"");
    // Booleans are written as the literal texts "true" or "false", with no formatting call.
    sb.append(isRequired() ? "true" : "false");
    sb.append("\" ");

    sb.append("dataType=\"");
    sb.append(GloableParamUtil.formatXMLString(getDataType()));
    sb.append("\" ");

    sb.append("column=\"");
    sb.append(GloableParamUtil.formatXMLString(getColumn()));
    sb.append("\" ");
    sb.append("caption=\"");
    sb.append(GloableParamUtil.formatXMLString(getCaption()));
    sb.append("\" ");
    sb.append("operator=\"");
    sb.append(GloableParamUtil.formatXMLString(getOperator()));
    sb.append("\" ");
    sb.append("rowLimit=\"");
    sb.append(GloableParamUtil.formatXMLString(getRowLimit()));
    sb.append("\" ");

    String defaultValue = getDefaultValue();
    defaultValue = GloableParamUtil.formatXMLString(defaultValue);

    sb.append("defaultValue=\"");
    sb.append(defaultValue);
    sb.append("\" ");
    sb.append("defaultCaption=\"");
    sb.append(GloableParamUtil.formatXMLString(getDefaultCaption()));
    sb.append("\" ");

    sb.append("varname=\"");
    sb.append(GloableParamUtil.formatXMLString(getVarname()));
    sb.append("\" ");

    sb.append("readonly=\"");
    sb.append(this.isReadOnly() ? "true":"false");
    // The last attribute has no trailing space, because callers append ">" or further attributes
    // directly after it.
    sb.append("\"");
    
    return sb.toString();
  }

  public abstract String getType();

  /**
   * Each subclass wraps getBasicProperty in a FilterItem element and adds its own child elements.
   */
  public abstract String toXml();
  
  /**
   * Decodes JSON into the concrete item class named by the type attribute.
   */
  public static class JsonDecode extends JsonUtil.AbstractJsonDecoder<BIReportFilterItem> {
	@Override
	protected BIReportFilterItem decode(Json json) {
		String type = json.getAttrValue("type");
		// Matching here is case-sensitive, unlike the XML loader, so "INPUT" reaches the exception
		// below.
		if ("input".equals(type)) {
			return (BIReportFilterItem) fromJson(json, BIReportFilterItemInput.class);
		} else if ("sql".equals(type)) {
			return (BIReportFilterItem) fromJson(json, BIReportFilterItemSql.class);
		} else if ("list".equals(type)) {
			return (BIReportFilterItem) fromJson(json, BIReportFilterItemList.class);
		}
		// A type outside the three known values, including an absent one, throws instead of
		// returning null.
		throw new IllegalStateException("unkown type of BIReportFilterItem");
	}
  }
}
