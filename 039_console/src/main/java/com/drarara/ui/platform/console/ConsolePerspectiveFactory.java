/*
 * Builds the console perspective with the editor area, outline view and property view all hidden,
 * and identifies it by the id returned from getID.
 */
package com.drarara.ui.platform.console;

import com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory;

public class ConsolePerspectiveFactory extends AbstractLayoutDrararaPerspectiveFactory {

    public ConsolePerspectiveFactory() {
        super(false/*showEditorArea*/, false/*showOutlineView*/, false/*showPropertyView*/);
    }

    /* (non-Javadoc)
     * @see com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory#getID()
     */
    @Override
    protected String getID() {
        // The perspective id is a literal that must match the id the perspective is registered
        // under elsewhere.
        return "com.drarara.ui.platform.console.perspective"; //$NON-NLS-1$
    }
}
