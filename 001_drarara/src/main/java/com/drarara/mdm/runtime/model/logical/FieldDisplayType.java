package com.drarara.mdm.runtime.model.logical;

/**
 * <p>
 * Enumeration of display type values for common data type attributes and MD attributes.
 */
public enum FieldDisplayType {
	/**
	 * A short binary document. Contains a download link.
	 */
	BINARY,
	/**
	 * A short binary document, represented with a popup preview on mouse over.
	 * Also contains a download link.
	 */
	BINARY_POPUP,
	/**
	 * A Checkbox (boolean type)
	 */
	CHECKBOX,
	/**
	 * A field displaying details of a complex structure
	 */
	COMPLEX,
	/**
	 * A date and time text field with a date picker
	 */
	DATE,
	/**
	 * Short single line embedded text.
	 */
	EMBEDDED_TEXT,
	/**
	 * Long multi-line embedded text, represented with a popup preview on mouse
	 * over.
	 */
	EMBEDDED_TEXT_POPUP,
	/**
	 * URL (non loaded, embedded).
	 */
	EMBEDDED_URL,
	/**
	 * A clickable hyperlink.
	 */
	HYPERLINK,
	/**
	 * A Download Link.
	 */
	DOWNLOAD_LINK,

	/**
	 * ID field displayed disabled
	 */
	ID,
	/**
	 * A binary image , contains a downloadable menu item
	 */
	IMAGE,
	/**
	 * A binary image with popup preview on mouse over , contains a downloadable
	 * menu item
	 */
	IMAGE_POPUP,
	/**
	 * An image field containing a reference , with an embedded loading/refreshing
	 * menu item
	 */
	IMAGE_URL,
	/**
	 * An image field containing a reference , with popup preview on mouse over,
	 * with an embedded loading/refreshing menu item
	 */
	IMAGE_URL_POPUP,
	/**
	 * Standard multi-line text field
	 */
	LONG_TEXT,
	/**
	 * A single-valued basic combo box.
	 */
	LOV_COMBO,
	/**
	 * A single-valued list box.
	 */
	LOV_LIST,
	/**
	 * A multi-valued combo box with checkboxes.
	 */
	LOV_MULTI,
	/**
	 * A multi-value media list selector.
	 */
	LOV_MULTI_LIST,
	/**
	 * A reference picker.
	 */
	REF_PICKER,
	/**
	 * Standard single line text field
	 */
	TEXT
}
