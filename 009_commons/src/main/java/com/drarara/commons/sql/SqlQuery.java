/*
 * Holds a SQL text with a fixed copy of its parameter values, giving both back and printing them
 * together.
 */
package com.drarara.commons.sql;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A statement with :NAME parameters and the values of its parameters.
 */
public class SqlQuery {

	private final String mSql;

	private final Map<String, Object> mParameters;

	public SqlQuery(String pSql) {
		this(pSql, Collections.<String, Object> emptyMap());
	}

	public SqlQuery(String pSql, Map<String, ?> pParameters) {
		mSql = pSql;
		// Copying into a LinkedHashMap keeps the caller's order and ignores later changes to
		// pParameters; the unmodifiable view blocks changes through getParameters.
		mParameters = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(pParameters));
	}

	public String getSql() {
		return mSql;
	}

	public Map<String, Object> getParameters() {
		return mParameters;
	}

	@Override
	public String toString() {
		// With no parameters only the SQL prints.
		return mSql + (mParameters.isEmpty() ? "" : "\n" + mParameters); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
