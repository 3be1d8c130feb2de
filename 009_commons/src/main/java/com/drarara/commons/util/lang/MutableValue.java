package com.drarara.commons.util.lang;

/**
 * Holds a value that can be changed, for instance by an anonymous class or a runnable that hands a
 * result back to its caller.
 */
public class MutableValue<T> {

	/**
	 * Neither synchronized nor volatile, so a value handed across threads needs ordering from
	 * outside.
	 */
	private T mValue;

	public MutableValue() {
	}

	public MutableValue(T pValue) {
		mValue = pValue;
	}

	public T getValue() {
		return mValue;
	}

	public void setValue(T pValue) {
		mValue = pValue;
	}

	@Override
	public String toString() {
		// A null value shows as "null".
		return String.valueOf(mValue);
	}
}
