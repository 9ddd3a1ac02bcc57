package kd.bos.mservice.extreport.old.rpts.web.vo;

import java.util.List;

import kd.bos.mservice.extreport.old.rpts.web.model.BorderStyle;
import kd.bos.mservice.extreport.old.rpts.web.model.MergeBlock;
import kd.bos.mservice.extreport.old.rpts.web.model.StyleModel;

/**
 * Mutable description of one sheet. The tableInfo field is exposed through getTableFragment and
 * setTableFragment, so anything that goes by accessor names sees this property as tableFragment.
 */
public class SheetInfo {

    private boolean isTree;

    private TableInfo tableInfo;

    private int tableRowCount;

    /**
     * Stored separately from tableRowCount. Nothing in this class relates the two counts.
     */
    private int tableHiddenRowCount;

    private StyleModel tableStyle;

    private BorderStyle tableBorder;

    private List<MergeBlock> mergeBlocks;

    private String name;

    /**
     * Stays null until one of the setHeader overloads runs.
     */
    private Header header;

    /**
     * sheet的大小是否被改动过
     */
    private boolean isResized = false;

    /**
     * Returns false until setResized(true) is called.
     */
    public boolean isResized() {
        return isResized;
    }

    public void setResized(boolean isResized) {
        this.isResized = isResized;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * Creates a Header only when none is set. Otherwise it updates the existing one in place, so a
     * Header passed earlier to setHeader(Header) is changed through that shared object.
     */
    public void setHeader(int row, int col) {
        if (header == null) {
            setHeader(new SheetInfo.Header());
        }
        getHeader().setCol(col);
        getHeader().setRow(row);
    }

    /**
     * @return the tableStyle
     */
    public StyleModel getTableStyle() {
        return tableStyle;
    }

    /**
     * @param tableStyle
     *            the tableStyle to set
     */
    public void setTableStyle(StyleModel tableStyle) {
        this.tableStyle = tableStyle;
    }

    /**
     * @return the tableBorder
     */
    public BorderStyle getTableBorder() {
        return tableBorder;
    }

    /**
     * @param tableBorder
     *            the tableBorder to set
     */
    public void setTableBorder(BorderStyle tableBorder) {
        this.tableBorder = tableBorder;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the tableRowCount
     */
    public int getTableRowCount() {
        return tableRowCount;
    }

    /**
     * @param tableRowCount
     *            the tableRowCount to set
     */
    public void setTableRowCount(int tableRowCount) {
        this.tableRowCount = tableRowCount;
    }

    public TableInfo getTableFragment() {
        return tableInfo;
    }

    public void setTableFragment(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    public List<MergeBlock> getMergeBlocks() {
        return mergeBlocks;
    }

    public void setMergeBlocks(List<MergeBlock> mergeBlocks) {
        this.mergeBlocks = mergeBlocks;
    }

    /**
     * @return the isTree
     */
    public boolean isTree() {
        return isTree;
    }

    /**
     * @param isTree
     *            the isTree to set
     */
    public void setTree(boolean isTree) {
        this.isTree = isTree;
    }

    /**
     * @return the tableHiddenRowCount
     */
    public int getTableHiddenRowCount() {
        return tableHiddenRowCount;
    }

    /**
     * @param tableHiddenRowCount
     *            the tableHiddenRowCount to set
     */
    public void setTableHiddenRowCount(int tableHiddenRowCount) {
        this.tableHiddenRowCount = tableHiddenRowCount;
    }

    /**
     * Row and column of the sheet header. Both stay 0 until they are set.
     */
    public static class Header {

        private int row;

        private int col;

        /**
         * @return the row
         */
        public int getRow() {
            return row;
        }

        /**
         * @param row
         *            the row to set
         */
        public void setRow(int row) {
            this.row = row;
        }

        /**
         * @return the col
         */
        public int getCol() {
            return col;
        }

        /**
         * @param col
         *            the col to set
         */
        public void setCol(int col) {
            this.col = col;
        }

    }

}
