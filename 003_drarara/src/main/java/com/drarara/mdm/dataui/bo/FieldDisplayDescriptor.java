package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.Collections;
import java.util.Map;

/**
 * Object holding the field layout and display parameters.
 */
public class FieldDisplayDescriptor {
	public static final String LINE_HEIGHT = "lineHeight";
	public static final String PARAMETER_MULTILINE = "Multiline";
	public static final String PARAMETER_ALIGNMENT = "Alignment";
	public static final String PARAMETER_MODE = "Mode";

	public enum FieldDisplayType {
		TEXT, LONG_TEXT, IMAGE, IMAGE_POPUP, IMAGE_URL, IMAGE_URL_POPUP, DATE, BINARY, BINARY_POPUP, ID_GENERATED, ID_AUTO, ID_MANUAL, EMBEDDED_TEXT, EMBEDDED_TEXT_POPUP, EMBEDDED_URL, HYPERLINK, LOV_COMBO, LOV_LIST, LOV_MULTI, LOV_MULTI_LIST, CHECKBOX, REF_PICKER, COMPLEX
	}

	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	public enum Mode {
		FIT, FILL, NO_SCALE, STRETCH
	}

	private final FieldDisplayType displayType;
	private final Map<String, String> displayProperties;

	public FieldDisplayDescriptor(FieldDisplayType displayType, Map<String, String> displayProperties) {
		Assert.assertArgumentNotNull(displayType, "displayType");
		Assert.assertArgumentNotNull(displayProperties, "displayProperties");
		this.displayType = displayType;
		// The map is copied, so later changes to the caller's map do not reach this descriptor,
		// and callers cannot modify the result of getDisplayProperties.
		this.displayProperties = MapUtil.immutableCopy(displayProperties);
	}

	public FieldDisplayDescriptor(FieldDisplayType displayType) {
		// With no parameters, the field renders with the defaults of its display type.
		this(displayType, Collections.emptyMap());
	}

	public FieldDisplayType getDisplayType() {
		return displayType;
	}

	/**
	 * Returns the parameters that can drive the rendering of the field.
	 * Parameters are :
	 * 
	 * <ul>
	 * <li>{@link #PARAMETER_MULTILINE}: for {@link FieldDisplayType#TEXT}.</li>
	 * <li>{@link #PARAMETER_ALIGNMENT}: for {@link FieldDisplayType#TEXT}.</li>
	 * <li>{@link #PARAMETER_MODE}: for {@link FieldDisplayType#IMAGE} or
	 * {@link FieldDisplayType#IMAGE_POPUP}</li>
	 * <li>{@link #LINE_HEIGHT}: based on the field height (either the field
	 * height or a multiple of it for big images).</li>
	 * </ul>
	 * 
	 * @return the parameters
	 */
	public Map<String, String> getDisplayProperties() {
		return displayProperties;
	}
}
