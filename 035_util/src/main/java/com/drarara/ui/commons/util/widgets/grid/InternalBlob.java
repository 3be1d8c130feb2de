/*
 * Copies a JDBC Blob's full content into a byte array in the constructor and answers length,
 * byte-range and stream calls from that array without touching the source again. JDBC positions
 * are 1-based and are shifted to 0-based array indexes. Searching, writing, truncating and free
 * throw SQLFeatureNotSupportedException, so an instance can only be read.
 */
package com.drarara.ui.commons.util.widgets.grid;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;

public class InternalBlob implements Blob {
	/**
	 * Whole content of the source Blob; set only by the constructor and never changed afterwards.
	 */
	private byte[] mBytes;

	public InternalBlob(Blob blob) throws SQLException {
		// Reads from position 1, the first byte in JDBC, for the full length; the cast to int
		// limits the copy to Blobs shorter than 2^31 bytes.
		mBytes = blob.getBytes(1, (int) blob.length());
	}
	
	
	
	@Override
	public long length() throws SQLException {
		return mBytes.length;
	}

	@Override
	public byte[] getBytes(long pos, int length) throws SQLException {
		// Example: pos 3, length 2 copies array indexes 2 and 3, the third and fourth bytes.
		return Arrays.copyOfRange(mBytes, (int) (pos - 1), (int) (pos - 1 + length));
	}

	@Override
	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(mBytes);
	}

	@Override
	public long position(byte[] pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public long position(Blob pattern, long start) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLFeatureNotSupportedException("Not Implemented");
	}

	@Override
	public OutputStream setBinaryStream(long pos) throws SQLException {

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
	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		// Same 1-based shift: pos 1, length 4 streams array indexes 0 to 3.
		return new ByteArrayInputStream(mBytes, (int) pos - 1, (int) length);
	}

}
