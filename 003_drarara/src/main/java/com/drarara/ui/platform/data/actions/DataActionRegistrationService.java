/*
 * Registers the two data open actions and the entity and data-row menu contributions in a shared
 * action cache when the cache is bound, and removes them again on unbind. The most recently
 * constructed instance is kept in a static field, so getActionCache can return its cache to
 * callers with no reference to the service. bindActionCache has to run before getActionCache
 * returns a usable cache, and unbindActionCache sets it back to null.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.commons.util.old.actions.IActionLabelProvider;
import com.drarara.ui.commons.util.images.IImageProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Services to register the data-related actions.
 * </p>
 *
 * This action cache will be used in the data context menu.
 * 
 *
 */
public class DataActionRegistrationService {
    private IActionCache mActionCache;

    private static DataActionRegistrationService sInstance;

    public DataActionRegistrationService() {
        // Each new instance replaces the previous one as the static holder.
        sInstance = this;
    }

    /**
     * Returns the platform action cache.
     * 
     * @return the platform action cache.
     */
    public static IActionCache getActionCache() {
        return sInstance.mActionCache;
    }

    public void bindActionCache(final IActionCache pActionCache) {
        this.mActionCache = pActionCache;
        // Both open actions are placed under these two menu IDs, while the two contributions below
        // use only the popup ID.
        final Set<String> dataMenuId = new HashSet<String>(Arrays.asList("com.drarara.popup.edit", //$NON-NLS-1$
        		"com.drarara.menu.file.open")); //$NON-NLS-1$
        final Set<String> popupMenuId = new HashSet<String>(Arrays.asList("com.drarara.popup.edit")); //$NON-NLS-1$

        final IActionLabelProvider labelProvider = new DataActionLabelProvider();
        final IImageProvider imageProvider = new DataActionImageProviderImpl();

        // The key is the same value as GenericOpenFromSelectionAction.ID, which
        // DataActionLabelProvider compares against to choose the localized label.
        mActionCache.addAction("genericOpen", GenericOpenFromSelectionAction.class.getName(), //$NON-NLS-1$
                dataMenuId, null, 1, labelProvider, imageProvider, GenericOpenFromSelectionAction.class.getClassLoader());

        mActionCache.addAction("openInNew", OpenInNewEditorAction.class.getName(), //$NON-NLS-1$
                dataMenuId, null, 2, labelProvider, imageProvider, OpenInNewEditorAction.class.getClassLoader());

        mActionCache.addAction(UIEntityItemActionContribution.ID, UIEntityItemActionContribution.class.getName(),
                popupMenuId, null, 3, labelProvider, imageProvider, UIEntityItemActionContribution.class.getClassLoader());
        
        mActionCache.addAction(UIDataRowItemActionContribution.ID, UIDataRowItemActionContribution.class.getName(),
                popupMenuId, null, 4, labelProvider, imageProvider, UIDataRowItemActionContribution.class.getClassLoader());
    }

    public void unbindActionCache(final IActionCache pActionCache) {
        // These are the same four keys used in bindActionCache. They must be removed before the
        // field is nulled, because removal goes through mActionCache and not through the
        // parameter.
        mActionCache.removeAction("genericOpen");//$NON-NLS-1$
        mActionCache.removeAction("openInNew");//$NON-NLS-1$
        mActionCache.removeAction(UIEntityItemActionContribution.ID);
        mActionCache.removeAction(UIDataRowItemActionContribution.ID);
        this.mActionCache = null;
    }

}
