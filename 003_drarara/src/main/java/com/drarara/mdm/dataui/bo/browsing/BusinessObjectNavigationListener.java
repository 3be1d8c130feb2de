package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;

/**
 *
 * Interface to implement + added to the {@link BusinessObjectBrowserModel} to get notified of a
 * navigation change in the hierarchy browser.
 *
 */
public interface BusinessObjectNavigationListener {

    /**
     * Called with the new navigation element; the tree pane treats null as "nothing selected".
     */
    public void navigationChanged(HierarchyElement navigationElement);

}
