package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

import kd.bos.mservice.extreport.runtime.util.GloableParamUtil;

@SuppressWarnings("serial")
public class BIReportFilterItemSql extends BIReportFilterItem
{
  private static final long serialVersionUID = -5826572295110212110L;

  /**
   * 表格名称
   */
  private String table;
  /**
   * 值域名称
   */
  private String valueColumn;
  /**
   * 标题名称
   */
  private String captionColumn;
  /**
   * 父列
   */
  private String parentColumn;
  /**
   * 子列
   */
  private String childColumn;
  /**
   * 是否为叶节点的列
   */
  private String isLeafColumn;

  /**
   * When loaded by BIReportFilter these are never null. A missing attribute, or the text "null",
   * becomes "".
   */
  private String orderBy;
  private String orderMethod;
  
  /**
   * 是否强制显示树形结构
   */
  private boolean showTree;

  @SuppressWarnings("unused")
  private String type;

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
   * @param table 数据过滤器SQL的表
   * @param valueColumn 数据过滤器SQL的值列
   * @param captionColumn 数据过滤器SQL的标题列
   * @param varname 如果使用记录过滤器条件的存取功能，需要标明这个过滤器值的唯一名称
   * @param parentColumn 父列
   * @param childColumn 子列
   * @param isLeafColumn 是否为叶节点的列
   * @param orderBy 排序依据的列名称
   * @param orderMethod 排序方法
   * @param showTree 是否强制显示树形结构
   * @param globalParamName 全局参数的相关信息
   * @param readonly 是否只读
   * @param rowLimit 行记录限制数量
   */
  public BIReportFilterItemSql(boolean required,
                               String dataType,
                               String column,
                               String caption,
                               String operator,
                               String defaultValue,
                               String defaultCaption,
                               String table,
                               String valueColumn,
                               String captionColumn,
                               String varname,
                               String parentColumn,
                               String childColumn,
                               String isLeafColumn,
                               String orderBy,
                               String orderMethod,
                               boolean showTree,
                               String globalParamName,
                               boolean readonly,
                               String rowLimit)
  {
    // Column names are stored as given. The loader passes "" rather than null when there is no
    // SqlInfo child.
    super(required, dataType, column, caption, operator, defaultValue, defaultCaption, varname, globalParamName,readonly,rowLimit);
    this.table = table;
    this.valueColumn = valueColumn;
    this.captionColumn = captionColumn;
    this.parentColumn = parentColumn;
    this.childColumn = childColumn;
    this.isLeafColumn = isLeafColumn;
    this.orderBy = orderBy;
    this.orderMethod = orderMethod;
    this.showTree = showTree;
    // getType returns the constant directly and never reads this field.
    this.type = FilterType.SQL;
  }

  /**
   * 是否显示树型结构的下拉列表
   * @return true--显示 false--不显示
   */
  public boolean isShowTree() {
	return showTree;
  }

  /**
   * 设置是否显示树型结构的下拉列表
   * @param showTree true--显示 false--不显示
   */
  public void setShowTree(boolean showTree) {
	this.showTree = showTree;
  }

  /**
   * 设置表格名称
   * @param table 表格名称
   */
  public void setTable(String table){
    this.table = table;  
  }
  
  /**
   * 设置值域名称
   * @param valueColumn 值域名称
   */
  public void setValueColumn(String valueColumn){
    this.valueColumn = valueColumn;
  }
  
  /**
   * 设置标题名称
   * @param captionColumn 标题名称
   */
  public void setCaptionColumn(String captionColumn){
    this.captionColumn = captionColumn;
  }
  
  /**
   * 设置父列
   * @param parentColumn 父列名称
   */
  public void setParentColumn(String parentColumn){
    this.parentColumn = parentColumn;
  }
  
  /**
   * 设置子列
   * @param childColumn 子列名称
   */
  public void setChildColumn(String childColumn){
    this.childColumn = childColumn;
  }
  
