/*
 * Creates a BOViewTransition on the owning BOViewEntity during init. The transition is preset as
 * an embedded-collection transition with a fixed form-tab visibility condition, then edited on a
 * collection page followed by a target page.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.TransitionType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to create a BO view transition on an embedded collection
 */
public class BOViewTransitionCollectionWizard extends AbstractDomainWizard<BOViewTransition> {
	private BOViewTransition newly;
	private BOViewEntity parent;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// The owner must be a BOViewEntity, or this cast throws ClassCastException.
		this.parent = (BOViewEntity) this.getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(
				Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(BOViewTransition.class, RWT.getLocale()))); //$NON-NLS-1$

		// Created and attached to the parent at init time, so both pages and getObject work on
		// this one instance.
		this.newly = this.parent.addBOViewTransition();
		// Set the transition type to embedded collection
		this.newly.setTransitionType(TransitionType.EMBEDDED_COLLECTION);
		// Default form tab visibility condition that is always false
		this.newly.setVisibleInFormTabCondition("1<>1");
	}

	@Override
	public void addPages() {
		// The wizard shows exactly these two pages, the collection page first and then the target
		// page built with false.
		addPage(new BOViewTransitionCollectionPage());
		addPage(new BOViewTransitionTargetPage(false));
	}

	@Override
	public BOViewTransition getObject() {
		return this.newly;
	}

}
