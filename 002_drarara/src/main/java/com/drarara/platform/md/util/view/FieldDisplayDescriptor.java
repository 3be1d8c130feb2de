package com.drarara.platform.md.util.view;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Describes how a designed attribute is shown in a field of the data user interface: its display
 * type and the string options of that type (see the PARAMETER_ constants of the runtime
 * {@link com.drarara.mdm.runtime.model.logical.FieldDisplayDescriptor}). The design time knows
 * three flavours of identifier fields (manual, generated and automatic), where the runtime model
 * only knows {@link FieldDisplayType#ID}.
 */
public class FieldDisplayDescriptor {

	/**
	 * Accepted values of the "Alignment" display property.
	 */
	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	/**
	 * The display types of a field: those of the runtime model, plus the identifier flavours
	 * ID_MANUAL, ID_GENERATED and ID_AUTO.
	 */
	public enum FieldDisplayType {
		TEXT, LONG_TEXT, IMAGE, IMAGE_POPUP, IMAGE_URL, IMAGE_URL_POPUP, DATE, BINARY, BINARY_POPUP, ID, ID_GENERATED,
		ID_AUTO, ID_MANUAL, EMBEDDED_TEXT, EMBEDDED_TEXT_POPUP, EMBEDDED_URL, DOWNLOAD_LINK, HYPERLINK, LOV_COMBO,
		LOV_LIST, LOV_MULTI, LOV_MULTI_LIST, CHECKBOX, REF_PICKER, COMPLEX
	}

	/**
	 * Accepted values of the "LovDisplayMode" display property; USER_PREFS defers to each user.
	 */
	public enum LovDisplayMode {
		CODE, LABEL, CODE_AND_LABEL, LABEL_AND_CODE, USER_PREFS
	}

	/**
	 * Accepted values of the "LovSortMode" display property.
	 */
	public enum LovSortMode {
		CODE, LABEL
	}

	/**
	 * Accepted values of the "Mode" display property of image fields.
	 */
	public enum Mode {
		FIT, FILL, NO_SCALE, STRETCH
	}

	private final FieldDisplayType mDisplayType;
	private final Map<String, String> mDisplayProperties;

	/**
	 * Creates an immutable descriptor; the properties are copied.
	 */
	public FieldDisplayDescriptor(final FieldDisplayType pDisplayType, final Map<String, String> pDisplayProperties) {
		// A null type or map throws NullPointerException with the parameter name as message.
		mDisplayType = Objects.requireNonNull(pDisplayType, "displayType"); //$NON-NLS-1$
		// The copy keeps the caller's later changes out of the descriptor and keeps the order of
		// the properties.
		mDisplayProperties = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(pDisplayProperties,
				"displayProperties"))); //$NON-NLS-1$
	}

	/**
	 * Creates a descriptor without display properties: the field shows with the defaults of its type.
	 */
	public FieldDisplayDescriptor(final FieldDisplayType pDisplayType) {
		this(pDisplayType, Collections.<String, String> emptyMap());
	}

	public FieldDisplayType getDisplayType() {
		return mDisplayType;
	}

	/**
	 * @return the display properties, read-only
	 */
	public Map<String, String> getDisplayProperties() {
		// The map cannot be changed: put or remove throws UnsupportedOperationException.
		return mDisplayProperties;
	}
}
