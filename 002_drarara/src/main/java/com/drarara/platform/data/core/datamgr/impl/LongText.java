/*
 * Wraps a CLOB value, keeping its real character length and a loaded prefix of its text.
 * getSubString, getAsString and getCharacterStream serve requests from that prefix. When the
 * prefix is too short, they have the DataManagerImpl re-read the CLOB for the stored row and
 * select expression, which replaces the cached prefix. Text longer than Integer.MAX_VALUE
 * characters is available only as a stream from a freshly obtained CLOB.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.io.DelegatingReader;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.data.DataAccessResourceFailureException;
import com.drarara.platform.data.core.datamgr.ILongText;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.SQLException;

public class LongText implements ILongText {
	private long mRealLength;
	private String mLoadedContent;

	private DataManagerImpl mDataMgr;
	private DataRow mDataRow;
	private String mCLOBSelectExpression;

	LongText(DataManagerImpl pDataMgr, DataRow pDataRow, String pCLOBSelectExpression, Clob pClob, int pPrefetchSize) {
		// Eager instances load everything that fits up front, so the reload references are
		// required only for other prefetch sizes.
		if (pPrefetchSize!=LoadingOption.eager().getPrefetchSize()) {
			// only required for non eager loading
			if ((pDataMgr==null)
					||(pDataRow==null)
					||(pCLOBSelectExpression==null)) {
				throw new IllegalArgumentException("Missing mandatory info");
			}
			mDataMgr = pDataMgr;
			mDataRow = pDataRow;
			mCLOBSelectExpression = pCLOBSelectExpression;
		}
		initContentAndLength(pClob, pPrefetchSize);

	}

	public static LongText fullFetch(Clob pClob) {
		return new LongText(null, null, null, pClob, LoadingOption.eager().getPrefetchSize());
	}

	@Override
	public String getSubString(int pMaxLength) throws DataAccessException {
		// Reloads only when more is requested than is held and the CLOB has more to give. For
		// example, with 100 of 500 characters held, a request for 300 re-reads the CLOB and keeps
		// 300 characters, while a request for 50 does not reload.
		if ((pMaxLength > mLoadedContent.length()) && (mLoadedContent.length() < mRealLength)) {
			ClobWrapper wrapper = mDataMgr.recreateClob(mDataRow, mCLOBSelectExpression);
			try {
				initContentAndLength(wrapper.getClob(), pMaxLength);
			} finally {
				wrapper.close();
			}
		}

		// The held prefix can exceed the request, so it is cut down to pMaxLength.
		if (mLoadedContent.length() > pMaxLength) {
			return mLoadedContent.substring(0, pMaxLength);
		} else {
			return mLoadedContent;
		}
	}

	@Override
	public String getAsString() throws DataAccessException {
		// A String cannot exceed Integer.MAX_VALUE characters; below that, getSubString with
		// Integer.MAX_VALUE loads and returns the whole text.
		if (mRealLength > Integer.MAX_VALUE) {
			throw new RuntimeException("LongText Value does not fit in a String please use ILongText.getCharacterStream() method.");
		} else {
			return getSubString(Integer.MAX_VALUE);
		}
	}

	@Override
	public long length() {
		return mRealLength;
	}

	/**
	 * Stores the real length and reads at most pMaxContentSizeToLoad characters from position 1. A
	 * limit of zero or less, such as lazy -1, or an empty CLOB, leaves an empty string.
	 */
	private void initContentAndLength(Clob pClob, int pMaxContentSizeToLoad) throws DataAccessResourceFailureException {
		try {
			long realClobLength = pClob.length();
			String loadedContent = "";
			if (pMaxContentSizeToLoad > 0 && realClobLength > 0) {
				int toFetch = (int) Math.min(pMaxContentSizeToLoad, realClobLength);
				loadedContent = pClob.getSubString(1L, toFetch);
			}
			mLoadedContent = loadedContent;
			mRealLength = realClobLength;
		} catch (SQLException e) {
			throw new DataAccessResourceFailureException(e);
		}
	}

	@Override
	public Reader getCharacterStream() {
		// Only text too long for a String is streamed from a re-read CLOB; shorter text is read
		// through getAsString.
		if (mRealLength > Integer.MAX_VALUE) {
			final ClobWrapper wrapper = mDataMgr.recreateClob(mDataRow, mCLOBSelectExpression);
			try {
				final Reader underlyingReader = wrapper.getClob().getCharacterStream();
				return new DelegatingReader(underlyingReader) {

					// The wrapper stays open until the caller closes this reader, and is closed
					// after the underlying reader.
					@Override
					public void close() throws IOException {
						underlyingReader.close();
						wrapper.close();
					}
				};
			} catch (SQLException ex) {
				throw new DataAccessResourceFailureException(ex);
			}
		} else {
			return new StringReader(getAsString());
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("LongText(");
		sb.append(length()).append(" char)");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Length-only hashing stays consistent with equals without loading any text.
		return (int)length();
	}

	@Override
	public boolean equals(Object pObj) {
		if (pObj==this) {
			return true;
		} else if (pObj instanceof ILongText) {
			ILongText otherLongText = (ILongText) pObj;
			if (length()!=otherLongText.length()) {
				return false;
			} else {
				// The shorter of the two loaded prefixes is compared first, which needs no reload
				// because both sides already hold that many characters. For example, with lengths
				// of 500 and prefixes of 100 and 200, the first 100 characters are compared, and
				// the full texts are compared only if those match.
				int loadedContentLength = Math.min(otherLongText.getLoadedLength(), getLoadedLength());
				if (getSubString(loadedContentLength).equals(otherLongText.getSubString(loadedContentLength))) {
					if (length()>loadedContentLength) {
						return getAsString().equals(otherLongText.getAsString());
					} else {
						return true;
					}
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	@Override
	public int getLoadedLength() {
		return mLoadedContent.length();
	}

}
