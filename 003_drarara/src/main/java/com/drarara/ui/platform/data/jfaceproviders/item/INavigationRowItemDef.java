package com.drarara.ui.platform.data.jfaceproviders.item;

/**
 * Marker interface with no members.
 */
public interface INavigationRowItemDef{
}
