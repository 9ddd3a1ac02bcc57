// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.StateType.
package com.dornemex.bos.datawizard.edd.web.filter;

public enum StateType {
	Standard, ReadOnly, Hidden
}
