// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.impl.ParamSuppliedValueDefineBySQL.
package com.dornemex.bos.datawizard.edd.web.filter.impl;

public class ParamSuppliedValueDefineBySQL extends AbstractSimilarRowset {
	private static final long serialVersionUID = 1L;
}
