/*
 * Shared base of function-call nodes, used both as an expression and as a source of in values,
 * holding the qualified name and the call parameters. The parameters are wrapped in a read-only
 * view, so callers cannot change them through the getter.
 */
package com.drarara.platform.language.semql.elements;

import java.util.Collections;
import java.util.List;

/**
 * A call of a function, by its qualified name, with its parameters.
 */
public abstract class FunctionCall extends SemQLElement {

	private static final long serialVersionUID = 1L;

	private final String mQualifiedName;
	private final List<IExpression> mCallParams;

	protected FunctionCall(String pQualifiedName, List<IExpression> pCallParams, Position pPosition) {
		super(pPosition);
		mQualifiedName = pQualifiedName;
		mCallParams = Collections.unmodifiableList(pCallParams);
	}

	public String getQualifiedName() {
		return mQualifiedName;
	}

	public List<IExpression> getCallParams() {
		return mCallParams;
	}
}
