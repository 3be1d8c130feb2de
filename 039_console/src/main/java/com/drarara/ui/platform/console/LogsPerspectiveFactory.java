/*
 * Builds the logs perspective with the editor area, outline view and property view hidden. It also
 * overrides isEditorAreaVisible to report false in every case, so the editor area stays hidden
 * whatever the base class decides.
 */
package com.drarara.ui.platform.console;

import com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory;

public class LogsPerspectiveFactory extends AbstractLayoutDrararaPerspectiveFactory {

    public LogsPerspectiveFactory() {
        super(false/*showEditorArea*/, false/*showOutlineView*/, false/*showPropertyView*/);
    }

    /* (non-Javadoc)
     * @see com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory#getID()
     */
    @Override
    protected String getID() {
        // This id differs from the console perspective's id only by the ".logs" segment, and each
        // must match its registration.
        return "com.drarara.ui.platform.console.logs.perspective"; //$NON-NLS-1$
    }
    
    @Override
    protected boolean isEditorAreaVisible() {
        return false;
    }
}
