// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.modal.types.rows.OutputColumns.
package com.dornemex.cosmic.ctrl.data.modal.types.rows;

import com.dornemex.cosmic.ctrl.data.modal.query.Column;

import java.util.ArrayList;

public class OutputColumns extends ArrayList<Column> {
	private static final long serialVersionUID = 1L;
}
