/*
 * Binds the LIST control type to behaviour inherited from AbstractBindSourceCtrl.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

public class ListCtrl extends AbstractBindSourceCtrl {
	public ListCtrl() {
		super(ParamCtrlType.LIST);
    }
}
