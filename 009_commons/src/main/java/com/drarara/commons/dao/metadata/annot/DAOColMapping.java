package com.drarara.commons.dao.metadata.annot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.drarara.commons.sql.conversion.IDBConverter;

/**
 * Maps a field to a column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DAOColMapping {

	/**
	 * The name goes into the generated SQL as written, in selects, writes and order by.
	 */
	String colName();

	/**
	 * @return the converter between the column's values and the field's, IDBConverter itself for none
	 */
	Class<? extends IDBConverter> converterClass() default IDBConverter.class;

	/**
	 * @return false for a column that an update leaves as inserted
	 */
	boolean updatable() default true;

	/**
	 * @return true for a column of the primary key
	 */
	boolean pk() default false;
}
