// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.data.IInputCtrl.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.data;

import com.dornemex.bos.extreport.utils.JsonUtil;
import com.dornemex.cosmic.ctrl.data.modal.DefObj;

import java.util.ArrayList;

public interface IInputCtrl extends java.io.Serializable {
	int getDataBind();

	String getDataSetType();

	DefObj getDefDbsource();

	DefObj getDefDisplay();

	DefObj getDefValue();

	String getHiddenFields();

	String getRowLimit();

	ArrayList<DefObj> getSelfList();

	TreeStructType getTreeType();

	boolean isAllowEdit();

	boolean isAllowMultipleSelected();

	class JsonDecode extends JsonUtil.AbstractJsonDecoder<IInputCtrl> {
		@Override
		protected IInputCtrl decode(Json json) {
			return (IInputCtrl) fromJson(json, InputCtrlImpl.class);
		}
	}
}
