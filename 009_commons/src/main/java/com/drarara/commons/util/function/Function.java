package com.drarara.commons.util.function;

/**
 * Computes a value from an element. It is a {@link java.util.function.Function}, so that the code
 * that takes any function takes it.
 *
 * @param <F> the type of the elements
 * @param <T> the type of the results
 */
public interface Function<F, T> extends java.util.function.Function<F, T> {

	/**
	 * Still the one abstract method, so a lambda or method reference can implement this interface.
	 */
	@Override
	T apply(F pElement);
}
