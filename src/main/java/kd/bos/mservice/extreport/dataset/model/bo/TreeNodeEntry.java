/*
 * Extends the value/text entry with a tree position, made of its own id and its parent's id, and a
 * map of the row the node was built from; these three are set after construction.
 */
package kd.bos.mservice.extreport.dataset.model.bo;

import java.util.Map;

/**
 * 树形值键对：节点ID、父节点ID及所在行数据
 */
public class TreeNodeEntry extends Entry {

    private String id;
    private String parentId;
    private Map<String, Object> rows;

    public TreeNodeEntry(String value, String text) {
        super(value, text);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRows(Map<String, Object> rows) {
        this.rows = rows;
    }
}
