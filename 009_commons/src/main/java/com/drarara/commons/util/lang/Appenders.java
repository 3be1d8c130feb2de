package com.drarara.commons.util.lang;

import java.io.IOException;

/**
 * Common {@link Appender}s.
 */
public final class Appenders {

	private static final Appender<Object> TO_STRING = new Appender<Object>() {
		@Override
		public void append(Appendable pAppendable, Object pObject) throws IOException {
			// A null object appends "null".
			pAppendable.append(String.valueOf(pObject));
		}
	};

	private Appenders() {
	}

	/**
	 * @return an appender appending String.valueOf(object)
	 */
	@SuppressWarnings("unchecked")
	public static <T> Appender<T> toStringAppender() {
		// One instance serves every type, since it accepts any Object.
		return (Appender<T>) TO_STRING;
	}

	/**
	 * @return an appender appending pPrefix then String.valueOf(object)
	 */
	public static <T> Appender<T> prefix(final String pPrefix) {
		// An empty suffix makes this a wrap with nothing appended after the object.
		return wrap(pPrefix, ""); //$NON-NLS-1$
	}

	/**
	 * @return an appender appending pPrefix, String.valueOf(object), then pSuffix
	 */
	public static <T> Appender<T> wrap(final String pPrefix, final String pSuffix) {
		return new Appender<T>() {
			@Override
			public void append(Appendable pAppendable, T pObject) throws IOException {
				// The prefix and suffix are appended as given. A null prefix or suffix appends
				// "null".
				pAppendable.append(pPrefix).append(String.valueOf(pObject)).append(pSuffix);
			}
		};
	}
}
