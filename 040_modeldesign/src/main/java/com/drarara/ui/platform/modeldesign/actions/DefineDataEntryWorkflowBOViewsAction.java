/*
 * Create action that opens a wizard for choosing the DataEntryWorkflowBOView children of a
 * DataEntryWorkflow. getWizardClass hands the base action the nested wizard class. The wizard's
 * init stores the owner workflow, addPages builds one DefineDataEntryWorkflowBOViewsPage for that
 * owner, and performFinish applies the page's choices before the base finish runs. init must run
 * before addPages, since the page is built from the owner that init sets.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.DefineDataEntryWorkflowBOViewsPage;

import org.eclipse.rap.rwt.RWT;

public class DefineDataEntryWorkflowBOViewsAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return DataEntryWorkflow.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DataEntryWorkflowBOView.class;
	}
	
    public static class DefineDataEntryWorkflowBOViewsWizard extends AbstractDomainWizard<DataEntryWorkflow>{
        private DataEntryWorkflow mOwner;
        private DefineDataEntryWorkflowBOViewsPage mDefineBOViewsPage;
        
        @Override
        public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
            super.init(pWorkUnit, pOwnerSubject);
            MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
            mOwner = (DataEntryWorkflow)getOwnerSubject();
            // The window title is the localized manage message filled with the plural label of
            // DataEntryWorkflowBOView, both in the current RWT locale.
            setWindowTitle(Messages.getString("Wizards_ManageTitle",RWT.getLocale(), metaModel.getClassPluralLabel(DataEntryWorkflowBOView.class, RWT.getLocale())));
        }
        
        @Override
        public void addPages() {
            super.addPages();
            mDefineBOViewsPage = new DefineDataEntryWorkflowBOViewsPage(getWorkUnit(), mOwner);
            addPage(mDefineBOViewsPage);
        }


        @Override
        public boolean performFinish() {
            // The page's selections are applied to the owner first, so the base finish handling
            // works on the updated workflow.
            mDefineBOViewsPage.updateDataEntryWorkflowBOViews();
            return super.performFinish();
        }
        
        @Override
        public DataEntryWorkflow getObject() {
            // The wizard's result object is the owner workflow itself, not a newly created child.
            return mOwner;
        }
    }

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineDataEntryWorkflowBOViewsWizard.class;
	}

	
	
}
