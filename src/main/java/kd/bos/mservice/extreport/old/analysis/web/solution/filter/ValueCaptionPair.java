/*
 * Pairs a filter value of any type with the caption shown for it; both are set once in the
 * constructor and have no setters, and the class is Serializable for Java serialization.
 */
package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

import java.io.Serializable;

public class ValueCaptionPair implements Serializable
{

  private static final long serialVersionUID = 1L;

  private Object value;
  private String caption;

  public ValueCaptionPair(Object value, String caption)
  {
    this.value = value;
    this.caption = caption;
  }

  public Object getValue()
  {
    return value;
  }

  public String getCaption()
  {
    return caption;
  }
}
