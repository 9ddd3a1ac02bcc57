/*
 * Defines a single check of whether a string value is acceptable for a data type.
 */
package kd.bos.mservice.extreport.dataset.constant;

public interface IDataTypeChecker {

    boolean isValid(String value);

}
