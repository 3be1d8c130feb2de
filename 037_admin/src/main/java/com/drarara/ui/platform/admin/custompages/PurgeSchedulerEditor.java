/*
 * Editor for purge scheduler subjects that saves only on the active instance. After a save, it
 * restarts the managed purge scheduler if one exists and is active. It also returns no property
 * sheet page.
 */
package com.drarara.ui.platform.admin.custompages;

import com.drarara.mdm.integration.purge.IPurgeScheduler;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.services.ManagedServices;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * Purge scheduler editor; restarts the active purge scheduler after saving.
 */
public class PurgeSchedulerEditor extends GenericDomainSubjectEditor {

    @Override
    public void doSave(IProgressMonitor monitor) {
        // On a non-active instance only the notice is shown, so nothing is saved and the scheduler
        // is left alone.
        if (!ConsoleUIPlugin.instance().isActiveInstance()) {
            ConsoleUIPlugin.instance().showActionAvailableOnlyOnActiveInstances(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
        } else {
            super.doSave(monitor);
            IMonitorableComponent<IPurgeScheduler> comp = ManagedServices.instance().getMonitorablePurgeScheduler();
            if (comp != null) {
                // A scheduler that is inactive or absent is untouched. An active one that is
                // started is stopped and started again, and an active one not yet started is just
                // started.
                if (comp.getManagedInterface().isActive()) {
                    if (comp.getManagedInterface().isStarted()) {
                        comp.getManagedInterface().stop();
                    }
                    comp.getManagedInterface().start();
                }
            }
        }
    }

    @Override
    public Object getAdapter(Class adapter) {
        // Returning null for IPropertySheetPage leaves this editor without a property sheet. Other
        // adapter requests go to the parent.
        if (IPropertySheetPage.class.equals(adapter)) {
            return null;
        }
        return super.getAdapter(adapter);
    }

}
