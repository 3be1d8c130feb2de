/*
 * Asks for confirmation and then runs the pulse service's warehouse creation under a progress
 * dialog. Cancelling the confirmation does nothing. The pulse service is supplied by the base
 * class's execute flow.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.platform.setup.pulse.PulseService;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

public class DropCreatePulseMetricsWarehouseAction extends AbstractPulseAction {

	

	@Override
	protected void doCallService(final PulseService pulseService) {
		// Nothing runs unless the user confirms; the title and message are localized for the
		// session locale.
		if (MessageDialog.openConfirm(this.getSite().getShell(), 
			Messages.getString("DropCreatePulseMetricsWarehouseAction_Title", RWT.getLocale()),
			Messages.getString("DropCreatePulseMetricsWarehouseAction_Message", RWT.getLocale()))
		) {
			RunnableWithProgressUtil.runWithProgress(this.getSite().getShell(), new ISemRunnableWithProgress() {
				@Override
				public void run(final ISemProgressMonitor pProgressMonitor)	throws OperationCanceledException {
					// The progress monitor given by the progress dialog is passed straight to the
					// service.
					pulseService.createPulseWarehouse(pProgressMonitor, true);
				}
			}, false);
		}	
	}

}
