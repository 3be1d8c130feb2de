package com.drarara.ui.commons.util.widgets.columnviewer;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

/**
 * Definition of a column in a table viewer
 *
 *
 */
public interface IViewerColumnDef {
	/**
	 * Kind of cell rendering or editor used for a column.
	 */
	public enum DisplayType {
		/**
		 * Checkbox
		 */
		CKB,
		/**
		 * Date Picker
		 */
		DAT,
		/**
		 * Enum Cell Editor
		 */
		EMC,
		/**
		 * Enum Value
		 */
		EMU,
		/**
		 * Hyperlink
		 */
		HYP,
		/**
		 * Image
		 */
		IMG,
		/**
		 * List Of Values
		 */
		LOV,
		/**
		 * Multi-Line Text
		 */
		MLF,
		/**
		 * Single Line Text
		 */
		SLF
	}

	/**
	 * Returns an ID to uniquely identify the column.
	 *
	 * @return the column ID
	 */
	public String getColumnID();

	/**
	 * The label for the column
	 *
	 * @param pLocale
	 *            the current locale
	 * @return the column label
	 */
	public String getColumnLabel(final Locale pLocale);

	/**
	 * The tooltip for the column, use to description for example
	 *
	 * @param pLocale
	 *            the current locale
	 * @return the column tooltip if any
	 */
	public String getColumnTooltip(final Locale pLocale);

	/**
	 * The image for the column
	 *
	 * @param pLocale
	 *            the current locale
	 * @return the column image
	 */
	public Image getColumnImage(final Locale pLocale);

	/**
	 * Column definitions are compared and hashed, so implementations must keep equals and hashCode
	 * consistent, for example for lookups by column.
	 */
	public boolean equals(final Object pObject);

	public int hashCode();

	public DisplayType getDisplayType();

	/**
	 * Integer allows null, meaning no height or width is specified.
	 */
	public Integer getHeight();
	
	public Integer getWidth();
}
