package com.drarara.commons.util.lang;

import java.io.IOException;

/**
 * Appends the text of an object to an {@link Appendable}, as used by the joins of {@link StringUtils}.
 *
 * @param <T> the type of the appended objects
 */
public interface Appender<T> {

	/**
	 * Appends the text of pObject to pAppendable.
	 */
	void append(Appendable pAppendable, T pObject) throws IOException;
}
