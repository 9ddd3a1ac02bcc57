// Stand-in for the platform's class com.dornemex.bos.datawizard.edd.web.filter.ISuppliedValueDescription.
package com.dornemex.bos.datawizard.edd.web.filter;

public interface ISuppliedValueDescription extends java.io.Serializable {
}
