/*
 * Submits load metrics through the PulseService that the base class passes to doCallService, then
 * shows the result in a dialog. Success shows an information message; a PulseLoadException shows a
 * warning instead.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.setup.pulse.PulseLoadException;
import com.drarara.platform.setup.pulse.PulseService;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

public class SubmitLoadPulseMetricsAction extends AbstractPulseAction
{

    public SubmitLoadPulseMetricsAction()
    {
    }

    @Override
    protected void doCallService(PulseService instance)
    {
        try
        {
            instance.submitLoad();
            MessageDialog.openInformation(getSite().getShell(), Messages.getString("SubmitLoadPulseMetricsAction_Title", RWT.getLocale()),
                                          Messages.getString("SubmitLoadPulseMetricsAction_Info", RWT.getLocale()));
        }
        catch(PulseLoadException e)
        {
            
            // The message key ends with the reason's enum constant name, so each reason needs its
            // own key.
            MessageDialog.openWarning(getSite().getShell(), Messages.getString("SubmitLoadPulseMetricsAction_Title", RWT.getLocale()),
                                      Messages.getString("SubmitLoadPulseMetricsAction_"+e.getReason().name(), RWT.getLocale()));
        }
    }
    
 
}
