/*
 * Paging and outline-tree model for one sheet of a report. The constructor detects whether the
 * sheet carries an inlined tree and on which axis, keeping that axis's span array. It also records
 * how many rows make up a page. Row and column counts, the page window and any diagonal cells are
 * filled in later through setters. displayType then reads the kept spans to tell how a tree node
 * at a given position should be drawn.
 */
package kd.bos.mservice.extreport.old.rpts.tobi.man;

import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SortedAttributeSpanArray;
import com.dornemex.cosmic.ctrl.kds.model.struct.UserObject;

import java.util.ArrayList;
import java.util.List;

public class SheetImpl {

	private String sheetName;

	private int startRow;

	private int endRow;

	/**
	 * The 200 default is always overwritten by the constructor argument.
	 */
	private int perNum = 200;

	private int rowCount;

	private int colCount;

    private boolean isTree;

    // false : vertical..
    private boolean isHor;
    private int treePos;

    /**
     * Stays null unless the sheet is a tree, so methods that read it need isTree to be true.
     */
    private transient SortedAttributeSpanArray items;

	private transient List<Cell> diagonalCells;


	public SheetImpl(Sheet sheet, int perNum) {

		UserObject colTree = sheet.getUserObject("COLUMN_INLINED_TREE_POSITION");
		UserObject rowTree = sheet.getUserObject("ROW_INLINED_TREE_POSITION");
		boolean isColTree = colTree != null;
		boolean isRowTree = rowTree != null;

		// A tree needs exactly one of the two markers; with both or neither, isTree stays false,
		// items stays null and treePos stays 0.
		if (isColTree ^ isRowTree) {
			this.isTree = true;
            // Horizontal means only the row marker exists, and then column spans carry the
            // outline.
            this.isHor = !isColTree;
            UserObject treeLevelPps = isHor ? rowTree : colTree;
            // The marker value must be an integer string, otherwise parseInt throws
            // NumberFormatException.
            this.treePos = Integer.parseInt(treeLevelPps.getValue().toString());
            if(isHor) {
            	items = sheet.getColSpans();
            } else {
            	items = sheet.getRowSpans();
            }
        }
        this.sheetName = sheet.getSheetName();

        this.perNum = perNum;
    }

    public SortedAttributeSpanArray getItems() {
        return this.items;
    }

    public void setItems(SortedAttributeSpanArray items) {
        this.items = items;
    }

    public boolean isTree() {
        return this.isTree;
    }

    public void setTree(boolean isTree) {
        this.isTree = isTree;
    }

    public boolean isHor() {
        return this.isHor;
    }

    public void setHor(boolean isHor) {
        this.isHor = isHor;
    }

    public int getTreePos() {
        return this.treePos;
    }

    public void setTreePos(int treePos) {
        this.treePos = treePos;
    }

    public String getSheetName() {
        return this.sheetName;
    }

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getStartRow() {
		return this.startRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public int getEndRow() {
		return this.endRow;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public void setColCount(int colCount) {
		this.colCount = colCount;
	}

	public int getColCount() {
		return this.colCount;
	}

	public void setPerNum(int perNum) {
		this.perNum = perNum;
	}

	public int getPerNum() {
		return this.perNum;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public List<Cell> getDiagonalCells() {
		return this.diagonalCells;
	}

	public void setDiagonalCells(List<Cell> diagonalCells) {
		this.diagonalCells = diagonalCells;
	}

	/**
	 * Creates the list on first use, so getDiagonalCells returns null until a cell has been added.
	 */
	public void addDiagonalCell(Cell cell) {
		if (this.diagonalCells == null) {
			this.diagonalCells = new ArrayList<Cell>();
		}
		getDiagonalCells().add(cell);
	}


	public boolean isHorizonTree() {
		return this.isTree && this.isHor;
	}

	// ret[0]: isCollapse?  ret[1]: groupLevel
	public static final int NODETYPE_EXTEND = 0;// 展开
	public static final int NODETYPE_COLLAPSE = 1;// 收起

	/**
	 * Needs items to be set, i.e. a tree sheet. Slot [2] is 1 when the next position is hidden and
	 * sits one outline level deeper or more, so the node has hidden children. For example,
	 * position 4 in a collapsed level-1 span followed by a hidden level-2 span gives {1, 1, 1}. A
	 * position that falls in no span gives {0, 0, 0}.
	 */
	public int[] displayType(int position) {
		int[] type = { 0, 0, 0 };
		int index = this.items.searchSpan(position);
		if (index < 0) {
			return type;
		}
        SortedAttributeSpanArray.AttributeSpan span = this.items.getAttributeSpan(index);
		// If no span is found at the index, slots [0] and [1] stay 0 but slot [2] is still worked
		// out.
		if (null != span) {
            type[0] = span.isCollapse() ? NODETYPE_COLLAPSE : NODETYPE_EXTEND;
			type[1] = span.getOutlineGroupLevel();
		}
        int nextIdx = this.items.searchSpan(position + 1);
		if (nextIdx < 0) {
			type[2] = 0;
		} else {
            SortedAttributeSpanArray.AttributeSpan nextSpan = this.items.getAttributeSpan(nextIdx);
			if (nextSpan != null && !nextSpan.isVisible() && type[1] < nextSpan.getOutlineGroupLevel()) {
				type[2] = 1;
			} else {
				type[2] = 0;
			}
		}
		return type;
	}

}
