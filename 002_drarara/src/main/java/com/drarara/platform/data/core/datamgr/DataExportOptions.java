package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.data.DataValueFormatter;

import java.util.Locale;

/**
 * Options used to control the export of data.
 */
public abstract class DataExportOptions {
	
	/**
	 * Column format enum.
	 */
	public static enum HeaderColFormat {
		/**
		 * Chooses whether export headers show attribute names or attribute labels.
		 */
		ATTR_NAME,
		ATTR_LABEL
	}
	
	/**
	 * Reference value format.
	 */
	public static enum ReferenceFormat {
		REF_DISPLAY_NAME,
		REF_ID,
		/**
		 * Both the ID and the display name of the reference.
		 */
		REF_ID_DISPLAY
	}
	
	/**
	 * Complex Type Format
	 */
	public static enum ComplexTypeFormat {
		CT_DISPLAY_NAME,
		CT_DETAILED
	}
	
	/**
	 * Instantiates a new {@link DataExportOptions}.
	 */
	protected DataExportOptions() {
		// implicitly called by subclasses
	}
	
	/* ====================================================================
	 * PRIVATE FIELDS / VARIABLES
	 * ================================================================= */
	
	// Column format attribute name / attribute label
	private HeaderColFormat mColumnFormat;
	// LOV format (ID or Label):
	private DataValueFormatter.LovFormat mLOVExportMode;
	// Reference display name / reference id
	private ReferenceFormat mReferenceFormat;
	// Export format of Complex type.
	private ComplexTypeFormat mComplexTypeFormat;
	// Locale to use for export;
	private Locale mLocale;
	
	/**
	 * @return column format attribute name / attribute label
	 */
	public HeaderColFormat getColumnFormat() {
		return mColumnFormat;
	}

	/**
	 * Sets the column format.
	 * @param pColumnFormat The column format.
	 */
	public void setColumnFormat(HeaderColFormat pColumnFormat) {
		mColumnFormat = pColumnFormat;
	}

	/**
	 * @return LOV format (ID or Label).
	 */
	public DataValueFormatter.LovFormat getLOVExportMode() {
		return mLOVExportMode;
	}

	/**
	 * Sets the LOV format (ID or Label).
	 * @param pLOVExportMode The LOV format.
	 */
	public void setLOVExportMode(DataValueFormatter.LovFormat pLOVExportMode) {
		mLOVExportMode = pLOVExportMode;
	}

	/**
	 * @return Reference display name / reference id / reference id, display name
	 */
	public ReferenceFormat getReferenceFormat() {
		return mReferenceFormat;
	}

	/**
	 * Sets the reference format
	 * @param pReferenceFormat The reference format.
	 */
	public void setReferenceFormat(ReferenceFormat pReferenceFormat) {
		mReferenceFormat = pReferenceFormat;
	}

	/**
	 * @return Complex Type format
	 */
	public ComplexTypeFormat getComplexTypeFormat() {
		return mComplexTypeFormat;
	}

	/**
	 * Sets the Complex Type format.
	 * @param pComplexTypeFormat The Complex Type format.
	 */
	public void setComplexTypeFormat(ComplexTypeFormat pComplexTypeFormat) {
		mComplexTypeFormat = pComplexTypeFormat;
	}
	
	/**
	 * Sets the locale.
	 * @param pLocale The locale to use for export.
	 */
	public void setLocale(Locale pLocale) {
		this.mLocale = pLocale;
	}
	
	/**
	 * @return The locale to use for export.
	 */
	public Locale getLocale() {
		return mLocale;
	}
}
