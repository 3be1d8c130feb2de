package com.drarara.ui.platform.product.perspectives;

import com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory;
import com.drarara.ui.platform.product.DrararaWorkbenchAdvisor;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;

/**
 * A Drarara overview perspective factory. The overview view is shown whenever this perspective is activated.
 * 
 *
 */
public class OverviewPerspectiveFactory extends AbstractLayoutDrararaPerspectiveFactory {
    
    /**
     * Creates a new overview perspective factory.
     */
    public OverviewPerspectiveFactory() {
        super(false,false,false);
        // The listener is registered on the window active when the factory is built, so that
        // window must exist at this point.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().addPerspectiveListener(new PerspectiveAdapter() {
            @Override
            public void perspectiveActivated(IWorkbenchPage pPage, IPerspectiveDescriptor pPerspective) {
                // Fires for every perspective activation; only this perspective's ID opens the
                // overview view.
                if (pPerspective.getId().equals(getID())) {
                    try {
                        pPage.showView("com.drarara.ui.platform.product.views.overviewView"); //$NON-NLS-1$
                    } catch (PartInitException ex) {
                        // A view that fails to open is rethrown unchecked, since the listener
                        // method cannot declare PartInitException.
                        throw new IllegalStateException(ex);
                    }
                }
            }
        });
    }

    /** Gets the perspective ID */
    protected String getID() {
        return "com.drarara.ui.platform.product.overviewPerspective"; //$NON-NLS-1$
    }
    
    /** Indicates whether or not the editor area is visible : here it is invisible */
    protected boolean isEditorAreaVisible() {
        return false;
    }

    /**
     * Creates the initial perspective layout and adds the default perspective shortcuts.
     * 
     * @param pLayout
     *            the page layout that defines the perspective
     */
    @Override
    public void createInitialLayout(IPageLayout pLayout) {
        super.createInitialLayout(pLayout);
        // Shortcuts are added after the base layout so they land on the finished layout.
        DrararaWorkbenchAdvisor.addDefaultPerspectiveShortcuts(pLayout);
    }
}
