package com.drarara.platform.language.semql.elements;

/**
 * A bind variable ({@code :NAME}), whose value is given when the query runs.
 */
public class BindVariableExpr extends SemQLElement implements IExpression {

	private static final long serialVersionUID = 1L;

	private final String mName;

	/**
	 * The name is stored as given; nothing here checks it against the bind variable provider.
	 */
	public BindVariableExpr(String pName, Position pPosition) {
		super(pPosition);
		mName = pName;
	}

	/**
	 * The name, without the leading colon.
	 */
	public String getName() {
		return mName;
	}
}
