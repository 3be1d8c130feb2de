package com.drarara.platform.language.semql.parsing.bindvariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bind variables added to it, in the order they were added; a name may be added twice.
 */
public class BindVariableProvider implements IBindVariableProvider {

	private final List<ISemQLBindVariable> mBindVariables = new ArrayList<>();

	public void add(ISemQLBindVariable pBindVariable) {
		mBindVariables.add(pBindVariable);
	}

	@Override
	public List<ISemQLBindVariable> getBindVariables() {
		return Collections.unmodifiableList(mBindVariables);
	}
}
