/*
 * Wizard that creates a BusinessObjectView under an Entity, with autoCalc switched on, through
 * name, root and transition pages. At finish, each candidate checked on the transitions page
 * becomes a transition on the root BOViewEntity before the base finish runs.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class BusinessObjectViewWizard extends AbstractDomainWizard<BusinessObjectView> {

    private Entity parent;
	protected BusinessObjectView newly;
	private BusinessObjectViewTransitionsPage transitionPage;

    @Override
    public void addPages() {
    	super.addPages();
        BusinessObjectViewNamePage pageName = new BusinessObjectViewNamePage();
        pageName.setValidateOnlyDisplayed(true);
        BusinessObjectViewRootPage pageRoot = new BusinessObjectViewRootPage();
        pageRoot.setValidateOnlyDisplayed(true);
        // The page is given newly, which init sets, so init must run before addPages.
        transitionPage = new BusinessObjectViewTransitionsPage(newly, getWorkUnit(), RWT.getLocale());
        addPage(pageName);
        addPage(pageRoot);
        addPage(transitionPage);
    }

    @Override
    public boolean performFinish() {
    	for (Object transition : transitionPage.getSelectedTransitions()) {
			if (transition instanceof Reference) {
				Reference reference = (Reference) transition;
				// A reference whose from and to entities are equal loops back to the root
				// BOViewEntity. Any other reference adds a new BOViewEntity named after and based
				// on its from entity, and the transition targets that new entity.
				if (reference.getFromEntity().equals(reference.getToEntity())) {
					newly.getRootBOViewEntity().addTransition(reference.getFromRoleName(), reference, newly.getRootBOViewEntity());
				} else {
	    			BOViewEntity targetEntity = newly.addEntity(reference.getFromEntity().getName(), reference.getFromEntity());
					newly.getRootBOViewEntity().addTransition(reference.getFromRoleName(), reference, targetEntity);
				}
			} else {
				// Any checked element that is not a Reference is cast to FormCollection, the only
				// other kind the transitions page lists.
				FormCollection collection = (FormCollection) transition; 
				newly.getRootBOViewEntity().addTransition(collection.getName(), collection);
			}
		}
        return super.performFinish();
    }

    public BusinessObjectView getObject() {
        return newly;
    }

	@Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        parent = (Entity) getOwnerSubject();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages
                .getString("Wizards_CreateNewTitle", RWT.getLocale(),
                        metaModel.getClassLabel(BusinessObjectView.class, RWT.getLocale())));
        newly = parent.addBusinessObjectView();
        newly.setAutoCalc(true);
    }
  
}
