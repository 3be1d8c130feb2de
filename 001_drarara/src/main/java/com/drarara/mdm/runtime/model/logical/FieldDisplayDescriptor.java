package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.Collections;
import java.util.Map;

/**
 * A descriptor for the way an attribute (min/rec) should be displayed on a GXT field in the user
 * interface, including its :
 * <ul>
 * <li>display type,</li>
 * <li>specific options for this display type.</li>
 * </ul>
 */
public class FieldDisplayDescriptor {

	/**
	 * Defines an <strong>optional</strong> property to set a line height of <code>n</code> pixels in
	 * fields displaying text. This property is used for fields with display types {@link FieldDisplayType#TEXT}
	 * or {@link FieldDisplayType#LONG_TEXT}, for instance for attributes of data types {@link DataType#NUMBER}
	 * and {@link DataType#STRING}.
	 * 
	 */
	public static final String LINE_HEIGHT = "lineHeight";

	/**
	 * Defines an <strong>optional</strong> property to set the image alignment {@link Alignment} in fields
	 * displaying text. This property is used for the original image field {@link FieldDisplayType#IMAGE}.
	 * 
	 */
	public static final String PARAMETER_ALIGNMENT = "Alignment";

	/**
	 * Defines an <strong>optional</strong> property to set the image scaling {@link Mode} on original image
	 * fields. This property is used for fields with display type {@link FieldDisplayType#IMAGE}.
	 * 
	 */
	public static final String PARAMETER_MODE = "Mode";

	/**
	 * Defines an <strong>optional</strong> property to allow multi-line text display (word wrap).
	 * <p>
	 * This property is used for fields with display types {@link FieldDisplayType#TEXT},
	 * {@link FieldDisplayType#LONG_TEXT} and {@link FieldDisplayType#EMBEDDED_TEXT_POPUP}
	 * 
	 */
	public static final String PARAMETER_MULTILINE = "Multiline";

	/**
	 * Defines an <strong>optional</strong> property to enable a clickable hyperlink version of the
	 * original value. This property is used for fields with display types {@link FieldDisplayType#LONG_TEXT}
	 * and {@link FieldDisplayType#TEXT}.
	 * 
	 */
	public static final String PARAMETER_SHOW_URL = "ShowUrl";

	/**
	 * Defines an <strong>optional</strong> property to set the number format of numeric fields.
	 * <p>
	 * This property is used for fields with display types {@link FieldDisplayType#TEXT} for numeric
	 * data types. The format contains optional symbols like ',', '.', '$', '%', '€', etc.
	 * <p>
	 * Example: NumberFormat=###,###.00
	 * 
	 */
	public static final String PARAMETER_NUMBER_FORMAT = "NumberFormat";

	/**
	 * Defines an <strong>optional</strong> property to set the order in which the list of values will be
	 * displayed in a combo list for multi-valued or single-valued fields with display types
	 * {@link FieldDisplayType#LOV_COMBO}, {@link FieldDisplayType#LOV_LIST}, {@link FieldDisplayType#LOV_MULTI}
	 * and {@link FieldDisplayType#LOV_MULTI_LIST}.
	 * <p>
	 * The LOV entries are sorted by either the LOV code or label (see {@link LovSortMode}).
	 * 
	 */
	public static final String PARAMETER_LOV_SORT_MODE = "LovSortMode";

	/**
	 * Defines an <strong>optional</strong> property to set the descriptor used by a list of values to
	 * display its entries in a combo box for multi-valued fields with display types
	 * {@link FieldDisplayType#LOV_COMBO}, {@link FieldDisplayType#LOV_LIST}, {@link FieldDisplayType#LOV_MULTI}
	 * and {@link FieldDisplayType#LOV_MULTI_LIST}.
	 * <p>
	 * The possible values are defined by {@link LovDisplayMode}.
	 * 
	 */
	public static final String PARAMETER_LOV_DISPLAY_MODE = "LovDisplayMode";

	/**
	 * Defines an <strong>optional</strong> property to enable the compact display mode.
	 */
	public static final String PARAMETER_COMPACT_MODE = "CompactMode";

	/**
	 * Alignment, Mode, LovDisplayMode and LovSortMode are the accepted values of the string
	 * properties named above.
	 */
	public enum Alignment {

		/**
		 * Aligns the image to the left.
		 */
		LEFT, //
		/**
		 * Centers the image.
		 */
		CENTER, //
		/**
		 * Aligns the image to the right.
		 */
		RIGHT;
	}

	/**
	 * This nested enum is separate from the top-level FieldDisplayType, which
	 * FieldDisplayTypesMatrix uses; the two share constant names but are different types.
	 */
	public enum FieldDisplayType {

