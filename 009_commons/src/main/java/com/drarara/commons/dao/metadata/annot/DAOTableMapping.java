package com.drarara.commons.dao.metadata.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a class to a table, or, read-only, to the rows of a select statement.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DAOTableMapping {

	/**
	 * @return the table of the objects
	 */
	String tableName() default "";

	/**
	 * @return the resource, beside the class, holding the select statement that gives the objects
	 *         when they come from no single table
	 */
	String viewSQLRes() default "";
}
