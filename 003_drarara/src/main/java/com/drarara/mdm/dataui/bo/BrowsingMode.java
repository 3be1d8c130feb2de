/*
 * Ways a reference attribute can be navigated, or that it cannot.
 */
package com.drarara.mdm.dataui.bo;

public enum BrowsingMode {
    BUSINESS_OBJECT_VIEW, MODAL_DEFAULT_FORM, NOT_NAVIGABLE
}
