package com.drarara.devtools.etl.engine;

/**
 * A job variable: its name, its JDBC type (a {@link java.sql.Types} constant) and its current
 * value, which a VREFRESH task may replace.
 */
public class VariableValueImpl implements IVariableValue {
	private final String mName;
	private final int mType;
	/**
	 * Only the value can change; the name and type are fixed at construction.
	 */
	private Object mValue;

	public VariableValueImpl(String pName, int pType, Object pValue) {
		super();
		mName = pName;
		mType = pType;
		mValue = pValue;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public void setValue(Object value) {
		mValue = value;
	}

	@Override
	public Object getValue() {
		return mValue;
	}

	@Override
	public int getType() {
		return mType;
	}

	@Override
	public String toString() {
		// A null value prints as "name=null".
		return mName + "=" + mValue;
	}
}
