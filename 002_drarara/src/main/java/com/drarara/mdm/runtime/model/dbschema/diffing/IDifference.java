/*
 * Pairs an original object with a target object and a flag telling whether they differ.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

public interface IDifference<T> {

	T getOriginalObject();

	T getTargetObject();

	boolean haveDiffs();
}
