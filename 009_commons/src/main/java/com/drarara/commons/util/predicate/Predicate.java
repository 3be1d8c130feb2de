package com.drarara.commons.util.predicate;

/**
 * Tells whether an element matches.
 *
 * @param <T> the type of the elements
 */
public interface Predicate<T> {

	/**
	 * Returns true when pObject matches. Whether null is accepted is up to each implementation.
	 */
	boolean apply(T pObject);
}
