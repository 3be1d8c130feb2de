/*
 * Single-page wizard that publishes the demo source data into a data edition the user chooses.
 * addPages builds the selection page over the caller's work unit. performFinish reads the chosen
 * edition and job name from that page and resolves three datasources: the demo source, the
 * edition's data location and the repository. It passes them to SubmitDemoData and formats the
 * returned report as text. The report appears in an information dialog on success and an error
 * dialog otherwise.
 */
package com.drarara.ui.demo.gettingstarted.demoapp;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.demo.gettingstarted.SubmitDemoData;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.integration.submit.IntegrationLoadService;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;
import com.drarara.platform.product.ApplicationContext;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to publish the demo source data into a data edition.
 */
public class PublishDataWizard extends Wizard {

    /**
     * Assigned in addPages and read by performFinish for the selection and job name, so it is null
     * until the pages have been added.
     */
    private PublishDataPage mPublishDataPage;
    /**
     * Handed to the page, which uses it to query data locations and to render edition labels.
     */
    private IWorkUnit mWorkUnit;

    /**
     * Constructor
     * 
     * @param pWorkUnit
     *            the work unit used to load the candidate data editions.
     */
    public PublishDataWizard(IWorkUnit pWorkUnit) {
        setWindowTitle(Messages.getString("PublishDataWizard_Title", RWT.getLocale())); //$NON-NLS-1$
        mWorkUnit = pWorkUnit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPages() {
        mPublishDataPage = new PublishDataPage(mWorkUnit);
        super.addPage(mPublishDataPage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean performFinish() {
        // Finish is enabled only when the page is complete, which requires a selected edition, so
        // dataEd is expected to be non-null here.
        DataEdition dataEd = mPublishDataPage.getSelectedDataEdition();
        // Following the edition's branch reaches its data location. The location's datasource name
        // drives a lookup below, and its name drives the submit call.
        DataLocation dataLocation = dataEd.getDataBranch().getDataLocation();

        DataSource sourceAppDS;
        DataSource dataLocationDS;
        DataSource repoDS;

        // All three lookups share one try, so any unbound name stops the finish before anything is
        // submitted.
        try {
            IPlatformDataSourceProvider dsProvider = ProviderFactoryLoader.loadProviderFactory()
                    .getPlatformDataSourceProviderInstance();

            sourceAppDS = dsProvider.getDataSource("java:comp/env/jdbc/DRARARA_DEMO_SOURCE"); //$NON-NLS-1$
            dataLocationDS = dsProvider.getDataSource(dataLocation.getDataSourceName());
            repoDS = dsProvider.getRepositoryDatasource();
        } catch (NamingException e) {
            // This exception is thrown outside the try around the submit. It propagates out of
            // performFinish instead of reaching the exception dialog below.
            throw new RuntimeException(Messages.getString("PublishDataWizard_DSError", RWT.getLocale()), e); //$NON-NLS-1$
        }


        // The integration load service is built on the repository datasource. The source
        // datasource, the location datasource and the UI locale go directly to SubmitDemoData.
        SubmitDemoData submitDemoData = new SubmitDemoData(new IntegrationLoadService(repoDS), sourceAppDS,
                dataLocationDS, RWT.getLocale());

        try {
            // The target edition is identified by the location name plus its branch and edition
            // IDs. The job name from the page and the current user's name are passed along with
            // them.
            SubmitDemoData.SubmitReport report = submitDemoData.submitData(dataLocation.getName(), dataEd.getBranchID(),
                    dataEd.getEditionID(), mPublishDataPage.getJobName(),
                    ApplicationContext.instance().getPlatformUser().getUsername());

            // The report text has a header line, then one tab-separated line each for status, load
            // ID and batch ID. A blank line follows, then a dash-prefixed count per entity type,
            // then each message on its own dash-prefixed line.
            StringBuilder builder = new StringBuilder();
            builder.append(Messages.getString("PublishDataWizard_SubmitReport", RWT.getLocale())).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
            builder.append(Messages.getString("PublishDataWizard_Status", RWT.getLocale())).append("\t") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(report.getStatus()).append("\n"); //$NON-NLS-1$
            builder.append(Messages.getString("PublishDataWizard_LoadID", RWT.getLocale())).append("\t") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(report.getLoadID()).append("\n"); //$NON-NLS-1$
            builder.append(Messages.getString("PublishDataWizard_BatchID", RWT.getLocale())).append("\t") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(report.getBatchID()).append("\n"); //$NON-NLS-1$
            builder.append("\n").append(Messages.getString("PublishDataWizard_SubmitedRecordCount", RWT.getLocale())) //$NON-NLS-1$ //$NON-NLS-2$
                    .append("\n"); //$NON-NLS-1$
            builder.append("- ").append(Messages.getString("PublishDataWizard_CostCenters", RWT.getLocale())). //$NON-NLS-1$ //$NON-NLS-2$
                    append("\t").append(report.getCostCenterCount()).append("\n"); //$NON-NLS-1$//$NON-NLS-2$
            builder.append("- ").append(Messages.getString("PublishDataWizard_Employees", RWT.getLocale())).append("\t") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(report.getEmployeeCount()).append("\n"); //$NON-NLS-1$
            builder.append("- ").append(Messages.getString("PublishDataWizard_Customers", RWT.getLocale())).append("\t") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(report.getCustomerCount()).append("\n"); //$NON-NLS-1$
            builder.append("- ").append(Messages.getString("PublishDataWizard_Contacts", RWT.getLocale())).append("\t") //$NON-NLS-1$ //$NON-NLS-2$
                    .append(report.getContactCount()).append("\n"); //$NON-NLS-1$
            builder.append("\n"); //$NON-NLS-1$
            builder.append(Messages.getString("PublishDataWizard_Messages", RWT.getLocale())).append("\n");//$NON-NLS-1$ //$NON-NLS-2$
            // An empty message list leaves only the messages heading at the end of the text.
            for (String message : report.getMessages()) {
                builder.append("-").append(message).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // Only SUCCESS gets the information dialog; any other status shows the same report
            // text as an error.
            if (report.getStatus() == SubmitDemoData.SubmitStatus.SUCCESS) {

                MessageDialog.openInformation(getShell(),
                        Messages.getString("PublishDataWizard_SuccessTitle", RWT.getLocale()), builder.toString()); //$NON-NLS-1$
            } else {
                MessageDialog.openError(getShell(),
                        Messages.getString("PublishDataWizard_FailureTitle", RWT.getLocale()), builder.toString()); //$NON-NLS-1$
            }
        } catch (RuntimeException ex) {
            // Runtime failures while submitting or formatting the report are shown in an exception
            // dialog instead of escaping performFinish.
            EditorUtility.handleException(getShell(), Messages.getString("PublishDataWizard_ErrorTitle", RWT.getLocale()), //$NON-NLS-1$
                    ex);
        }

        // Returning true closes the wizard even after a failed or non-successful submission, so
        // the user has to reopen it to try again.
        return true;
    }
}
