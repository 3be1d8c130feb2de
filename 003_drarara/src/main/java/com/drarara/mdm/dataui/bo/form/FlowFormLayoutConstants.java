/*
 * Holds fixed integer sizes shared by the flow form layout code, and the private constructor stops
 * anyone from creating an instance. For example, LABEL_VALUE_SPACING sets the horizontal gap
 * between the expand icon and the title in a section header.
 */
package com.drarara.mdm.dataui.bo.form;

public final class FlowFormLayoutConstants {

	public static final int FIELD_VERTICAL_MARGIN = 1;

	public static final int SEPARATOR_WIDTH = 1;

	public static final int MAIN_HORIZONTAL_SPACING = 10;

	public static final int MAIN_VERTICAL_SPACING = 10;

	public static final int FLOW_SECTION_VERTICAL_SPACING = 10;

	public static final int LINE_HEIGHT = 30;

	public static final int LABEL_WRAPPED_LINE_HEIGHT = 16;

	public static final int EXPAND_CONTROL_WIDTH = 16;

	public static final int FORM_MARGIN_WIDTH = 10;

	public static final int SECTION_INNER_MARGIN = 15;

	public static final int LABEL_VALUE_SPACING = 5;

	public static final int COMPLEX_FIELD_INDENT = 20;

	private FlowFormLayoutConstants() {
	}
}
