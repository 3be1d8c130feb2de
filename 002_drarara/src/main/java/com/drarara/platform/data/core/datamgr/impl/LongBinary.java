/*
 * Wraps a BLOB value, keeping its real length and a prefix of its bytes loaded at construction.
 * When more than that prefix is needed, getBytes and getBinaryStream ask the DataManagerImpl to
 * re-read the BLOB using the stored row and select expression, so non-eager instances must hold
 * all three references. Equality compares lengths and then full contents, which can trigger such a
 * reload.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.io.DelegatingInputStream;
import com.drarara.mdm.runtime.data.DataAccessResourceFailureException;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.runtime.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Locale;

public class LongBinary implements ILongBinary{
	private DataManagerImpl mDataMgr;
	private DataRow mDataRow;
	private String mBLOBSelectExpression;
	
	private long mRealLength;
	private byte[] mLoadedContent;
	
	LongBinary(DataManagerImpl pDataMgr, DataRow pDataRow, String pBLOBSelectExpression, Blob pBlob, int pPrefetchSize) {
		// Eager loading reads up to Integer.MAX_VALUE bytes at once, so the reload references are
		// checked and stored only for other prefetch sizes; fullFetch relies on this when it
		// passes nulls.
		if (pPrefetchSize!=LoadingOption.eager().getPrefetchSize()) {
			// only required for non eager loading
			if ((pDataMgr==null)
					||(pDataRow==null)
					||(pBLOBSelectExpression==null)) {
				throw new IllegalArgumentException("Missing mandatory info");
			}
			mDataMgr = pDataMgr;
			mDataRow = pDataRow;
			mBLOBSelectExpression = pBLOBSelectExpression;
		}
		initContentAndLength(pBlob, pPrefetchSize);
	}
	
	public static LongBinary fullFetch(Blob pBlob) {
		return new LongBinary(null, null, null, pBlob, LoadingOption.eager().getPrefetchSize());
	}
	
	@Override
	public long length() {
		return mRealLength;
	}

	@Override
	public byte[] getBytes() {
		// Java arrays are int-indexed, so content longer than Integer.MAX_VALUE bytes can only be
		// read through getBinaryStream.
		if (mRealLength>Integer.MAX_VALUE) {
			throw new RuntimeException("Binary Value does not fit in a byte[] please use ILongBinary.getBinaryStream() method.");
		}
		// With prefetch 100 and a 500-byte BLOB, 100 bytes are held; this re-reads all 500 and
		// caches them for later calls. The wrapper is closed even if loading fails.
		if (mRealLength > mLoadedContent.length) {
			// only part of the content is loaded: fetch all data.
			BlobWrapper wrapper = mDataMgr.recreateBlob(mDataRow, mBLOBSelectExpression);
			try {
				initContentAndLength(wrapper.getBlob(), Integer.MAX_VALUE);
			} finally {
				wrapper.close();
			}
		}
		return mLoadedContent;
	}
	
	@Override
	public InputStream getBinaryStream() {
		// Only content too large for an array is streamed from a newly read BLOB; anything smaller
		// goes through getBytes, which may reload.
		if (mRealLength>Integer.MAX_VALUE) {
			BlobWrapper wrapper = mDataMgr.recreateBlob(mDataRow, mBLOBSelectExpression);
			try {
				final InputStream underlyingStream = wrapper.getBlob().getBinaryStream();
				return new DelegatingInputStream(underlyingStream) {

					// The wrapper is released only when the caller closes the returned stream,
					// after the underlying BLOB stream is closed.
					@Override
					public void close() throws IOException {
						underlyingStream.close();
						wrapper.close();
					}
				};
			} catch (SQLException ex) {
				throw new DataAccessResourceFailureException(ex);
			}
		} else {
			return new ByteArrayInputStream(getBytes());
		}
	}
	
	/**
	 * Records the real length and reads at most pMaxContentSizeToLoad bytes from JDBC position 1.
	 * A limit of zero or less, such as lazy -1, or an empty BLOB, leaves an empty array; a limit
	 * of 100 on a 40-byte BLOB reads 40.
	 */
	private void initContentAndLength(Blob pBlob, int pMaxContentSizeToLoad) {
		try {
			long realLobLength = pBlob.length();
			byte[] loadedContent = new byte[0];
			if (pMaxContentSizeToLoad > 0 && realLobLength > 0) {
				int toFetch = (int) Math.min(pMaxContentSizeToLoad, realLobLength);
				loadedContent = pBlob.getBytes(1L, toFetch);
			}
			mLoadedContent = loadedContent;
			mRealLength = realLobLength;
		}catch (SQLException e) {
			throw new DataAccessResourceFailureException(e);
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Binary(");
		sb.append(length()).append(" bytes)");
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		// Hashing on length alone matches equals, since equal values have equal lengths, and it
		// needs no content.
		return (int)length();
	}
	
	@Override
	public boolean equals(Object pObj) {
		if (pObj==this) {
			return true;
		} else if (pObj instanceof ILongBinary) {
			ILongBinary otherLong = (ILongBinary) pObj;
			if (length()!=otherLong.length()) {
				return false;
			} else {
				// Reached only for equal lengths; fetching both full contents may reload a
				// partially loaded BLOB.
				return Arrays.equals(getBytes(), otherLong.getBytes());
			}
		} else {
			return false;
		}
	}

	@Override
	public int getLoadedLength() {
		return mLoadedContent.length;
	}

	/**
	 * Formats a given length with the localized LongBinary_Text message, independent of any
	 * instance.
	 */
	public static String toString(Long pLength, Locale pLocale) {
		return Messages.getString("LongBinary_Text", pLocale, pLength);
	}

}
