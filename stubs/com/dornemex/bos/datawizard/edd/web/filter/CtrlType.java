// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.CtrlType.
package com.dornemex.bos.datawizard.edd.web.filter;

public enum CtrlType {
	TextField, DateTime, F7, CheckBox, CheckBoxGroup, ComboBox, NumberStepper, LABEL
}
