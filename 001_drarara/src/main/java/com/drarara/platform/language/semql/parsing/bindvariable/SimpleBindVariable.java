package com.drarara.platform.language.semql.parsing.bindvariable;

import java.util.Locale;

/**
 * A bind variable known by its name only; its description is its name.
 */
public class SimpleBindVariable implements ISemQLBindVariable {

	private final String mName;

	public SimpleBindVariable(String pName) {
		mName = pName;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getDescription(Locale pLocale) {
		return mName;
	}
}
