// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.ctrlsqldesign.model.WebParamAdapter.
package com.dornemex.bos.datawizard.edd.ctrlsqldesign.model;

/** Base of the runtime's parameter adapter; the runtime subclass carries all the behaviour. */
public class WebParamAdapter {
}
