package com.drarara.mdm.dataui;

import org.eclipse.swt.graphics.Point;

/**
 * Variant strings must match the variant names used by the theme CSS, or the styling silently
 * stops applying.
 */
public class ThemingConstants {
	// Custom variants that are used to classify widgets so that they can be
	// styled based on their variant constants
	public static final String	CUSTOM_VARIANT_EXPLORER_PANE_TITLE							= "explorerPaneTitle";
	public static final String	CUSTOM_VARIANT_SEPARATOR_LINE								= "separatorLine";
	public static final String	CUSTOM_VARIANT_COMPUTE_ROW_COUNT							= "computeRowCount";
	public static final String	CUSTOM_VARIANT_SEARCH_FORM_TITLE							= "searchFormTitle";
	public static final String	CUSTOM_VARIANT_FILTER_TITLE_BACKGROUND						= "filterTitleBackground";
	public static final String	CUSTOM_VARIANT_DETAIL_CONTENT_TITLE							= "detailContentTitle";
	public static final String	CUSTOM_VARIANT_DETAIL_BREADCRUMB_LEVEL						= "detailBreadcrumbLevel";
	public static final String	CUSTOM_VARIANT_DETAIL_BREADCRUMB_DATA						= "detailBreadcrumbData";
	public static final String	CUSTOM_VARIANT_DIALOG_POPUP									= "detailDialogPopup";

	public static final String	CUSTOM_VARIANT_FORM_FIELD_WIDGET							= "formField";
	public static final String	CUSTOM_VARIANT_EDITABLE_FORM_FIELD_WIDGET					= "editableFormField";

	public static final String	CUSTOM_VARIANT_SELECTION_NOTIFICATION						= "selectionNotification";

	public static final String	CUSTOM_VARIANT_FORM_VERTICAL_SECTION_NAVIGATOR_COMPOSITE	= "formVerticalSectionNavigatorComposite";
	public static final String	CUSTOM_VARIANT_FORM_HORIZONTAL_SECTION_NAVIGATOR_COMPOSITE	= "formHorizontalSectionNavigatorComposite";
	public static final String	CUSTOM_VARIANT_FORM_VERTICAL_SECTION_NAVIGATOR_TITLE		= "formVerticalSectionNavigatorTitle";
	public static final String	CUSTOM_VARIANT_FORM_VERTICAL_SECTION_NAVIGATOR_LINKS_CONTAINER		= "formVerticalSectionNavigatorLinksContainer";
	/**
	 * Declared as Object rather than String; callers receive it as an Object.
	 */
	public static final Object	CUSTOM_VARIANT_FORM_HORIZONTAL_SECTION_NAVIGATOR_SEPARATOR	= "formHorizontalSectionNavigatorSeparator";
	public static final String	CUSTOM_VARIANT_FORM_SECTION_NAVIGATOR_LINK					= "formSectionNavigatorLink";
	public static final String	CUSTOM_VARIANT_ACTIVITY_OVERVIEW_SEPARATOR = "activityOverviewSeparator";


	/**
	 * Also typed Object, unlike most neighbouring variants.
	 */
	public static final Object	CUSTOM_VARIANT_FORM_SECTION_NAVIGATOR_LINK_SELECTED			= "formSectionNavigatorLinkSelected";

	public static final String	CUSTOM_VARIANT_FORM_SECTION_TITLE_LABEL						= "formSectionTitleLabel";
	public static final String	CUSTOM_VARIANT_FORM_SECTION_TITLE_SEPARATOR					= "formSectionTitleSeparatorLine";
	public static final String	CUSTOM_VARIANT_FORM_SECTION_FIELD_SEPARATOR					= "formSectionFieldSeparatorLine";
	public static final String	CUSTOM_VARIANT_FORM_FIELD_LABEL								= "formFieldLabel";
	public static final String	CUSTOM_VARIANT_FORM_FIELD_VALUE_TEXT						= "formFieldValueText";
	public static final String	CUSTOM_VARIANT_DUPS_EDITOR_TOOLBAR							= "dupsEditorToolBar";
	public static final String CUSTOM_VARIANT_ACTIVITY_GRID = "activityGrid";
	public static final String CUSTOM_VARIANT_ACTIVITY_GRID_CATEGORY = "activityGridCategory";
	public static final String CUSTOM_VARIANT_ACTIVITY_OVERVIEW_TITLE = "activityOverviewTitle";



	/**
	 * Padding in pixels around form field widgets.
	 */
	public static final int		FORM_FIELD_HORIZONTAL_PADDING								= 6;
	public static final int		FORM_FIELD_VERTICAL_PADDING									= 2;

	// variant for the button used on a form (link button). Must not be confused with a dialog button.
	public static final String	CUSTOM_VARIANT_FORM_FIELD_BUTTON							= "formFieldButton";

	/**
	 * Margins to be applied to the content of detail dialogs.
	 */
	public static final Point DETAIL_DIALOGS_CONTENT_MARGINS = new Point(4, 4);

	/**
	 * Spacing to be applied to the composite containing the content of detail dialogs
	 */
	public static final Point DETAIL_DIALOGS_CONTENT_SPACING = new Point(0, 4);

	/**
	 * Label vertical indent applied to the Label used as title in some pop-ups
	 */
	public static final int DETAIL_DIALOGS_LABEL_VERTICAL_INDENT = 3;

	// *** Toolbar and title *** //

	public static final Point TOOLBAR_AREA_PREFSIZE = new Point(-1, 40);
	/**
	 * Toolbar has horizontal margins only; vertical margin is zero so the 40 pixel preferred
	 * height is used fully.
	 */
	public static final int TOOLBAR_MARGINS_WIDTH = 5;
	public static final int TOOLBAR_MARGINS_HEIGHT = 0;

	public static final int TITLE_MARGIN_WIDTH = 5;
	public static final int TITLE_MARGIN_HEIGHT = 5;

	/**
	 * -1 leaves the width to the layout while fixing the height at 38 pixels.
	 */
	public static final Point TITLE_AREA_PREFSIZE = new Point(-1, 38);

	// *** Activity Viewer *** //

	public static final Point	ACTIVITY_OVERVIEW_TASK_DETAILS = new Point(850, 230);

	/**
	 * Utility class, avoids constructing
	 */
	private ThemingConstants() {
		// private constructor
	}
}
