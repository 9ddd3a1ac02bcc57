/*
 * Defines two report group kinds, normal and preset, with codes 1 and 2; unlike its neighbours,
 * this enum does not implement EnumAdapter.
 */
package kd.bos.mservice.extreport.dataset.constant;

public enum ReportGroupType {
    NORMAL(1), PRESET(2);

    private final int type;

    ReportGroupType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
