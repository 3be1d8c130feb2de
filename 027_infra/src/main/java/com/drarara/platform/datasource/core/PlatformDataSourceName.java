package com.drarara.platform.datasource.core;

import java.util.Objects;

/**
 * The name of a platform data source: its JNDI name, such as java:comp/env/jdbc/NAME.
 */
public final class PlatformDataSourceName {

	private final String mName;

	public PlatformDataSourceName(final String pName) {
		// Null is rejected so that equals, hashCode and toString use mName without checks.
		// Equality is exact: "jdbc/X" and "java:comp/env/jdbc/X" differ.
		mName = Objects.requireNonNull(pName, "data source name");
	}

	public String getStringName() {
		return mName;
	}

	@Override
	public boolean equals(final Object pOther) {
		return pOther instanceof PlatformDataSourceName && mName.equals(((PlatformDataSourceName) pOther).mName);
	}

	@Override
	public int hashCode() {
		return mName.hashCode();
	}

	@Override
	public String toString() {
		return mName;
	}
}
