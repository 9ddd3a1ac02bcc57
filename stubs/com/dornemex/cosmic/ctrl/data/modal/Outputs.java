// Stand-in for the platform's class com.dornemex.cosmic.ctrl.data.modal.Outputs.
package com.dornemex.cosmic.ctrl.data.modal;

import java.util.ArrayList;

public class Outputs extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;
}
