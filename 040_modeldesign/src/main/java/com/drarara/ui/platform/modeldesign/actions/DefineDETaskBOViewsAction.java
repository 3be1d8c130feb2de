/*
 * Create action that opens a wizard for choosing the DETaskBOView children of a DETask.
 * getWizardClass hands the base action the nested wizard class. The wizard's init stores the owner
 * task, addPages builds one DefineDETaskBOViewsPage for that owner, and performFinish applies the
 * page's choices before the base finish runs. init must run before addPages, since the page is
 * built from the owner that init sets.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.DefineDETaskBOViewsPage;

import org.eclipse.rap.rwt.RWT;

public class DefineDETaskBOViewsAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return DETask.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DETaskBOView.class;
	}
	
    public static class DefineDETaskBOViewsWizard extends AbstractDomainWizard<DETask>{
        private DETask mOwner;
        private DefineDETaskBOViewsPage mDefineBOViewsPage;
        
        @Override
        public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
            super.init(pWorkUnit, pOwnerSubject);
            MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
            mOwner = (DETask)getOwnerSubject();
            // The window title is the localized manage message filled with the plural label of
            // DETask, both in the current RWT locale.
            setWindowTitle(Messages.getString("Wizards_ManageTitle",RWT.getLocale(), metaModel.getClassPluralLabel(DETask.class, RWT.getLocale())));
        }
        
        @Override
        public void addPages() {
            super.addPages();
            mDefineBOViewsPage = new DefineDETaskBOViewsPage(getWorkUnit(), mOwner);
            addPage(mDefineBOViewsPage);
        }


        @Override
        public boolean performFinish() {
            // The page's selections are applied to the owner first, so the base finish handling
            // works on the updated task.
            mDefineBOViewsPage.updateDataEntryWorkflowBOViews();
            return super.performFinish();
        }
        
        @Override
        public DETask getObject() {
            return mOwner;
        }
    }

    @Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineDETaskBOViewsWizard.class;
	}

	
	
}
