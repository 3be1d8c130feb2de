package com.drarara.commons.dao.metadata;

/**
 * The mappings of the classes that a DAO reads and writes.
 */
public interface IDAOModel {

	/**
	 * @throws IllegalArgumentException if pClass is not mapped
	 */
	DAOClassMapping getClassMapping(Class<?> pClass);
}
