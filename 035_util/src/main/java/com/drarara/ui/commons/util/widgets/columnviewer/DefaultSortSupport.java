/*
 * Declares an empty public class with no fields or methods.
 */
package com.drarara.ui.commons.util.widgets.columnviewer;

public class DefaultSortSupport {
}
