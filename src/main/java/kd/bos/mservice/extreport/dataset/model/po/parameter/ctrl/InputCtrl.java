/*
 * Binds the INPUT control type to behaviour inherited from AbstractLinkageCtrl.
 */
package kd.bos.mservice.extreport.dataset.model.po.parameter.ctrl;

import kd.bos.mservice.extreport.dataset.constant.ParamCtrlType;

public class InputCtrl extends AbstractLinkageCtrl {
	public InputCtrl() {
		super(ParamCtrlType.INPUT);
    }
}
