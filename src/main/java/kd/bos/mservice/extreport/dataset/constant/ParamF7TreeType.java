/*
 * Says whether and how an F7 selector's data forms a tree: not a tree, parent-child structure or
 * long code, each with an int code and a localized label. NOT_TREE has code -1, while the two tree
 * kinds use 0 and 1.
 */
package kd.bos.mservice.extreport.dataset.constant;

import com.dornemex.bos.qing.common.i18n.Messages;
import com.dornemex.bos.qing.common.i18n.model.MultiLangEnumBridge;

public enum ParamF7TreeType implements EnumAdapter<Integer> {

    /**
     * 无
     */
    NOT_TREE(-1, new MultiLangEnumBridge("none", "无", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 父子结构
     */
    PARENT_CHILD(0, new MultiLangEnumBridge("parentChildStructure", "父子结构", Messages.ProjectName.MSERVICE_QING_RPT)),

    /**
     * 长编码
     */
    LONG_NUMBER(1, new MultiLangEnumBridge("longCode", "长编码", Messages.ProjectName.MSERVICE_QING_RPT)),

    ;

    private int type;
    private final MultiLangEnumBridge multiLangEnumBridge;

    private ParamF7TreeType(int type, MultiLangEnumBridge multiLangEnumBridge) {
        this.type = type;
        this.multiLangEnumBridge = multiLangEnumBridge;
    }

    public String getMessage() {
        return this.multiLangEnumBridge.getMLS();
    }

    /**
     * An unmatched code such as 2 returns NOT_TREE, so an unknown stored value is read as not a
     * tree.
     */
    public static ParamF7TreeType getTreeType(int intTreeTypeValue) {
        for (ParamF7TreeType treeType : ParamF7TreeType.values()) {
            if (treeType.type == intTreeTypeValue) {
                return treeType;
            }
        }
        return NOT_TREE;
    }

    @Override
    public Integer getValue() {
        return this.type;
    }
}
