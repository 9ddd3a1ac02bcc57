/*
 * Wizard data set model whose isEmpty always reports false; XML handling is inherited unchanged.
 */
package kd.bos.mservice.extreport.dataset.model.po;

import kd.bos.mservice.extreport.dataset.constant.DataSetType;

public class WizardOQLDataSetModel extends AbstractDataSetModel {

	public WizardOQLDataSetModel() {
		super(DataSetType.WIZARD_DATA_SET);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
	
}
