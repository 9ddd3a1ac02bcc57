/*
 * Tree node for an entity shown as a table: it extends the library FolderNode and adds a separate
 * FolderNode that groups the entity's field nodes.
 */
package kd.bos.mservice.extreport.dataset.model.entity;

import com.dornemex.bos.qing.data.model.vo.FolderNode;

/**
 * 实体作为表的节点，记录父实体及字段节点
 */
public class EntityNode extends FolderNode {

    private FolderNode fieldNode;

    public FolderNode getFieldNode() {
        return fieldNode;
    }

    public void setFieldNode(FolderNode fieldNode) {
        this.fieldNode = fieldNode;
    }
}
