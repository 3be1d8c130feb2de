/*
 * Copies a JDBC Clob's full text into a String in the constructor and answers length, substring,
 * stream and search calls from it, turning JDBC's 1-based positions into 0-based String indexes.
 * Calls that would write, truncate or free the value, search by a Clob pattern, or stream a
 * sub-range throw SQLFeatureNotSupportedException.
 */
package com.drarara.ui.commons.util.widgets.grid;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.apache.commons.io.IOUtils;

public class InternalClob implements Clob {

	/**
	 * Full text of the source Clob, set only by the constructor.
	 */
	private String mInternalString;

	public InternalClob(Clob clob) throws SQLException {
		// Position 1 is the first character in JDBC; the length is cast to int because
		// getSubString takes an int.
		mInternalString = clob.getSubString(1, (int) clob.length());
	}

	@Override
	public long length() throws SQLException {
		// Counts the chars of the copy, so it matches the length read in the constructor.
		return mInternalString.length();
	}

	@Override
	public String getSubString(long pos, int length) throws SQLException {
		// Shifts the 1-based position to a 0-based index: pos 2, length 3 returns characters 1 to
		// 3. As for any Clob, up to length characters are given: a range past the end stops there.
		return mInternalString.substring((int) pos - 1, Math.min((int) pos - 1 + length, mInternalString.length()));
	}

	@Override
	public Reader getCharacterStream() throws SQLException {
		// Each call returns a new reader that starts at the first character.
		return new StringReader(mInternalString);
	}

	@Override
	public InputStream getAsciiStream() throws SQLException {
		// IOUtils.toInputStream without a charset argument encodes with the platform default
		// charset.
		return IOUtils.toInputStream(mInternalString);
	}

	@Override
	public long position(String searchstr, long start) throws SQLException {
		// indexOf returns a 0-based index, or -1 when not found; a match is shifted back to the
		// 1-based position.
		int index = mInternalString.indexOf(searchstr, ((int) start) - 1);
		return index < 0 ? -1 : index + 1;
	}

	@Override
	public long position(Clob searchstr, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public int setString(long pos, String str) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public int setString(long pos, String str, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public Writer setCharacterStream(long pos) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public void truncate(long len) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");

	}

	@Override
	public void free() throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}
}
