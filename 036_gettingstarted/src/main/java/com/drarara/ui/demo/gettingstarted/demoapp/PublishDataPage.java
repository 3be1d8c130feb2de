package com.drarara.ui.demo.gettingstarted.demoapp;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Page to select options to publish data.
 */
public class PublishDataPage extends WizardPage {

    /**
     * The work unit is owned by the caller; this page only reads data locations from it and never
     * closes it.
     */
    private IWorkUnit mWorkUnit;
    private DataEdition mSelectedDataEdition;
    /**
     * Null until the first call to getCandidateDataEditions, which then caches the result for the
     * life of the page.
     */
    private Object[] mCandidates;
    private DataBindingContext mDataBindingContext;
    /**
     * Default job name shown in the text field; the field is bound to it, so it follows every
     * edit.
     */
    private String mJobName = "INTEGRATE_DATA";

    /**
     * Constructs an integration page with a workunit to load the edition data
     * candidates.
     * 
     * @param pWorkUnit
     *            a workunit
     */
    public PublishDataPage(IWorkUnit pWorkUnit) {
        super(PublishDataPage.class.getSimpleName());
        mWorkUnit = pWorkUnit;
        mDataBindingContext = new DataBindingContext();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createControl(Composite pParent) {

        setTitle(Messages.getString("PublishDataPage_Title", RWT.getLocale())); //$NON-NLS-1$
        setDescription(Messages.getString("PublishDataPage_Description", RWT.getLocale())); //$NON-NLS-1$

        Composite topContent = new Composite(pParent, SWT.NONE);
        topContent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        topContent.setLayout(new GridLayout(1, false));

        setControl(topContent);

        Composite pageContent = new Composite(topContent, SWT.NONE);
        pageContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        pageContent.setLayout(new GridLayout(2, false));

        // When no open edition exists, a warning is shown but the combo is still built, empty; the
        // page then stays incomplete because no edition is selected.
        if (getCandidateDataEditions().length == 0) {
            // No open data edition available
            CLabel errorMessage = new CLabel(pageContent, SWT.WRAP);
            GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
            gridData.horizontalSpan = 2;
            errorMessage.setLayoutData(gridData);
            errorMessage.setText(Messages.getString("PublishDataPage_NoDEAvailable", RWT.getLocale(), //$NON-NLS-1$
                    "java:comp/env/jdbc/DRARARA_DEMO_MDM")); //$NON-NLS-1$
            errorMessage.setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
        }

        // Data Edition selection
        Label lblDataEd = new Label(pageContent, SWT.LEFT);
        lblDataEd.setText(Messages.getString("PublishDataPage_TargetDataEdition", RWT.getLocale())); //$NON-NLS-1$
        lblDataEd.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());

        if (getCandidateDataEditions().length > 0) {
            // The first candidate is preselected so the page can finish without any user action;
            // candidates are ordered by location name, then newest branch and edition first.
            mSelectedDataEdition = (DataEdition) getCandidateDataEditions()[0];
        }

        ComboViewer dataEdCombo = new ComboViewer(pageContent, SWT.READ_ONLY);
        dataEdCombo.setContentProvider(ArrayContentProvider.getInstance());
        dataEdCombo.setInput(getCandidateDataEditions());
        dataEdCombo.setLabelProvider(getLabelProvider());
        dataEdCombo.getControl().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Binds the combo to the selected data edition
        mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(dataEdCombo),
                PojoObservables.observeValue(this, "selectedDataEdition")); //$NON-NLS-1$


