/*
 * Deploys a model edition onto an existing data location through a two-page wizard. The wizard
 * opens its own repository work unit, loads the selected data location into it and preselects the
 * latest edition of its current model branch; both pages edit that object. Each change of the
 * model edition and each canFinish call runs checkDeployableTarget, which puts a database type
 * mismatch on the first page as an error. The first page's completeness then decides whether
 * finishing is allowed. Finishing may ask for confirmation when the chosen edition is from another
 * model, then runs the deployment as a blocking job; the work unit is closed on cancel and after
 * finish.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.datahub.admin.DataLocationAdminExceptionLocalizer;
import com.drarara.mdm.datahub.admin.DeployOptions;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.NoSuchPlatformDataSourceException;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceNotAllowedForUsageException;
import com.drarara.platform.management.monitoring.EngineHelper;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.views.console.LogConsoleView;
import com.drarara.ui.platform.console.views.console.LogWorkbenchPart;
import com.drarara.ui.platform.product.SessionContext;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.sql.DataSource;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.LoggerFactory;

public class NewDeployedModelEditionWizard extends Wizard
{

    /**
     * Set in addPages; checkDeployableTarget writes its error message to this page.
     */
    private NewDeployedModelEditionPage1 page1;

    private DataLocation internalDataLocation;
    /**
     * The latest edition of the branch when the wizard opened; performFinish compares the chosen
     * edition's model against it.
     */
    private ModelEdition latestModelEditon;
    // Work unit embedded in this wizard
    private IWorkUnit workUnit;

    public NewDeployedModelEditionWizard(DataLocation pSelectedOwner)
    {

        // The wizard works in its own repository work unit, which performCancel or the end of
        // performFinish closes.
        this.workUnit = SessionContext.instance()
                .createRepositoryWorkUnit(null);

        // Get the DataLocation from the wizard's own work unit

        this.internalDataLocation = workUnit.getObjectByID(DataLocation.class, pSelectedOwner.getIDValue());
        // The selected data location must already have a model edition; the latest edition of that
        // edition's branch replaces it as the default choice.
        this.latestModelEditon = internalDataLocation.getModelEdition()
                .getModelBranch()
                .getLatestModelEdition();
        this.internalDataLocation.setModelEdition(latestModelEditon);

        // Every change of the model edition reruns the type check and refreshes the wizard
        // buttons, so Finish reflects the new error state at once.
        this.workUnit.registerNestedPropertyListener(e ->
        {
            checkDeployableTarget();
            this.getContainer().updateButtons();
        }, this.internalDataLocation, "modelEdition");



        setWindowTitle(Messages.getString("Wizards_DeployTitle", RWT.getLocale(),
                this.workUnit.getMetadataProvider().getMetaModel().getClassLabel(ModelEdition.class, RWT.getLocale())));

    }

    /**
     * Unlike the data location page's check this returns nothing: a mismatch sets the error on
     * page1, a match clears it, and a failed data source lookup is only logged, leaving any
     * earlier message in place.
     */
    private void checkDeployableTarget()
    {

        // Nothing to check while no model edition is selected
        if (internalDataLocation.getModelEdition() == null)
        {
            return;
        }

        try
        {
            DataSource ds = CoreServicesLocator.instance()
                    .getPlatformDataSourceProvider()
                    .getDataSource(
                            PlatformDataSourceUsage.DATA_LOCATION,
                            internalDataLocation.getPlatformDataSourceName());

            // The model work unit is only needed to read the model and is closed in the finally
            // block.
            IWorkUnit modelWorkUnit = SessionContext.instance()
                    .createModelWorkUnit(internalDataLocation.getModelEdition(), null);
            try
            {
                Model model = ModelRealm.getModel(
                        modelWorkUnit,
                        internalDataLocation.getModelEdition()
                                .getModelUUID());
                DBType targetDbType = DBMeta.getMeta(ds)
                        .getDBType();
                // The types are compared by name; on a mismatch the message names the type the
                // data source reports.
                if (!model.getTargetDatabaseType()
                        .name()
                        .equals(targetDbType.name()))
                {
                    // Page in error
                    page1.setErrorMessage(Messages.getString(
                            "NewDeployedModelEditionInvalidDatabase",
                            RWT.getLocale(),
                            targetDbType));
                } else
                {
                    page1.setErrorMessage(null);
                }
            } finally
            {
                modelWorkUnit.close();
            }
        } catch (NoSuchPlatformDataSourceException
                | PlatformDataSourceNotAllowedForUsageException e1)
        {
            LoggerFactory.getLogger(NewDeployedModelEditionWizard.class)
                    .warn("Could not retrieve datalocation datasource", e1);
        }

    }

    @Override
    public boolean performCancel()
    {
        try
        {
            // The finally block closes the work unit whatever super returns, even if cancelling
            // throws.
            return super.performCancel();
        } finally
        {
            // Close the wizard's work unit
            if (workUnit != null)
            {
                workUnit.close();
            }
        }
    }

    @Override
    public void addPages()
    {
        super.addPages();
        // canFinish and checkDeployableTarget both rely on page1 being assigned here.
        this.page1 = new NewDeployedModelEditionPage1(workUnit,
                internalDataLocation);

        this.addPage(page1);
        // The DDL page works on the same data location instance as page1.
        this.addPage(new NewDeployedModelEditionShowDDLPage("ShowDDLPage",
                internalDataLocation));

    }

    @Override
    public boolean canFinish()
    {
        // The type check runs first so that page1's completeness sees a current error message.
        checkDeployableTarget();
        return this.page1.isPageComplete();
    }

    private UserAuth currentAuth()
    {
        return new SecurityContextHelper(
            CoreServicesLocator.instance().getPlatformAuthorizationsProvider()).getCurrentUserAuth();
    }

    @Override
    public boolean performFinish()
    {
        // Cleared only on the path that keeps the wizard open, so the outer finally then skips
        // closing the work unit.
        boolean closeWorkUnit = true;
        try
        {
            final Locale localLocale = RWT.getLocale();

            // Example: if the latest edition belonged to model A and the user picked an edition of
            // model B, the UUIDs differ and the user is asked to confirm, and answering no returns
            // false; editions of the same model skip the question.
            if (!this.latestModelEditon.getModelUUID()
                    .equals(internalDataLocation.getModelEdition()
                            .getModelUUID())
                    && !MessageDialog
                            .openQuestion(
                                    getShell(),
                                    getWindowTitle(),
                                    Messages.getString(
                                            "NewDeployedModelEditionWizard_DifferentModel",
                                    localLocale)))
            {
                // The wizard stays open, so the outer finally must leave the work unit open.
                closeWorkUnit = false;
                return false;
            }

            try
            {


                // The user is resolved and the locale read before the runnable, which captures
                // both.
                final UserAuth userAuth = currentAuth();
                IRunnableWithProgress runnableCreateJob = new IRunnableWithProgress()
                {
                    @Override
                    public void run(IProgressMonitor pMonitor)
                            throws InvocationTargetException, InterruptedException
                    {

                        SemProgressMonitorAdapter semMonitor = new SemProgressMonitorAdapter(pMonitor, localLocale);
                        // -1 is the value of IProgressMonitor.UNKNOWN, passed as the amount of
                        // work.
                        semMonitor.beginJob(Messages.getString("NewDeployedModelEditionWizard_InstallModelEdition", localLocale), -1);

                        // The deploy options copy the generateJobs and clearCaches flags set on
                        // page1.
                        Future<DataLocationStatus> res = ApplicationContextImpl.instance().getDataLocationAdminService().deployModelEdition(
                            userAuth,
                            internalDataLocation.getDataLocationName(),
                            internalDataLocation.getModelEdition().getModelEditionId(),
                            DeployOptions.builder()
                                    .generateJobs(internalDataLocation.isGenerateJobs())
                                    .clearCaches(internalDataLocation.isClearCaches())
                                    .build());

                        semMonitor.task(Messages.getString("DataLocationWizard_Job", localLocale));

                        try
                        {
                            // Waits for the deployment; ExecutionException is wrapped because run
                            // may throw only its declared types, and ExceptionUtils later finds
                            // the admin exception through the cause chain.
                            res.get();
                        } catch (ExecutionException e)
                        {
                            throw new RuntimeException(e);
                        }

                        semMonitor.done();
                    }
                };

                try
                {
                    IWorkbench workbench = PlatformUI.getWorkbench();
                    IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();

                    // VIEW_VISIBLE shows the log view without activating it; a failure to open it
                    // is logged and the deployment still runs.
                    LogConsoleView view = (LogConsoleView) activeWindow.getActivePage().showView(
                    "com.drarara.ui.platform.console.logView", null, IWorkbenchPage.VIEW_VISIBLE );
                    view.openPart(
                        new LogWorkbenchPart(
                            view.getSite(),
                            EngineHelper.getQueueName(
                                internalDataLocation.getName(),
                                "SEM_SYS_QUEUE" )
                        ) );
                } catch (PartInitException e)
                {
                    LoggerFactory.getLogger(getClass()).warn("Cannot open log console view", e);
                }



                // A non-null result is treated as the failure raised by the runnable.
                Throwable createJobExc =
                    RunnableWithProgressUtil.runBlocking(getShell(), runnableCreateJob);

                if (createJobExc != null)
                {
                    String message = null;
                    // An error is the default; admin exceptions give a warning with a localized
                    // message and their cause.
                    int kind = IStatus.ERROR;

                    // The cause chain is searched, so an admin exception wrapped by the runnable
                    // is still found, and its cause is then shown as the detail.
                    DataLocationAdminException adminExc = ExceptionUtils.throwableOfType(createJobExc, DataLocationAdminException.class);
                    if (adminExc != null)
                    {
                        message = DataLocationAdminExceptionLocalizer.getLocalizedMessage(
                            adminExc, RWT.getLocale(), (locale, key, args) -> com.drarara.platform.md.i18n.Messages.getString(key, locale, args));

                        createJobExc = adminExc.getCause();
                        kind = IStatus.WARNING;
                    }

                    EditorUtility.showError(kind, getShell(), getWindowTitle(), message, createJobExc);

                }
            } finally
            {
                // The navigator is refreshed even if building the runnable or showing the error
                // throws.
                AdminUIUtil.getDataEditionsNavigatorView().refresh();
            }
        } finally
        {
            // The work unit is closed once finish has run, whatever the outcome, unless the
            // wizard stays open.
            if (closeWorkUnit && this.workUnit != null)
            {
                this.workUnit.close();
            }
        }

        // Finish reports true after any attempt, so unlike the data location wizard the dialog
        // closes even on a warning.
        return true;
    }

}
