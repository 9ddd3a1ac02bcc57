/*
 * Result of previewing an entity table: its name, field descriptions, rows as Object arrays and a
 * total row count. The count is set apart from data, so it need not equal the number of rows held.
 */
package kd.bos.mservice.extreport.dataset.model.entity;

import java.util.List;

/**
 * 实体预览数据
 */
public class EntityPreviewData {

    private String tableName;
    private int totalRowCount;
    private List<Object[]> data;
    private List<EntityField> fields;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getTotalRowCount() {
        return totalRowCount;
    }

    public void setTotalRowCount(int totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    public void setData(List<Object[]> data) {
        this.data = data;
    }

    public void setFields(List<EntityField> fields) {
        this.fields = fields;
    }
}
