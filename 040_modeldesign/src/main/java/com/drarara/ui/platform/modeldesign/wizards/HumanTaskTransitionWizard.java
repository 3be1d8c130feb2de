/*
 * Abstract wizard that creates a HumanTaskTransition and edits it on a single name page. init sets
 * the localized title and then calls the subclass's createTransition, which decides how and where
 * the transition is created. getObject returns that transition to the base class and the page.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for creating a new HumanTaskTransition.
 *
 */
public abstract class HumanTaskTransitionWizard extends AbstractDomainWizard<HumanTaskTransition> {

	/**
	 * The new transition.
	 */
	private HumanTaskTransition mNewly;

	/**
	 * Standard constructor.
	 */
	public HumanTaskTransitionWizard() {
		super();
	}

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(HumanTaskTransition.class, RWT.getLocale())));
		
		// This runs after super.init, so a subclass can already use the owner subject and work
		// unit that init stores.
		this.mNewly = createTransition();
	}
	
	/**
	 * Returns a new transition that will be edited by the wizard.
	 *
	 * @return new transition.
	 */
	protected abstract HumanTaskTransition createTransition();
	
	@Override
	public void addPages() {
		super.addPages();
		// The page edits the HumanTaskTransition class, so the transition created in init is what
		// it shows.
		addPage(new HumanTaskTransitionNamePage());
	}

	/**
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
	 */
	@Override
	public HumanTaskTransition getObject() {
		// Null until init has run.
		return mNewly;
	}

}
