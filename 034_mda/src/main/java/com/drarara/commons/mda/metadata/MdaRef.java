package com.drarara.commons.mda.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the getter of a to-one reference of a domain class, on the class that holds it. The
 * reference is named after the getter (bean name); the other end may expose the referencing
 * objects as a list under the inverse name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MdaRef {
	/**
	 * @return the name of the reference, unique in its domain
	 */
	String name();

	/**
	 * The type decides ownership and mandatoriness. The name must be unique across the domain, or
	 * MetaModel throws. A dependsOn path is resolved only on the first RefDef.getFuncDepDefs call,
	 * so a bad path fails then.
	 */
	RefDef.RefType type();

	/**
	 * @return the bean name of the list of referencing objects on the referenced class, empty for
	 *         none
	 */
	String inverse() default "";

	/**
	 * @return the column name, empty for "O_" and the upper-cased bean name
	 */
	String column() default "";

	/**
	 * @return dotted paths of references, from the referencing object, on which the candidates of
	 *         this reference depend (its functional dependencies)
	 */
	String[] dependsOn() default {};
}
