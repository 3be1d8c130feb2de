package com.drarara.platform.md.core.modeledition;

/**
 * How the translation bundles of a model edition are exported.
 */
public class TranslationExportOptions {

	/**
	 * The keys written into an exported bundle.
	 */
	public enum KeysExportMode {
		/** every key of the model */
		ALL_KEYS,
		/** only the keys the bundle has no translation for yet */
		NEW_KEYS,
		/** only the keys the bundle translates */
		TRANSLATED_KEYS
	}

	/**
	 * The value written for a key that the bundle does not translate yet.
	 */
	public enum DefaultValueMode {
		/** the text of the model (the base bundle) */
		BASE_VALUE,
		/** an empty value */
		EMPTY,
		/** the tag given in the options, followed by the text of the model */
		USER_DEFINED_TAG
	}

	/**
	 * Each getter turns a null field back into its default, so callers never receive null. The
	 * setters store null as given. The encoding shares the import default, so bundles are exported
	 * and imported in the same encoding unless one is set.
	 */
	private String mEncoding = TranslationImportOptions.DEFAULT_ENCODING;
	private KeysExportMode mKeysExportMode = KeysExportMode.ALL_KEYS;
	private DefaultValueMode mDefaultValueMode = DefaultValueMode.BASE_VALUE;
	/**
	 * Read only in USER_DEFINED_TAG mode. A null set later reads back as an empty tag, so the
	 * model text is then written with nothing before it.
	 */
	private String mDefaultValueForTagMode = "[TODO] "; //$NON-NLS-1$
	/**
	 * False by default, so the base bundle is left out of the export unless it is asked for.
	 */
	private boolean mExportBaseBundle;

	public String getEncoding() {
		return mEncoding == null ? TranslationImportOptions.DEFAULT_ENCODING : mEncoding;
	}

	public void setEncoding(final String pEncoding) {
		mEncoding = pEncoding;
	}

	public KeysExportMode getKeysExportMode() {
		return mKeysExportMode == null ? KeysExportMode.ALL_KEYS : mKeysExportMode;
	}

	public void setKeysExportMode(final KeysExportMode pKeysExportMode) {
		mKeysExportMode = pKeysExportMode;
	}

	public DefaultValueMode getDefaultValueMode() {
		return mDefaultValueMode == null ? DefaultValueMode.BASE_VALUE : mDefaultValueMode;
	}

	public void setDefaultValueMode(final DefaultValueMode pDefaultValueMode) {
		mDefaultValueMode = pDefaultValueMode;
	}

	/**
	 * @return the tag put before the untranslated values in {@link DefaultValueMode#USER_DEFINED_TAG}
	 */
	public String getDefaultValueForTagMode() {
		return mDefaultValueForTagMode == null ? "" : mDefaultValueForTagMode; //$NON-NLS-1$
	}

	public void setDefaultValueForTagMode(final String pDefaultValueForTagMode) {
		mDefaultValueForTagMode = pDefaultValueForTagMode;
	}

	/**
	 * @return true to add the base bundle (the texts of the model) to the export
	 */
	public boolean isExportBaseBundle() {
		return mExportBaseBundle;
	}

	public void setExportBaseBundle(final boolean pExportBaseBundle) {
		mExportBaseBundle = pExportBaseBundle;
	}
}
