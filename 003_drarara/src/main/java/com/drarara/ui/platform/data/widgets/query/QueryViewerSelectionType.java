/*
 * Names the three record scopes a query viewer selection covers.
 */
package com.drarara.ui.platform.data.widgets.query;

public enum QueryViewerSelectionType {
    ALL_FILTERED,
    CURRENT_PAGE,
    SELECTED_RECORDS;
}
