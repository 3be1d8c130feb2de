/*
 * Declares the model a navigator reads: flags saying which duplicates, edit and checkout
 * operations apply, and the option objects those operations run. Each constant names the property
 * behind a matching getter. The navigator listens for DATA_CREATE_OPTIONS_PROPERTY, so changes
 * must be announced under that name for the create menu to refresh.
 */
package com.drarara.mdm.dataui.navigate;

import com.drarara.mdm.dataui.bo.browsing.BusinessObjectBrowserModel;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.ui.platform.data.bonavigation.DuplicatesActivityOptions;

import java.util.SortedMap;

public interface BusinessObjectNavigatorModel extends BusinessObjectBrowserModel {
    String DUPS_MANAGEABLE_PROPERTY = "dupsManageable";
    String DUPS_SPLITTABLE_PROPERTY = "dupsSplittable";
    String DUPS_MERGEABLE_PROPERTY = "dupsMergeable";
    String DUPS_CONFIRMABLE_PROPERTY = "dupsConfirmable";
    String DUPS_MOVABLE_TO_NEW_GOLDEN_PROPERTY = "dupsMovableToNewGolden";
    String DATA_EDITABLE_PROPERTY = "dataEditable";
    String DATA_CHECKOUTABLE_PROPERTY = "dataCheckoutable";
    String DATA_CREATE_OPTIONS_PROPERTY = "dataCreateOptions";

    // Activity management
    boolean isActivityManagementAvailable();

    DuplicatesActivityOptions getDuplicatesActivityOptions();

    boolean isDupsManageable();

    boolean isDupsSplittable();

    boolean isDupsMergeable();

    boolean isDupsConfirmable();

    boolean isDupsMovableToNewGolden();

    NavigateToDataEntryOptions getDataCheckoutOptions();

    NavigateToDataEntryOptions getDataEditOptions();

    boolean isDataEditable();

    boolean isDataCheckoutable();

    /**
     * The sort order decides which level becomes the primary create action, the one placed in its
     * own set.
     */
    SortedMap<HierarchyLevel, NavigateToDataEntryOptions> getDataCreateOptions();

}
