package com.drarara.commons.util.tableexp.csv;

/**
 * A CSV text that cannot be read, and where.
 */
public class MalformedCSVException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Where a CSV text is malformed.
	 */
	public static class Position {

		private final long mRowIndex;

		private final int mFieldIndex;

		public Position(long pRowIndex, int pFieldIndex) {
			mRowIndex = pRowIndex;
			mFieldIndex = pFieldIndex;
		}

		/**
		 * @return the index of the row, from 0
		 */
		public long getRowIndex() {
			return mRowIndex;
		}

		@Override
		public String toString() {
			return "row " + mRowIndex + ", field " + mFieldIndex; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private final Position mPosition;

	public MalformedCSVException(String pMessage, Position pPosition) {
		// The message carries the position, for instance "A quoted field is not closed (row 3,
		// field 1)", so callers that keep only the message still see where.
		super(pMessage + " (" + pPosition + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		mPosition = pPosition;
	}

	public Position getPosition() {
		return mPosition;
	}
}
