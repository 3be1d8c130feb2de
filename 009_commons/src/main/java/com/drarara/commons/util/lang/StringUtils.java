package com.drarara.commons.util.lang;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.drarara.commons.util.function.Function;

/**
 * Operations on strings: tests, splits, joins and indentation.
 */
public final class StringUtils {

	public static final String EMPTY = ""; //$NON-NLS-1$

	/**
	 * Zero length, so the array can be shared. Handed to toArray, it makes toArray allocate an
	 * array of the right size.
	 */
	private static final String[] NO_STRINGS = new String[0];

	private StringUtils() {
	}

	/**
	 * @return true if pText is not null and holds a character other than white space
	 */
	public static boolean hasText(CharSequence pText) {
		if (pText == null) {
			return false;
		}
		// This uses Character.isWhitespace, so a text made only of no-break spaces still has text.
		for (int i = 0; i < pText.length(); i++) {
			if (!Character.isWhitespace(pText.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if pText is neither null nor empty
	 */
	public static boolean hasLength(CharSequence pText) {
		return pText != null && pText.length() > 0;
	}

	/**
	 * @return pText, or the empty string for null
	 */
	public static String nullToEmpty(String pText) {
		return pText == null ? EMPTY : pText;
	}

	/**
	 * @return String.valueOf(pObject), or the empty string for null
	 */
	public static String valueOf(Object pObject) {
		return pObject == null ? EMPTY : String.valueOf(pObject);
	}

	/**
	 * @return pText with its first character in upper case
	 */
	public static String capitalize(String pText) {
		if (!hasLength(pText)) {
			return pText;
		}
		return Character.toUpperCase(pText.charAt(0)) + pText.substring(1);
	}

	/**
	 * Splits pText at each occurrence of pDelimiter, taken literally. Empty tokens are kept.
	 *
	 * @return the tokens, none for a null or empty text
	 */
	public static String[] split(String pText, String pDelimiter) {
		if (!hasLength(pText)) {
			return NO_STRINGS;
		}
		// An empty delimiter does not split: the whole text is the only token.
		if (!hasLength(pDelimiter)) {
			return new String[] { pText };
		}
		List<String> tokens = new ArrayList<String>();
		int start = 0;
		int index;
		// "a,,b" split at "," gives "a", "" and "b", and "a," gives "a" and "".
		while ((index = pText.indexOf(pDelimiter, start)) >= 0) {
			tokens.add(pText.substring(start, index));
			// The search goes on after the whole delimiter, so matches never overlap: "aaa" split
			// at "aa" gives "" and "a".
			start = index + pDelimiter.length();
		}
		tokens.add(pText.substring(start));
		return tokens.toArray(NO_STRINGS);
	}

	/**
	 * @return the index of the pN-th (from 1) occurrence of pSearched in pText, -1 if there are fewer
	 */
	public static int nthIndexOf(String pText, String pSearched, int pN) {
		int index = -1;
		for (int i = 0; i < pN; i++) {
			// The first search starts at 0, and each later one starts after the previous match.
			// For example, the 2nd "." in "a.b.c" is at 3. A pN of 0 or less gives -1.
			index = pText.indexOf(pSearched, index + (i == 0 ? 1 : pSearched.length()));
			if (index < 0) {
				return -1;
			}
		}
		return index;
	}

	/**
	 * @param pEndLineIncluded whether the line starting exactly at pEnd counts as touched
	 * @return the start indexes of the lines of pText (separated by pDelimiter) that the range
	 *         [pStart, pEnd] touches
	 */
	public static int[] getLinesStartIndexes(String pText, String pDelimiter, int pStart, int pEnd, boolean pEndLineIncluded) {
		List<Integer> starts = new ArrayList<Integer>();
		int lineStart = 0;
		while (true) {
			int next = pText.indexOf(pDelimiter, lineStart);
			int lineEnd = next < 0 ? pText.length() : next;
			// A line is touched when it ends at or after pStart and starts before pEnd. A line
			// starting exactly at pEnd counts only if pEndLineIncluded is set or the range is
			// empty. For "ab\ncd" with range [1, 3], the result is {0}, or {0, 3} with
			// pEndLineIncluded.
			boolean touched = lineEnd >= pStart && (lineStart < pEnd || (lineStart == pEnd && (pEndLineIncluded || pStart == pEnd)));
			if (touched) {
				starts.add(lineStart);
			}
			// The loop stops at the last line, or once a line starts past pEnd.
			if (next < 0 || lineStart > pEnd) {
				break;
			}
			lineStart = next + pDelimiter.length();
		}
		int[] result = new int[starts.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = starts.get(i);
		}
		return result;
	}

	/**
	 * @return pText with pIndent put before each of its lines
	 */
	public static String indent(String pText, String pIndent) {
		return pIndent + indentButFirst(pText, pIndent);
	}

	/**
	 * @return pText with pIndent put before each of its lines but the first
	 */
	public static String indentButFirst(String pText, String pIndent) {
		if (pText == null) {
			return null;
		}
		// Only "\n" marks a line, so "\r\n" keeps its '\r' before the indent. A trailing "\n"
		// leaves the indent at the very end.
		return pText.replace("\n", "\n" + pIndent); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String join(Object[] pElements, String pSeparator) {
		return join(Arrays.asList(pElements), pSeparator);
	}

	public static String join(Iterable<?> pElements, String pSeparator) {
		// With no config, every element is joined.
		return join(pElements.iterator(), pSeparator, Appenders.toStringAppender(), null);
	}

	public static <T> String join(T[] pElements, String pSeparator, Appender<? super T> pAppender) {
		return join(Arrays.asList(pElements), pSeparator, pAppender);
	}

	public static <T> String join(Iterable<? extends T> pElements, String pSeparator, Appender<? super T> pAppender) {
		return join(pElements.iterator(), pSeparator, pAppender, null);
	}

	/**
	 * Joins the texts that pFunction gives for the elements.
	 */
	public static <T> String join(Iterable<? extends T> pElements, String pSeparator, Function<? super T, ?> pFunction) {
		return join(pElements.iterator(), pSeparator, toAppender(pFunction), null);
	}

	/**
	 * Joins the elements of pElements, each appended by pAppender, with pSeparator between them.
	 *
	 * @param pConfig bounds the number of joined elements, or null
	 */
	public static <T> String join(Iterator<? extends T> pElements, String pSeparator, Appender<? super T> pAppender, JoinConfig pConfig) {
		return appendJoin(new StringBuilder(), pElements, pSeparator, pAppender, pConfig).toString();
	}

	public static <A extends Appendable, T> A appendJoin(A pAppendable, Iterable<? extends T> pElements, String pSeparator, Appender<? super T> pAppender) {
		return appendJoin(pAppendable, pElements.iterator(), pSeparator, pAppender, null);
	}

	public static <A extends Appendable, T> A appendJoin(A pAppendable, Iterator<? extends T> pElements, String pSeparator, Appender<? super T> pAppender) {
		return appendJoin(pAppendable, pElements, pSeparator, pAppender, null);
	}

	/**
	 * Appends to pAppendable the elements, each appended by pAppender (or as String.valueOf for a
	 * null appender), with pSeparator between them. When pConfig is given, at most its number of
	 * elements are appended, followed by its truncation text if elements were left.
	 *
	 * @return pAppendable
	 */
	public static <A extends Appendable, T> A appendJoin(A pAppendable, Iterator<? extends T> pElements, String pSeparator, Appender<? super T> pAppender, JoinConfig pConfig) {
		Appender<? super T> appender = pAppender == null ? Appenders.<T> toStringAppender() : pAppender;
		try {
			int count = 0;
			while (pElements.hasNext()) {
				T element = pElements.next();
				// The limit is checked after next(), so the truncation text appears only when an
				// element beyond the limit exists. With a limit of 2, "a", "b" and "c" give "a, b"
				// followed by the truncation text, while "a" and "b" alone give no truncation
				// text. No separator goes before that text.
				if (pConfig != null && count == pConfig.getMaxElements()) {
					pAppendable.append(pConfig.getTruncationText());
					break;
				}
				if (count > 0) {
					pAppendable.append(pSeparator);
				}
				appender.append(pAppendable, element);
				count++;
			}
		} catch (IOException e) {
			// The Appendable's IOException is rethrown unchecked. A StringBuilder never throws
			// one.
			throw new UncheckedIOException(e);
		}
		return pAppendable;
	}

	static <T> Appender<T> toAppender(final Function<? super T, ?> pFunction) {
		if (pFunction == null) {
			return Appenders.toStringAppender();
		}
		return new Appender<T>() {
			@Override
			public void append(Appendable pAppendable, T pObject) throws IOException {
				// A null result of the function is appended as "null".
				pAppendable.append(String.valueOf(pFunction.apply(pObject)));
			}
		};
	}
}
