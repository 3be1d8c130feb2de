/*
 * Supplies labels and images for console actions. Images are looked up by key in the console
 * plugin. Labels are localized strings chosen by matching the action ID against five known IDs,
 * and any other ID is returned unchanged.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.ui.commons.util.images.IImageProvider;
import com.drarara.ui.commons.util.old.actions.ActionDefinition;
import com.drarara.ui.commons.util.old.actions.IActionLabelProvider;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;

public class ConsoleActionLabelProvider implements IActionLabelProvider, IImageProvider {

	@Override
	public Image getImage(String pImageKey) {
		// Image lookups are delegated to the plugin instance.
		return ConsoleUIPlugin.instance().getImage(pImageKey);
	}

	@Override
	public ImageDescriptor getImageDescriptor(String pImageKey) {
		return ConsoleUIPlugin.instance().getImageDescriptor(pImageKey);
	}

	@Override
	public String getLabel(ActionDefinition pActionDef, Locale pLocale) {

		// Messages use RWT.getLocale(), the session locale, not the pLocale argument. For example,
		// the ID CancelFailedJobAction.ID yields the ConsoleActionLabelProvider_IgnorFailure
		// message.
		if ("com.drarara.ui.platform.console.openScheduler".equals(pActionDef.getActionID())) {
			return Messages.getString("ConsoleActionLabelProvider_IntegBatchPoller", RWT.getLocale());
		} else if (OpenLogConsoleAction.ID.equals(pActionDef.getActionID())) {
			return Messages.getString("ConsoleActionLabelProvider_OpenExecProgress", RWT.getLocale());
		} else if ("com.drarara.ui.platform.console.restartFailedJobAction".equals(pActionDef.getActionID())) {
			return Messages.getString("ConsoleActionLabelProvider_RestartJob", RWT.getLocale());
		} else if (CancelFailedJobAction.ID.equals(pActionDef.getActionID())) {
			return Messages.getString("ConsoleActionLabelProvider_IgnorFailure", RWT.getLocale());
		} else if ("com.drarara.ui.platform.console.SuspendRunningJobAction".equals(pActionDef.getActionID())) {
			return Messages.getString("ConsoleActionLabelProvider_SuspendJob", RWT.getLocale());
		} else {
			// An unknown ID is shown as its full ID string; a null ID matches no case, because
			// each constant is on the left of equals, and comes back as null.
			return pActionDef.getActionID();
		}
	}

}
