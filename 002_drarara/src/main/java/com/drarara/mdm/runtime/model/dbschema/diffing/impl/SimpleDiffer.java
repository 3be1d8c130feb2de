/*
 * Implements an object differ that does no field-by-field comparison: computeDiff only wraps the
 * two objects in a SimpleDifference, and that holder decides whether they differ when haveDiffs is
 * called, using a null-safe equals.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing.impl;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDifference;

/**
 * A trivial object differ that simply returns an empty difference object that compares
 * the objects using <code>equals</code>.
 */
public class SimpleDiffer<T> implements IObjectDiffer<T>{

	public static class SimpleDifference<T> implements IDifference<T> {

		private T mOriginalObject;
		private T mTargetObject;

		public SimpleDifference( T pOriginalObject, T pTargetObject ){
			mOriginalObject = pOriginalObject;
			mTargetObject = pTargetObject;
		}

		@Override
		public T getOriginalObject(){
			return mOriginalObject;
		}

		@Override
		public T getTargetObject(){
			return mTargetObject;
		}

		@Override
		public boolean haveDiffs(){
			// The check runs again on each call against the stored references, so two nulls count
			// as equal, and a change to either object after computeDiff can change the answer.
			return !ObjectUtils.nullSafeEquals(mOriginalObject, mTargetObject);
		}
	}

	@Override
	public IDifference<T> computeDiff(T pOriginalObject, T pTargetObject) {
		return new SimpleDifference<T>(pOriginalObject, pTargetObject);
	}

}
