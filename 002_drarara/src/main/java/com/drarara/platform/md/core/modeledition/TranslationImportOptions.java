package com.drarara.platform.md.core.modeledition;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * How translation bundles are imported into a model edition: the encoding of the files, the
 * locales to import, and whether the keys the model no longer has are dropped.
 */
public class TranslationImportOptions {

	/** The encoding used when none is given. */
	public static final String DEFAULT_ENCODING = "UTF-8"; //$NON-NLS-1$

	private String mEncoding;
	/**
	 * On by default. Keys that the model no longer has are dropped unless this is turned off.
	 */
	private boolean mCleanupNonExistingKeys = true;
	/**
	 * Null stands for every locale of the prepared import. The setter stores a copy, so later
	 * changes to the caller's set do not reach these options.
	 */
	private Set<Locale> mLocalesToImport;

	public TranslationImportOptions() {
		this(DEFAULT_ENCODING);
	}

	public TranslationImportOptions(final String pEncoding) {
		mEncoding = pEncoding;
	}

	public String getEncoding() {
		// A null encoding, given to the constructor or the setter, reads back as UTF-8.
		return mEncoding == null ? DEFAULT_ENCODING : mEncoding;
	}

	public void setEncoding(final String pEncoding) {
		mEncoding = pEncoding;
	}

	/**
	 * @return true when the keys of an imported bundle that the model does not have are dropped
	 */
	public boolean isCleanupNonExistingKeys() {
		return mCleanupNonExistingKeys;
	}

	public void setCleanupNonExistingKeys(final boolean pCleanupNonExistingKeys) {
		mCleanupNonExistingKeys = pCleanupNonExistingKeys;
	}

	/**
	 * @return the locales to import, or null for all those of the prepared import
	 */
	public Set<Locale> getLocalesToImport() {
		// A read-only view over the held copy, so callers cannot change the options through it.
		return mLocalesToImport == null ? null : Collections.unmodifiableSet(mLocalesToImport);
	}

	public void setLocalesToImport(final Set<Locale> pLocalesToImport) {
		mLocalesToImport = pLocalesToImport == null ? null : new HashSet<>(pLocalesToImport);
	}
}
