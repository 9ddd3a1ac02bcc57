/*
 * Declares an empty filter-scheme persistence class with no fields.
 */
package kd.bos.mservice.extreport.snapschedule.model.po;

public class SnapScheduleFilterSchemePO {
}
