/*
 * Read-only holder of a parameter's id, alias and value, all set once by the constructor.
 */
package kd.bos.mservice.extreport.dataset.datasource.param;

public class InnerParam
{
  private String id;
  private Object value;
  private String alias;

  public InnerParam(String id, String alias, Object value)
  {
    this.id = id;
    this.alias = alias;
    // A null value is stored as the string "-1", so getValue never returns null.
    this.value = (value == null ? "-1" : value);
  }
  public String getId() {
    return this.id;
  }

  public Object getValue() {
    return this.value;
  }

  public String getAlias() {
    return this.alias;
  }
}
