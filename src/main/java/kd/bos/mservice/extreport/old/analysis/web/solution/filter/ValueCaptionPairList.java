/*
 * Keeps value/caption pairs in insertion order, plus two hash maps for lookup in each direction.
 * Each add updates all three.
 */
package kd.bos.mservice.extreport.old.analysis.web.solution.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ValueCaptionPairList implements Serializable
{

  private static final long serialVersionUID = -7697941444628530607L;

  private ArrayList list = new ArrayList(5);
  private HashMap caption2value = new HashMap(5);
  private HashMap value2caption = new HashMap(5);

  public void add(ValueCaptionPair pair)
  {
    list.add(pair);
    // With a duplicate caption or value, the list keeps both pairs but the maps keep only the
    // later one. Adding (1,"A") then (2,"A") makes getValue("A") return 2.
    caption2value.put(pair.getCaption(), pair.getValue());
    value2caption.put(pair.getValue(), pair.getCaption());
  }

  public void add(Object value, String caption)
  {
    add(new ValueCaptionPair(value, caption));
  }

  public Iterator getPairIterator()
  {
    return list.iterator();
  }

  public ValueCaptionPair get(int index)
  {
    return (ValueCaptionPair) list.get(index);
  }
  
  public String findCaption(String value)
  {
  	// The lookup uses the map's equals, so a value stored as an Integer is not found by its string
  	// form.
  	return (String) value2caption.get(value);
  }

  public String[] getCaptions(){
    // Captions come back in list order, duplicates included.
    ArrayList list = new ArrayList(this.list.size());
    Iterator iter = this.list.iterator();
    while(iter.hasNext()){
      ValueCaptionPair pair = (ValueCaptionPair)iter.next();
      list.add(pair.getCaption());
    }
    String[] ret = new String[list.size()];
    list.toArray(ret);
    return ret;
  }
  
  public Object getValue(String caption)
  {
    return caption2value.get(caption);
  }

  public String getCaption(Object value)
  {
    return (String) value2caption.get(value);
  }
}
