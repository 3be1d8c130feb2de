package com.drarara.commons.mda.objmgr.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is computed from other properties. Listeners of the computed property
 * are told when one of its dependencies changes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ComputedProperty {
	/**
	 * @return the names of the properties the value is computed from
	 */
	String[] dependencies() default {};
}
