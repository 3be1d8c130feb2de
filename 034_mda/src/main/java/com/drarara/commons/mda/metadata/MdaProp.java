package com.drarara.commons.mda.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the getter of a stored simple property of a domain class. The property is named after
 * the getter (bean name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MdaProp {
	/**
	 * A length above 4000 makes the column a LOB even when lob is false. A primitive return type
	 * is boxed in the PropDef.
	 */
	boolean mandatory() default false;

	/**
	 * @return the maximal length of a string, 0 for the default
	 */
	int length() default 0;

	/**
	 * @return true for a long text (CLOB) column
	 */
	boolean lob() default false;

	/**
	 * @return the column name, empty for the upper-cased property name
	 */
	String column() default "";
}
