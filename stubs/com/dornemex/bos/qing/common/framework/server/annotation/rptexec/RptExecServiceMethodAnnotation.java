// Stand-in for the platform's class com.dornemex.bos.qing.common.framework.server.annotation.rptexec.RptExecServiceMethodAnnotation.
package com.dornemex.bos.qing.common.framework.server.annotation.rptexec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RptExecServiceMethodAnnotation {
}