  /**
   * 设置是否为叶子列节点
   * @param isLeafColumn 是否为叶子节点
   */
  public void setIsLeafColumn(String isLeafColumn){
    this.isLeafColumn = isLeafColumn;
  }
  
  
  public String getTable()
  {
    return table;
  }

  public String getValueColumn()
  {
    return valueColumn;
  }

  public String getCaptionColumn()
  {
    return captionColumn;
  }

  public String getParentColumn()
  {
    return parentColumn;
  }

  public String getChildColumn()
  {
    return childColumn;
  }

  /**
   * 判断是否需要树状图展现
   * @return 树状图返回true，否则返回false；
   */
  public boolean needShowTree(){
    // Returns true when showTree is set. Otherwise it needs both parentColumn and childColumn to
    // be non-null and non-empty. For example, parentColumn "FParentID" with childColumn "" gives
    // false unless showTree is set.
    if (this.showTree){
    	return true;
    }
    if ( (parentColumn != null && !parentColumn.equals("")) && (childColumn != null && !childColumn.equals("")))
    {
      return true;
    }
    return false;
  }
  
  /**
   * 返回叶子列名称
   * @return 叶子列名称
   */
  public String getIsLeafColumn()
  {
    return isLeafColumn;
  }

  /**
   * 返回排序字段名
   * @return 排序字段名
   */
  public String getOrderBy() {
	return orderBy;
  }

  /**
   * 设置排序字段名
   * @param orderBy 排序字段名
   */
  public void setOrderBy(String orderBy) {
	this.orderBy = orderBy;
  }

  /**
   * 返回排序方式
   * @return 排序方式
   */
  public String getOrderMethod() {
	return orderMethod;
  }

  /**
   * 设置排序方式
   * @param orderMethod 排序方式
   */
  public void setOrderMethod(String orderMethod) {
	this.orderMethod = orderMethod;
  }

  /**
   * Writes exactly one SqlInfo child, matching the loader, which reads only the first one. The raw
   * showTree flag is written rather than needShowTree(), so a tree implied by the parent and child
   * columns is worked out again after loading instead of being stored.
   */
  public String toXml()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<FilterItem ");
    sb.append(getBasicProperty());
    sb.append(">");

    sb.append("<SqlInfo ");
    sb.append("valueColumn=\"");
    sb.append(GloableParamUtil.formatXMLString(getValueColumn()));
    sb.append("\" ");
    sb.append("table=\"");
    sb.append(GloableParamUtil.formatXMLString(getTable()));
    sb.append("\" ");
    sb.append("captionColumn=\"");
    sb.append(GloableParamUtil.formatXMLString(getCaptionColumn()));
    sb.append("\" ");
    sb.append("parentColumn=\"");
    sb.append(GloableParamUtil.formatXMLString(getParentColumn()));
    sb.append("\" ");
    sb.append("childColumn=\"");
    sb.append(GloableParamUtil.formatXMLString(getChildColumn()));
    sb.append("\" ");
    sb.append("isLeafColumn=\"");
    sb.append(GloableParamUtil.formatXMLString(getIsLeafColumn()));
    sb.append("\" ");
    sb.append("orderBy=\"");
    sb.append(GloableParamUtil.formatXMLString(getOrderBy()));
    sb.append("\" ");
    sb.append("orderMethod=\"");
    sb.append(GloableParamUtil.formatXMLString(getOrderMethod()));
    sb.append("\" ");
    sb.append("showTree=\"");
    sb.append(showTree?"true":"false");
    sb.append("\" ");
    // readonly is written on the SqlInfo element as well as on the FilterItem element.
    sb.append("readonly=\"");
    sb.append(this.isReadOnly() ? "true":"false");
    sb.append("\" ");

    // This gives two spaces before "/>", which is still valid XML.
    sb.append(" />");
    sb.append("</FilterItem>");

    return sb.toString();
  }

  @Override
  public String getType()
  {
    return FilterType.SQL;
  }
}
