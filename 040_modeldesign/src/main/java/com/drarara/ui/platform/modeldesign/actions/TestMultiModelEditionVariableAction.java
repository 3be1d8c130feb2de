/*
 * Tests model edition variables by evaluating them against the platform and storing each result as
 * the variable's last value, then reports any failures in a dialog. executeAction gathers the
 * variables from the selection's work unit and passes them, together with the site shell, to the
 * static refreshVars. The single-variable action reuses refreshVars with a one-element collection.
 * refreshVars builds a value provider service and a light runtime factory, then evaluates each
 * variable with the current user bound as the username. Errors go into one shared callback, and
 * showRefreshErrors reads that callback afterwards to choose between a summary warning and a
 * detailed error dialog.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.backend.platform.variables.AccumulatingVariableErrorCallback;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderServiceImpl;
import com.drarara.mdm.backend.runtime.bindings.StandardBindings;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.actions.MDAActionSelection;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;

public class TestMultiModelEditionVariableAction extends
        AbstractWizCreateAction {

    @Override
    protected Class<? extends IDomainSubject> getChildClass() {
        return ModelEditionVariable.class;
    }

    @Override
    protected Class<? extends IDomainSubject> getOwnerClass() {
        return Model.class;
    }

    /**
     * No wizard opens; the work is done directly in executeAction.
     */
    @Override
    public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
        // no wizard
        return null;
    }

    @Override
    public Object executeAction(ActionSelection pActionSelection) {
        // Only an MDAActionSelection exposes a work unit, so any other selection returns null
        // without refreshing anything.
        if(pActionSelection instanceof MDAActionSelection) {

            // This collects the ModelEditionVariable objects held by the work unit, not just the
            // elements the user selected.
            Collection<ModelEditionVariable> vars = ((MDAActionSelection) pActionSelection).getWorkUnit().getObjects(ModelEditionVariable.class, null);

            final Shell shell = this.getSite().getShell();

            refreshVars(vars, shell);

        }

        return null;
    }

    /**
     * Test and update the last value of the given variables.
     * @param vars The variables to refresh.
     * @param shell The shell to use to display messages.
     */
    public static void refreshVars(Collection<ModelEditionVariable> vars, final Shell shell) {
        // A new service is created on each call and given the domain manager and data source
        // provider before any value is requested.
        final ModelVariableValueProviderServiceImpl serviceImpl = new ModelVariableValueProviderServiceImpl();
        serviceImpl.setMDADomainManager(ApplicationContextImpl.instance().getMdaDomainConfiguration().getMDADomainManager());
        serviceImpl.setPlatformDataSourceProvider(CoreServicesLocator.instance().getPlatformDataSourceProvider());

        // The light factory turns each design-time variable into the runtime variable object that
        // the service evaluates.
        final LogicalModelFactory rtFactory = LogicalModelFactory.lightFactory();

        // One callback is shared by every variable in the loop, so failures from all of them are
        // available for a single report afterwards.
        final AccumulatingVariableErrorCallback errorCallback = new AccumulatingVariableErrorCallback();

        // Get current roles
        final SecurityContextHelper securityContextHelper = new SecurityContextHelper(
                CoreServicesLocator.instance()
                        .getPlatformAuthorizationsProvider());
        final Set<String> roles = securityContextHelper.getCurrentUserAuth().roles();

        for(ModelEditionVariable variable : vars) {
            // The only binding passed is the username, taken from the current session user.
            // Whatever getValue returns is written as the last value, and problems are reported
            // through the callback.
            variable.setLastValue(serviceImpl.getValue(rtFactory.createModelVariable(variable), Collections.<String, Object>
                    singletonMap(StandardBindings.V_USERNAME, SessionContext.instance().getCurrentUser()), errorCallback));
        }

        // Reporting happens only after every variable has been processed, so the user sees one
        // dialog at most.
        showRefreshErrors(shell, vars, errorCallback);
    }

    /**
     * Show error messages for the variable refresh.
     * @param pShell The shell in which to display the Message Dialog.
     * @param vars The variables that were refreshed.
     * @param errorCallback The error callback that collected all errors.
     */
    private static void showRefreshErrors(Shell pShell, Collection<ModelEditionVariable> vars,
            final AccumulatingVariableErrorCallback errorCallback) {

        // When the callback collected no errors, no dialog is shown at all.
        if (!errorCallback.getErrors().isEmpty()) {
            int nbVariables = vars.size();
            int nbErrors = errorCallback.getErrors().size();
            // The list is known not to be empty here, so this branch means two or more errors. For
            // example, 2 errors out of 5 variables give a title built from 2 and 5 and a message
            // that joins the two variable names with ", ".
            if (nbErrors != 1) {
                // Several errors: list the failing variables
                List<String> varNames = new ArrayList<String>();
                // Names are taken from the errors, not from vars, so only failing variables are
                // listed.
                for(AccumulatingVariableErrorCallback.VariableError error : errorCallback.getErrors()) {
                    varNames.add(error.getVariable().getName());
                }

                // Both texts come from the message bundle in the current RWT locale, with the
                // counts or the joined names filled in as arguments.
                String title = Messages.getString("TestModelEditionVariableAction_MultipleErrors_Title", RWT.getLocale(),
                        nbErrors, nbVariables);
                String msg = Messages.getString("TestModelEditionVariableAction_MultipleErrors_Message", RWT.getLocale(),
                        StringUtils.join(varNames, ", "));
                MessageDialog.openWarning(pShell, title, msg);
            } else {
                // Only one error: show the exception
                final AccumulatingVariableErrorCallback.VariableError firstError = errorCallback.getErrors().get(0);
                String message = Messages.getString("TestModelEditionVariableAction_SingleError_Message", RWT.getLocale(),
                    firstError.getVariable().getName());
                // The variable's name serves as both dialog title and message, and the stored
                // error is passed along with it.
                EditorUtility.showError(2, pShell, message, message, firstError.getError());
            }
        }
    }
}
