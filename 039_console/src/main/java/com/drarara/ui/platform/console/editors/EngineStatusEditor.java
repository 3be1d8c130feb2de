/*
 * Single-page form editor for engine status whose save is delegated to the page. doSave asks the
 * page to save and then clears the dirty flag; save-as is not allowed and does nothing. Focus goes
 * first to the editor's default handling and then to the page. The editor asks to be shown in the
 * data admin perspective.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.ui.commons.util.editors.AbstractDirtyOnDatabindingFormEditory;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PartInitException;

/**
 * Engine Status Editor
 */
public class EngineStatusEditor extends AbstractDirtyOnDatabindingFormEditory implements IPreferredPerspectivePart {

    public final static String ID = "com.drarara.ui.platform.console.engineStatus";

    /**
     * Created together with the editor and added to it in addPages.
     */
    private EngineStatusPage mPage = new EngineStatusPage(this, "EngineStatus",
        Messages.getString("EngineStatusEditor_Status", RWT.getLocale()));

    @Override
    protected void addPages() {
        try {
            addPage(mPage);
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }

    public void refresh() {
        mPage.refresh();
    }

    @Override
    public void doSave(IProgressMonitor pMonitor) {
        mPage.save();
        // Cleared only after the page's save returns, so an exception from save leaves the editor
        // dirty.
        this.setDirty(false);
    }

    @Override
    public void doSaveAs() {
        // NOP
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }
    
    @Override
    public void setFocus() {
      super.setFocus();
      // Runs after the base focus handling so the page ends up holding focus.
      mPage.setFocus();
    }
    
    @Override
    public String getPreferredPerspectiveID() {
        return "com.drarara.ui.platform.dataadmin.dataAdminPerspective";
    }

}
