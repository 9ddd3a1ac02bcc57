/*
 * Checkbox control; its binding and XML handling all come from AbstractBindSourceCtrl.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

public class CheckBoxCtrl extends AbstractBindSourceCtrl {

	public CheckBoxCtrl(){
		super(ParamCtrlType.CHECKBOX);
	}
}
