package com.drarara.commons.util.tableexp.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a CSV text: fields between separators (a comma unless set), rows ending with
 * a line break (LF, CRLF or CR). A field in double quotes may hold separators, line breaks and
 * doubled quotes. Failures to read the stream are {@link UncheckedIOException}s.
 */
public class CSVTableReader {

	private static final char QUOTE = '"';

	private final BufferedReader mReader;

	private String mFieldSeparator = ","; //$NON-NLS-1$

	private long mRowIndex;

	/**
	 * @param pEncoding the name of the charset of pStream
	 */
	public CSVTableReader(InputStream pStream, String pEncoding) {
		mReader = new BufferedReader(new InputStreamReader(pStream, Charset.forName(pEncoding)));
	}

	public void setFieldSeparator(String pFieldSeparator) {
		mFieldSeparator = pFieldSeparator;
	}

	/**
	 * @return true if a row is left to read
	 */
	public boolean hasNext() {
		// Only the end of the stream gives -1. An empty text has no rows, and a final line break
		// adds no empty row, since the row before it consumes that break.
		return peek() >= 0;
	}

	/**
	 * @return the fields of the next row, as strings
	 * @throws MalformedCSVException if the row is malformed
	 */
	public Object[] readRow() throws MalformedCSVException {
		return readFields().toArray(new String[0]);
	}

	/**
	 * Reads the rest of the text.
	 *
	 * @return the number of rows left
	 */
	public long computeNbRows() throws MalformedCSVException {
		long count = 0;
		while (hasNext()) {
			readFields();
			count++;
		}
		return count;
	}

	/**
	 * Reads one row, up to and including its line break. An empty line gives one empty field.
	 */
	List<String> readFields() throws MalformedCSVException {
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		while (true) {
			int c = read();
			if (quoted) {
				// The text ended inside quotes; the position is that of the field being read.
				if (c < 0) {
					throw new MalformedCSVRowException("A quoted field is not closed", new MalformedCSVException.Position(mRowIndex, fields.size())); //$NON-NLS-1$
				} else if (c == QUOTE && peek() == QUOTE) {
					field.append((char) read());
				} else if (c == QUOTE) {
					quoted = false;
					int next = peek();
					// After the closing quote, only a separator, a line break or the end may
					// follow. atSeparator consumes nothing, so the separator is then read as
					// usual.
					if (next >= 0 && next != '\n' && next != '\r' && !atSeparator()) {
						throw new MalformedCSVFieldException("Unexpected character '" + (char) next + "' after a quoted field", //$NON-NLS-1$ //$NON-NLS-2$
								new MalformedCSVException.Position(mRowIndex, fields.size()));
					}
				} else {
					field.append((char) c);
				}
			} else if (c < 0 || c == '\n' || c == '\r') {
				// CRLF counts as one break, so it ends a single row rather than a row and an empty
				// one.
				if (c == '\r' && peek() == '\n') {
					read();
				}
				fields.add(field.toString());
				// Counts the rows read; error positions use it.
				mRowIndex++;
				return fields;
			} else if (c == QUOTE && field.length() == 0) {
				quoted = true;
			} else if (c == mFieldSeparator.charAt(0) && restOfSeparatorFollows()) {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append((char) c);
			}
		}
	}

	private boolean atSeparator() {
		try {
			// The mark limit covers the whole separator, and the reset in finally leaves the
			// stream where it was whatever the result.
			mReader.mark(mFieldSeparator.length());
			for (int i = 0; i < mFieldSeparator.length(); i++) {
				if (mReader.read() != mFieldSeparator.charAt(i)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			reset();
		}
	}

	/**
	 * Consumes the characters of the separator after its first one, if they follow.
	 */
	private boolean restOfSeparatorFollows() {
		if (mFieldSeparator.length() == 1) {
			return true;
		}
		try {
			// On a match, the rest of the separator stays consumed; on a mismatch, reset goes back
			// to just after its first character.
			mReader.mark(mFieldSeparator.length());
			for (int i = 1; i < mFieldSeparator.length(); i++) {
				if (mReader.read() != mFieldSeparator.charAt(i)) {
					reset();
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private int read() {
		try {
			return mReader.read();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private int peek() {
		try {
			mReader.mark(1);
			int c = mReader.read();
			mReader.reset();
			return c;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void reset() {
		try {
			mReader.reset();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
