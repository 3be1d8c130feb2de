/*
 * Creates a data location from a single form page and runs its creation as a blocking job with
 * progress. The constructor builds a new DataLocation in the given work unit and presets its
 * defaults; the page edits that same object, and performFinish reads it back. On finish, the log
 * console is opened on the data location's system queue, and the creation request is sent to the
 * data location admin service and awaited in a progress runnable. A failure is reported as an
 * error, or as a warning for admin exceptions, and the data editions navigator is refreshed
 * afterwards.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.datahub.admin.DataLocationAdminExceptionLocalizer;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.datahub.admin.DataLocationConfig;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.views.console.LogConsoleView;
import com.drarara.ui.platform.console.views.console.LogWorkbenchPart;
import com.drarara.ui.platform.modeldesign.actions.RepositoryTypeActionUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.LoggerFactory;

public class NewDataLocationWizard extends Wizard
{

    private IWorkUnit workUnit;
    private DataLocation dataLocation;

    public NewDataLocationWizard(IWorkUnit pWu)
    {
        this.workUnit = pWu;
        // The new object belongs to the wizard's work unit; autoCalc starts on, and in a
        // deployment repository the location type defaults to PROD, otherwise it keeps its
        // default.
        this.dataLocation = new DataLocation(workUnit.getObjMgr());
        this.dataLocation.setAutoCalc(true);
        if (RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DEPLOYMENT)
        {
            this.dataLocation.setLocationType(DataLocationType.PROD);
        }
        setWindowTitle(Messages.getString(
                "NewDataLocationWizard_Title",
        RWT.getLocale()));
    }

    @Override
    public void addPages()
    {
        super.addPages();
        // The page receives the same DataLocation instance, so its edits are what performFinish
        // submits.
        addPage(new NewDataLocationPage(workUnit, dataLocation));
    }

    private UserAuth currentAuth()
    {
        // Resolves the current user's authorizations, which the admin service call takes as its
        // first argument.
        return new SecurityContextHelper(
            CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth();
    }

    @Override
    public boolean performFinish()
    {
        // Open the monitoring view
        try
        {
            IWorkbench workbench = PlatformUI.getWorkbench();
            IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();

            // The log view is opened before the job starts so the queue's output can be followed
            // while it runs; the view under this ID must be a LogConsoleView, and a failure to
            // open it is only logged while creation still proceeds.
            LogConsoleView view = (LogConsoleView) activeWindow.getActivePage().showView(
            "com.drarara.ui.platform.console.logView" );
            view.openPart(
                new LogWorkbenchPart(
                    view.getSite(),
                    EngineHelper.getQueueName(
                        dataLocation.getName(),
                        "SEM_SYS_QUEUE" )
                ) );
        } catch (PartInitException e)
        {
            LoggerFactory.getLogger(getClass())
                    .warn("Cannot open log console view", e);
        }

        final DataLocationAdminService dlocService = ApplicationContextImpl.instance().getDataLocationAdminService();

        // The locale and the user authorizations are read here, on the calling thread, and
        // captured by the runnable rather than queried inside it.
        final Locale localLocale = RWT.getLocale();

        final UserAuth userAuth = currentAuth();
        IRunnableWithProgress runnableCreateJob = new IRunnableWithProgress()
        {
            @Override
            public void run(IProgressMonitor pMonitor) throws InvocationTargetException, InterruptedException
            {

                SemProgressMonitorAdapter semMonitor = new SemProgressMonitorAdapter(pMonitor, localLocale);
                // -1 is the value of IProgressMonitor.UNKNOWN, passed as the amount of work.
                semMonitor.beginJob(Messages.getString("DataLocationWizard_Start", localLocale), -1);
                // The config carries type, data source, description and label; the model edition
                // ID is read from the chosen edition, which must be set by the time finish runs.
                Future<DataLocationStatus> res = dlocService.createDataLocation(
                    userAuth,
                    dataLocation.getDataLocationName(),
                    DataLocationConfig.builder().dataLocationType(dataLocation.getLocationType()).dataSourceName(dataLocation.getDataSourceName())
                            .dataLocationDescription(dataLocation.getDescription()).dataLocationLabel(dataLocation.getLabel()).build(),
                    dataLocation.getModelEdition().getModelEditionId()
                );
                semMonitor.task(Messages.getString("DataLocationWizard_Job", localLocale));

                try
                {
                    // Blocks until the service finishes; ExecutionException is wrapped in an
                    // unchecked exception because run may only throw its two declared types, and
                    // the admin exception stays reachable through the cause chain.
                    res.get();
                } catch (ExecutionException e)
                {
                    throw new RuntimeException(e);
                }

                semMonitor.done();
            }
        };

        // A non-null result is treated as the failure raised by the runnable.
        Throwable createJobExc = RunnableWithProgressUtil.runBlocking(getShell(), runnableCreateJob);
        // An error is the default; known admin exceptions switch to a warning with a localized
        // message and show their cause as the detail.
        int kind = IStatus.ERROR;
        if (createJobExc != null)
        {
            String message = null;

            // throwableOfType searches the whole cause chain, so the admin exception is found
            // beneath the RuntimeException and ExecutionException wrappers.
            DataLocationAdminException adminExc = ExceptionUtils.throwableOfType(createJobExc, DataLocationAdminException.class);
            if (adminExc != null)
            {
                message = DataLocationAdminExceptionLocalizer.getLocalizedMessage(
                    adminExc, RWT.getLocale(), (locale, key, args) -> com.drarara.platform.md.i18n.Messages.getString(key, locale, args));

                // The localized message stands for the admin exception itself, and its cause
                // becomes the detail shown in the dialog.
                createJobExc = adminExc.getCause();
                kind = IStatus.WARNING;
            }

            EditorUtility.showError(kind, getShell(), getWindowTitle(), message, createJobExc);
        }

        // The navigator refreshes either way; a refused creation (a warning, such as a name in use)
        // keeps the wizard open, so that its values can be corrected.
        AdminUIUtil.getDataEditionsNavigatorView().refresh();
        // Example: success leaves kind at ERROR and returns true; a generic failure also returns
        // true after the error dialog; only an admin exception returns false.
        return kind != IStatus.WARNING;
    }

    public IDomainSubject getObject()
    {
        // Returns the data location edited by this wizard.
        return this.dataLocation;
    }
}
