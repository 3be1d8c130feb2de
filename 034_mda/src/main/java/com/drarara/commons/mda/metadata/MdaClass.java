package com.drarara.commons.mda.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mapping of a domain class. Read on the topmost domain class of a hierarchy, whose table holds the
 * whole hierarchy; without it the table is "MTA_" and the upper-case words of the simple name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MdaClass {
	/**
	 * Empty gives the default name. On a subclass this is ignored, since a subclass shares the
	 * table of its root. Example: "DataSource" gives "MTA_DATA_SOURCE".
	 */
	String table() default "";
}
