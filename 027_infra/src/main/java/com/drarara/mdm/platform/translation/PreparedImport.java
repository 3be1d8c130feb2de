package com.drarara.mdm.platform.translation;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * The translation files read from an archive, ready to be imported.
 */
public class PreparedImport {

	private final List<ImportSource> mSources;

	public PreparedImport(final List<ImportSource> pSources) {
		// An unmodifiable view rather than a copy, so changes to the caller's list still show
		// through it.
		mSources = Collections.unmodifiableList(pSources);
	}

	public List<ImportSource> getSources() {
		return mSources;
	}

	/**
	 * One translation file: the translations of a file of a package, in one locale.
	 */
	public static final class ImportSource {

		/**
		 * The full entry path (PACKAGE/NAME_LOCALE.properties). mFileName is the part after the
		 * package and '/'.
		 */
		private final String mOriginalFileName;
		private final String mPackageName;
		private final String mFileName;
		private final Locale mLocale;
		private final Properties mTranslations;

		/**
		 * ImportSource keeps Object identity equality. A set of chosen sources only matches the
		 * instances returned by getSources.
		 */
		public ImportSource(final String pOriginalFileName, final String pPackageName, final String pFileName,
				final Locale pLocale, final Properties pTranslations) {
			mOriginalFileName = pOriginalFileName;
			mPackageName = pPackageName;
			mFileName = pFileName;
			mLocale = pLocale;
			mTranslations = pTranslations;
		}

		/**
		 * @return the path of the file in the archive
		 */
		public String getOriginalFileName() {
			return mOriginalFileName;
		}

		public String getPackageName() {
			return mPackageName;
		}

		public String getFileName() {
			return mFileName;
		}

		public Locale getLocale() {
			return mLocale;
		}

		/**
		 * Returned as it is, so changes made through it are what importTranslations stores.
		 */
		public Properties getTranslations() {
			return mTranslations;
		}
	}
}
