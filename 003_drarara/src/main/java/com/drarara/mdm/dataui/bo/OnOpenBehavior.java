/*
 * Choices for what a view shows when opened: all records or the first.
 */
package com.drarara.mdm.dataui.bo;

public enum OnOpenBehavior {

    DISPLAY_ALL_RECORDS,

    DISPLAY_FIRST_RECORD;
}
