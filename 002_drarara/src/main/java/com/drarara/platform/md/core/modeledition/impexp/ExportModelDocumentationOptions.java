package com.drarara.platform.md.core.modeledition.impexp;

import java.util.Locale;

/**
 * What the documentation of a model edition holds (its logical model, its applications, its
 * physical model), in which language and encoding.
 */
public class ExportModelDocumentationOptions {

	private boolean mDocSetLogical = true;
	private boolean mDocSetApplications = true;
	/**
	 * The physical part is off by default. The logical and application parts are on.
	 */
	private boolean mDocSetPhysical;
	/**
	 * Also written into the meta charset of the page. It must be a name that Charset.forName
	 * accepts, or the export fails.
	 */
	private String mEncoding = "UTF-8"; //$NON-NLS-1$
	private Locale mLocale = Locale.ENGLISH;

	public boolean isDocSetLogical() {
		return mDocSetLogical;
	}

	public void setDocSetLogical(final boolean pDocSetLogical) {
		mDocSetLogical = pDocSetLogical;
	}

	public boolean isDocSetApplications() {
		return mDocSetApplications;
	}

	public void setDocSetApplications(final boolean pDocSetApplications) {
		mDocSetApplications = pDocSetApplications;
	}

	public boolean isDocSetPhysical() {
		return mDocSetPhysical;
	}

	public void setDocSetPhysical(final boolean pDocSetPhysical) {
		mDocSetPhysical = pDocSetPhysical;
	}

	public String getEncoding() {
		return mEncoding == null ? "UTF-8" : mEncoding; //$NON-NLS-1$
	}

	public void setEncoding(final String pEncoding) {
		mEncoding = pEncoding;
	}

	/**
	 * @return the language of the labels of the documentation
	 */
	public Locale getLocale() {
		// A null locale reads back as English.
		return mLocale == null ? Locale.ENGLISH : mLocale;
	}

	public void setLocale(final Locale pLocale) {
		mLocale = pLocale;
	}
}
