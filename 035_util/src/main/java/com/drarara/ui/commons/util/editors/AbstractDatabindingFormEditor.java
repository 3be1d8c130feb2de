/*
 * Base for form editors that act as listeners for both value and set changes. Saving is not
 * supported: both save actions only show a warning dialog on the editor site's shell.
 */
package com.drarara.ui.commons.util.editors;

import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;

public abstract class AbstractDatabindingFormEditor extends DrararaFormEditor implements IValueChangeListener,
        ISetChangeListener {

    @Override
    public void doSave(IProgressMonitor pMonitor) {
        // Nothing is written and the progress monitor is never used.
        MessageDialog.openWarning(getSite().getShell(), "Not Implemented",
                "This action is not yet implemented");
    }

    @Override
    public void doSaveAs() {
        MessageDialog.openWarning(getSite().getShell(), "Not Implemented",
                "This action is not yet implemented");
    }
}