		/**
		 * Single line text.
		 */
		TEXT, //
		/**
		 * Multi line text, typically represented on different lines.
		 */
		LONG_TEXT, //
		/**
		 * An raw image (binary). Contains a downloadable menu item.
		 */
		IMAGE, //
		/**
		 * An raw image (binary), represented with a popup preview on mouse over. Also
		 * contains a downloadable menu item.
		 */
		IMAGE_POPUP, //
		/**
		 * An image (binary) stored on a URL. A picture is loaded in the field at
		 * runtime.
		 */
		IMAGE_URL, //
		/**
		 * An image (binary) stored on a URL, represented with a popup preview on mouse
		 * over.
		 */
		IMAGE_URL_POPUP, //
		/**
		 * A date and time text field with a date picker
		 */
		DATE, //
		/**
		 * Binary document. Contains a downloadable menu item.
		 */
		BINARY, //
		/**
		 * A binary document, represented with a popup preview on mouse over. Also
		 * contains a downloadable menu item.
		 */
		BINARY_POPUP, //
		/**
		 * ID field displayed disabled. Used mainly for displaying a system ID.
		 */
		ID, //
		/**
		 * Short single line embedded text.
		 */
		EMBEDDED_TEXT, //
		/**
		 * Long multi-line embedded text, represented with a popup preview on mouse
		 * over.
		 */
		EMBEDDED_TEXT_POPUP, //
		/**
		 * An embedded short text.
		 */
		EMBEDDED_URL, //
		/**
		 * A Download Link.
		 */
		DOWNLOAD_LINK, //
		/**
		 * A clickable hyperlink.
		 */
		HYPERLINK, //
		/**
		 * A single-valued basic combo box.
		 */
		LOV_COMBO, //
		/**
		 * A single-valued list box.
		 */
		LOV_LIST, //
		/**
		 * A multi-valued combo box with checkboxes.
		 */
		LOV_MULTI, //
		/**
		 * A multi-value media list selector.
		 */
		LOV_MULTI_LIST, //
		/**
		 * A Checkbox (boolean type).
		 */
		CHECKBOX, //
		/**
		 * A reference picker.
		 */
		REF_PICKER, //
		/**
		 * A field displaying details of a complex structure.
		 *
		 */
		COMPLEX;
	}

	/**
	 * This enum supplies the value of PARAMETER_LOV_DISPLAY_MODE, and USER_PREFS defers the choice
	 * to each user.
	 */
	public enum LovDisplayMode {
		/**
		 * Display LoV entries by code only.
		 *
		 */
		CODE, //

		/**
		 * Display LoV entries by labels only.
		 *
		 */
		LABEL, //

		/**
		 * Display a combination of code and label as default.
		 *
		 */
		CODE_AND_LABEL, //
		/**
		 * Display a combination of label and code as default.
		 *
		 */
		LABEL_AND_CODE, //

		/**
		 * Use the user's preference as default.
		 *
		 */
		USER_PREFS;
	}

	/**
	 * This enum supplies the value of PARAMETER_LOV_SORT_MODE.
	 */
	public enum LovSortMode {
		/**
		 * Sort by LoV codes.
		 *
		 */
		CODE, //

		/**
		 * Sort by LoV labels.
		 *
		 */
		LABEL;
	}

	/**
	 * This enum supplies the value of PARAMETER_MODE for IMAGE fields.
	 */
	public enum Mode {
		/**
		 * Fits the content into the provided width while respecting image size.
		 */
		FIT, //

		/**
		 * Resizes the content and then crops it to respect the provided width.
		 */
		FILL, //

		/**
		 * Displays the content at its original size (1 image pixel per HTML pixel).
		 * Used mainly with the zoom option.
		 */
		NO_SCALE, //
		/**
		 * Uses all available room to place the image.
		 */
		STRETCH;
	}

	private final FieldDisplayType displayType;
	/**
	 * The property keys are the PARAMETER_ constants and LINE_HEIGHT, and all values are stored as
	 * strings.
	 */
	private final Map<String, String> displayProperties;

	/**
	 * Creates an attribute display descriptor. Note that the
	 * {@link FieldDisplayDescriptor} class is immutable.
	 *
	 * @param displayType
	 *            the mechanism to use to display the attribute
	 * @param displayProperties
	 *            the properties of the field, including the display properties. Not
	 *            null.
	 */
	public FieldDisplayDescriptor(final FieldDisplayType displayType, final Map<String, String> displayProperties) {
		Assert.assertArgumentNotNull(displayType, "displayType"); //$NON-NLS-1$
		Assert.assertArgumentNotNull(displayProperties, "displayProperties"); //$NON-NLS-1$
		this.displayType = displayType;
		// Storing an immutable copy means later changes to the caller's map do not affect this
		// descriptor, which keeps the class immutable.
		this.displayProperties = MapUtil.immutableCopy(displayProperties);
	}

	/**
	 * Creates an attribute display descriptor with no display properties. Note that the
	 * {@link FieldDisplayDescriptor} class is immutable.
	 *
	 * @param displayType
	 *            the mechanism to use to display the attribute
	 */
	public FieldDisplayDescriptor(final FieldDisplayType displayType) {
		// Delegating with an empty map lets property lookups on this descriptor return nothing
		// instead of failing on null.
		this(displayType, Collections.emptyMap());
	}

	/**
	 * @return the type of display of the described field
	 */
	public FieldDisplayType getDisplayType() {
		return displayType;
	}

	/**
	 * @return the properties of the field, including the display properties of the field.
	 */
	public Map<String, String> getDisplayProperties() {
		// The returned map is the immutable copy made at construction, so callers cannot modify
		// it.
		return displayProperties;
	}

}
