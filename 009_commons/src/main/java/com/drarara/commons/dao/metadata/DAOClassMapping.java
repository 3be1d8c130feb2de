package com.drarara.commons.dao.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A class mapped to a table, or, read-only, to the rows of a select statement, and its fields
 * mapped to columns.
 */
public class DAOClassMapping {

	private final Class<?> mMappedClass;

	private final String mTableName;

	private final String mViewSQLRes;

	private final List<DAOPropertyMapping> mProperties;

	/**
	 * @param pTableName the table of the objects, or null when they are read from pViewSQLRes
	 * @param pViewSQLRes the resource, beside pMappedClass, of the select statement of the objects, or
	 *            null
	 */
	public DAOClassMapping(Class<?> pMappedClass, String pTableName, String pViewSQLRes, List<DAOPropertyMapping> pProperties) {
		mMappedClass = pMappedClass;
		mTableName = pTableName;
		mViewSQLRes = pViewSQLRes;
		// The list is copied, so later changes to pProperties cannot reach the mapping. Its order
		// is the column order of selects and inserts.
		mProperties = Collections.unmodifiableList(new ArrayList<DAOPropertyMapping>(pProperties));
	}

	public Class<?> getMappedClass() {
		return mMappedClass;
	}

	public String getTableName() {
		return mTableName;
	}

	public String getViewSQLRes() {
		return mViewSQLRes;
	}

	public List<DAOPropertyMapping> getProperties() {
		return mProperties;
	}

	/**
	 * @throws IllegalArgumentException if the class maps no property pPropertyName
	 */
	public DAOPropertyMapping getProperty(String pPropertyName) {
		// The match is on the Java field name, not the column name. If two fields share a name,
		// the first in the list wins.
		for (DAOPropertyMapping property : mProperties) {
			if (property.getPropertyName().equals(pPropertyName)) {
				return property;
			}
		}
		throw new IllegalArgumentException("No mapped property " + pPropertyName + " in " + mMappedClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
