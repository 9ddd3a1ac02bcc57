// Stand-in for the platform's class com.dornemex.bos.qing.behavior.BehaviorAssociate.
package com.dornemex.bos.qing.behavior;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks a service method whose calls count as user behaviour for the statistics.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BehaviorAssociate {
	boolean behavior() default false;
}
