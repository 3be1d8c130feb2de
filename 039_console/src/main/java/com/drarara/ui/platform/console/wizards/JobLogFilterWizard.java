/*
 * Runs the job log filter dialog in one of two modes chosen by configureWizard, which must be
 * called before addPages. In edit mode it shows only the filter page. In purge mode it first shows
 * a FilterPurgePage listing the existing filters and moves on to the filter page only when the
 * purge page allows it. performFinish decides the result filter and whether it should be
 * persisted, and callers read these through getResultFilter and hasNewFilterToPersist.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.ui.platform.console.i18n.Messages;

import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class JobLogFilterWizard extends Wizard implements IFilterWizard<JobLogFilterType> {

    private JobLogFilterType mJobLogFilter = null;
    private boolean mPurgeWizard;
    private JobLogFilterDialogPage mPage;
    private FilterPurgePage<JobLogFilterType> mPurgePage = null;
    private List<JobLogFilterType> mFilters = null;
    private boolean mEdit;
    private boolean mToPersist = false;
    private boolean mNoFilterSelected = false;
    private UIMetaModel mUiMetaModel;

    public JobLogFilterWizard(final UIMetaModel pMetaModel) {
        this.mUiMetaModel = pMetaModel;
    }

    @Override
    public void addPages() {

        // mFilters is set only by configureWizard, so a null list means the mode was never chosen.
        if (this.mFilters == null) {
            throw new IllegalStateException("configureWizard must be called");
        }

        final String title;
        final String description;
        if (this.mPurgeWizard) {
            // Purge mode always starts from a new empty filter, replacing any filter set earlier.
            this.mJobLogFilter = new JobLogFilterType();
            title =
                    Messages.getString("JobLogFilterWizard_PurgeLogTitle", RWT.getLocale());
            description =
                    Messages.getString("JobLogFilterWizard_PurgeLogDesc", RWT.getLocale());
            this.mPurgePage = new FilterPurgePage<>(title, description, this.mFilters);
            addPage(this.mPurgePage);
        } else {
            title =
                    Messages.getString("JobLogFilterWizard_JobLogFilterTitle", RWT.getLocale());
            description =
                    Messages.getString("JobLogFilterWizard_JobLogFilterDesc", RWT.getLocale());
        }
        // In edit mode the page edits whatever filter setFilterToEdit or useDefaultFilter
        // supplied, and mEdit sets its initial save state.
        this.mPage = new JobLogFilterDialogPage(title, description, this.mJobLogFilter, this.mUiMetaModel, this.mEdit);
        addPage(this.mPage);
    }

    @Override
    public boolean performFinish() {
        if (this.mPurgeWizard) {
            // When the purge page reports that no filter is selected, nothing is bound, and
            // getResultFilter later returns a new empty filter.
            this.mNoFilterSelected = this.mPurgePage.isNoFilterSelected();
            if (!this.mNoFilterSelected) {
                this.mPage.bindModelFromUi();
                // If the purge page cannot move on, its selected existing filter becomes the
                // result and nothing new is persisted. Otherwise the edited filter is used, and it
                // is persisted when the save box is checked.
                if (!this.mPurgePage.canFlipToNextPage()) {
                    this.mJobLogFilter = this.mPurgePage.getSelectedFilter();
                    this.mToPersist = false;
                } else {
                    if (this.mPage.isPrefered()) {
                        this.mToPersist = true;
                    }
                }
            }
        } else {
            this.mToPersist = this.mPage.isPrefered();
            this.mPage.bindModelFromUi();
        }
        return true;
    }

    public void setFilterToEdit(final JobLogFilterType pFilter, final boolean pToPersist) {
        this.mPurgeWizard = false;
        this.mJobLogFilter = pFilter;
        if (this.mPage != null) {
            this.mPage.setJobLogFilter(this.mJobLogFilter, pToPersist);
        }
        setWindowTitle(Messages.getString("JobLogFilterWizard_FilterTitle", RWT.getLocale()));
    }

    @Override
    public JobLogFilterType getResultFilter() {
        if (this.mNoFilterSelected) {
            return new JobLogFilterType();
        }
        return this.mJobLogFilter;
    }

    public void useDefaultFilter(final boolean pToPersist) {
        this.mJobLogFilter = new JobLogFilterType();
        // Stored so that a page created later by addPages starts with this persist state.
        this.mEdit = pToPersist;
        if (this.mPage != null) {
            this.mPage.setJobLogFilter(this.mJobLogFilter, pToPersist);
        }
    }


    @Override
    public boolean canFinish() {
        final boolean res = super.canFinish();
        if (this.mPurgeWizard) {
            // In purge mode only the current page's completeness counts, so finishing is possible
            // from the purge page alone.
            return getContainer().getCurrentPage().isPageComplete();
        } else {
            return res;
        }
    }

    public void configureWizard(final List<JobLogFilterType> pFilters, final boolean pMarkAsPurgeWizard,
            final boolean pMarkAsEdit) {
        this.mPurgeWizard = pMarkAsPurgeWizard;
        this.mFilters = pFilters;
        this.mEdit = pMarkAsEdit;
        if (this.mPurgeWizard) {
            this.setWindowTitle(Messages.getString("JobLogFilterWizard_PurgeTitle", RWT.getLocale()));
        } else {
            setWindowTitle(Messages.getString("JobLogFilterWizard_FilterTitle", RWT.getLocale()));
        }
    }


    @Override
    public IWizardPage getNextPage(final IWizardPage pPage) {
        // The filter page is always last, and any other page is treated as the purge page.
        if (pPage.equals(this.mPage)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        final FilterPurgePage<JobLogFilterType> page = (FilterPurgePage<JobLogFilterType>) pPage;
        if (page.canFlipToNextPage()) {
            return this.mPage;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasNewFilterToPersist() {
        return this.mToPersist;
    }
}
