/*
 * Plain mutable bean describing one snapshot group by order number, id, name and type string.
 * Every field is read and written only through its getter and setter, with no checks or defaults
 * beyond Java's own.
 */
package kd.bos.mservice.extreport.snapcenter.model;

public class ExtReportSnapGroupVO {

    /**
     * Primitive int, so a group whose order was never set reads as 0 rather than null.
     */
    private int orderID;
    private String extReportSnapGroupID;
    private String extReportSnapGroupName;
    private String extReportSnapGroupType; // private,public

    public int getOrderID() {
        return orderID;
    }
    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public String getExtReportSnapGroupID() {
        return extReportSnapGroupID;
    }
    public void setExtReportSnapGroupID(String extReportSnapGroupID) {
        this.extReportSnapGroupID = extReportSnapGroupID;
    }

    public String getExtReportSnapGroupName() {
        return extReportSnapGroupName;
    }
    public void setExtReportSnapGroupName(String extReportSnapGroupName) {
        this.extReportSnapGroupName = extReportSnapGroupName;
    }

    public String getExtReportSnapGroupType() {
        return extReportSnapGroupType;
    }

    public void setExtReportSnapGroupType(String extReportSnapGroupType) {
        this.extReportSnapGroupType = extReportSnapGroupType;
    }
}
