/*
 * Lets each of these enums expose one representative value of type V through getValue.
 */
package kd.bos.mservice.extreport.dataset.constant;

public interface EnumAdapter<V> {
    V getValue();
}
