/*
 * Describes one column of an entity preview by name, display name and data type, all fixed at
 * construction.
 */
package kd.bos.mservice.extreport.dataset.model.entity;

/**
 * 实体预览的字段
 */
public class EntityField {

    private String name;
    private String displayName;
    private EntityDataType dataType;

    public EntityField(String name, String displayName, EntityDataType dataType) {
        this.name = name;
        this.displayName = displayName;
        this.dataType = dataType;
    }
}
