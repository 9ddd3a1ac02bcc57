package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

/**
 * 过滤器类型
 * @see BIReportFilterItem
 * 
 */
public class FilterType
{

  /**
   * 输入获取型过滤器
   */
  public static final String INPUT = "input";
  /**
   * 固定列表型过滤器
   */
  public static final String LIST = "list";
  /**
   * 动态SQL型过滤器
   */
  public static final String SQL = "sql";
}
