package com.drarara.platform.md.core.modeledition;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The translation bundles read from an uploaded file (one properties file, or a zip of them),
 * waiting for the import options: their text is decoded only when they are imported, with the
 * encoding chosen then.
 */
public class PreparedImport {

	private final List<ImportSource> mSources;

	PreparedImport(final List<ImportSource> pSources) {
		mSources = Collections.unmodifiableList(pSources);
	}

	/**
	 * @return the bundles found, one per file
	 */
	public List<ImportSource> getSources() {
		return mSources;
	}

	/**
	 * One bundle of the upload: the translations of the labels of the model in one locale.
	 */
	public static final class ImportSource {

		private final String mOriginalFileName;
		private final Locale mLocale;
		private final byte[] mContent;

		ImportSource(final String pOriginalFileName, final Locale pLocale, final byte[] pContent) {
			mOriginalFileName = pOriginalFileName;
			mLocale = pLocale;
			mContent = pContent;
		}

		/**
		 * @return the name of the file (its path in a zip)
		 */
		public String getOriginalFileName() {
			return mOriginalFileName;
		}

		public Locale getLocale() {
			return mLocale;
		}

		byte[] getContent() {
			return mContent;
		}

		@Override
		public String toString() {
			return mOriginalFileName + " (" + mLocale + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
