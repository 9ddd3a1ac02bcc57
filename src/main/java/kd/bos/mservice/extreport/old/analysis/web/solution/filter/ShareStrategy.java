/*
 * Two sharing scopes, each carrying a description text, with converters from ordinal text or int.
 */
package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

import com.dornemex.bos.qing.util.StringUtils;

public enum ShareStrategy
{
  /**
   * 全系统共享
   */
  ALL("allShare"),
  /**
   * 自己用户共享
   */
  USER_ONLY("userShare"), ;

  public static final String SHARE_STRATEGY = "shareStrategy";

  private String _description;

  ShareStrategy(String desc)
  {
    _description = desc;
  }

  public String getDescription()
  {
    return _description;
  }

  /**
   * 将字符串转换为枚举类型实例
   * @param shareStrategy 字符串，@see ALL,USER_ONLY
   * @return 共享策略枚举类型实例
   */
  public static ShareStrategy toShareStrategy(String shareStrategy)
  {
    // Empty text maps to ALL. Otherwise the text is taken as an ordinal, so "1" gives USER_ONLY,
    // while non-numeric or out-of-range text throws.
    if (StringUtils.isEmpty(shareStrategy))
    {
      return ALL;
    }
    else{
      int index = Integer.parseInt(shareStrategy);
      return values()[index];
    }
  }

  public static ShareStrategy toShareStrategy(int shareStrategy)
  {
    int index = 0;
    // Out-of-range ints fall back to ALL: 5 or -1 gives ALL.
    if (shareStrategy < 0 || shareStrategy >= values().length)
    {
      index = 0;
    }else{
      index = shareStrategy;
    }
    return values()[index];
  }

}