        Label lbl = new Label(pageContent, SWT.LEFT);
        lbl.setText(Messages.getString("PublishDataPage_IntegrationJobName", RWT.getLocale())); //$NON-NLS-1$
        lbl.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());


        Text jobNameText = new Text(pageContent, SWT.SINGLE | SWT.BORDER);
        // The initial text is set before binding so the field shows the default job name.
        jobNameText.setText(getJobName());
        mDataBindingContext.bindValue(SWTObservables.observeText(jobNameText, SWT.Modify),
                PojoObservables.observeValue(this, "jobName")); //$NON-NLS-1$
        jobNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPageComplete() {
        // Completion depends only on a selected edition; an empty job name does not block
        // finishing.
        if (mSelectedDataEdition != null) {
            return true;
        }
        return false;
    }


    /**
     * Returns a label provider to render edition labels.
     * 
     * @return a label provider
     */
    private IBaseLabelProvider getLabelProvider() {
        return new DomainLabelProvider(mWorkUnit);
    }

    /**
     * Gets the candidate data editions.
     * 
     * @return the candidate data editions
     */
    private Object[] getCandidateDataEditions() {
        if (mCandidates == null) {

            // collect all DEs that are OPEN in all branches

            List<DataEdition> dataEditionCandidates = new ArrayList<>();

            // Only locations on the demo MDM datasource are considered, sorted by name so the
            // combo order is stable.
            List<DataLocation> dataLocations = ListUtil.sortedCopy(mWorkUnit.getObjects(DataLocation.class,
                    new PropFilter("DataSourceName", "java:comp/env/jdbc/DRARARA_DEMO_MDM")), //$NON-NLS-1$ //$NON-NLS-2$
                    ObjectUtils.propertyComparator("name")); //$NON-NLS-1$


            for (DataLocation dataLocation : dataLocations) {
                // A leading minus in the property name sorts in descending order, so higher branch
                // and edition IDs come first. For example, editions 3, 1, 2 are listed as 3, 2, 1.
                for (DataBranch pDataBranch : ListUtil.sortedCopy(dataLocation.getDataBranches(),
                        ObjectUtils.propertyComparator("-branchID"))) { //$NON-NLS-1$
                    for (DataEdition pDataEdition : ListUtil.sortedCopy(pDataBranch.getDataEditions(),
                            ObjectUtils.propertyComparator("-editionID"))) { //$NON-NLS-1$
                        // Only OPEN editions can receive published data; closed ones are skipped.
                        if (pDataEdition.getStatus() == DataEditionStatus.OPEN) {
                            dataEditionCandidates.add(pDataEdition);
                        }
                    }
                }
            }

            mCandidates = dataEditionCandidates.toArray();
        }
        return mCandidates;
    }

    /**
     * Returns the selected data edition
     * 
     * @return the selected data edition
     */
    public DataEdition getSelectedDataEdition() {
        return mSelectedDataEdition;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
        // The binding context is created by this page, so it is disposed along with the page.
        super.dispose();
        mDataBindingContext.dispose();
    }

    /**
     * Returns the data binding context associated with this page. This binding
     * context is disposed when the page is disposed.
     * 
     * @return the data binding context of this page
     */
    protected DataBindingContext getDataBindingContext() {
        return mDataBindingContext;
    }

    /**
     * Sets the data binding context for this page.
     * 
     * @param pDataBindingContext
     *            a data binding context
     */
    protected void setDataBindingContext(DataBindingContext pDataBindingContext) {
        // The previous context is not disposed here; the caller must take care of it.
        mDataBindingContext = pDataBindingContext;
    }

    /**
     * Sets the selected data edition and updates the page completion
     * 
     * @param pSelectedDataEdition
     *            the selected data edition
     */
    public void setSelectedDataEdition(DataEdition pSelectedDataEdition) {
        mSelectedDataEdition = pSelectedDataEdition;
        // Keeps the wizard's Finish button in step with the selection made through the binding.
        setPageComplete(pSelectedDataEdition != null);
    }

    /**
     * Gets the job name for this job.
     * 
     * @return the job name for this job
     */
    public String getJobName() {
        return mJobName;
    }

    /**
     * Sets the job name for this job.
     * 
     * @param pJobName
     *            the job name
     */
    public void setJobName(String pJobName) {
        mJobName = pJobName;
    }

}
