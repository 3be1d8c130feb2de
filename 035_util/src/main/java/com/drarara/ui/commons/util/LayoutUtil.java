/*
 * SWT grid helpers for forms: a grid layout with no outer margins and a fill-both GridData. Also a
 * Section listener that grabs vertical space only while the section is expanded, and a resize
 * listener that gives each child of a composite the same width hint.
 */
package com.drarara.ui.commons.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.Section;

public class LayoutUtil {
    public static GridLayout createCompactGridLayout(int nbColumns) {
        // Columns are not forced to equal width. Only the margins are zeroed, and spacing keeps
        // its default.
        GridLayout gl = new GridLayout(nbColumns, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        return gl;
    }
    public static GridData newFillBothGD() {
        return new GridData(GridData.FILL_BOTH);
    }
    /**
     * Sets layout data's vertical grab properties on Section's isCollapsed
     * state to release/grab vertical space when expanded/collapsed.
     */
    public static void addReleaseVerticalSpaceOnCollapseListener(Section pSection) {
        pSection.addExpansionListener(new IExpansionListener() {
            @Override
            public void expansionStateChanging(ExpansionEvent pE) {
            }
            @Override
            public void expansionStateChanged(ExpansionEvent pE) {
                // The section's layout data must be a GridData, or this cast throws.
                GridData gridData = (GridData) pSection.getLayoutData();
                gridData.grabExcessVerticalSpace = pE.getState();
                // Lays out the parent and all its descendants, so siblings take up or give back
                // the space.
                pSection.getParent().layout(true, true);
            }
        });
    }
    
    public static void registerButtonsResizing(
    				final Composite pComposite, 
    				final int pMargin, 
    				final int pPerCol){
        
        pComposite.addListener(SWT.Resize, new Listener() {

            @Override
            public void handleEvent(Event pEvent) {
                // Example: a width of 400, a margin of 10 and 3 per column give (400 - 10*4) / 3 =
                // 120. Integer division drops any remainder, and a pPerCol of 0 throws
                // ArithmeticException.
                int width = (pComposite.getSize().x - (pMargin*(pPerCol+1)) ) / pPerCol;
                for (Control control : pComposite.getChildren()) {
                    // Every child must carry GridData layout data.
                    GridData data = (GridData) control.getLayoutData();
                    data.widthHint = width;
                    pComposite.layout();
                }
            }
        });
    }
    
}
