package com.drarara.commons.util.tableexp.csv;

/**
 * How a CSV text is written: its field separator.
 */
public final class CSVConfig {

	/**
	 * Builds a {@link CSVConfig}; the field separator is a comma unless set.
	 */
	public static class Builder {

		private String mFieldSeparator = ","; //$NON-NLS-1$

		/**
		 * The separator may be longer than one character: the reader matches it whole, and the
		 * writer quotes any field that contains it.
		 */
		public Builder fieldSeparator(String pFieldSeparator) {
			mFieldSeparator = pFieldSeparator;
			return this;
		}

		public CSVConfig build() {
			return new CSVConfig(mFieldSeparator);
		}
	}

	private final String mFieldSeparator;

	private CSVConfig(String pFieldSeparator) {
		mFieldSeparator = pFieldSeparator;
	}

	public String getFieldSeparator() {
		return mFieldSeparator;
	}
}
