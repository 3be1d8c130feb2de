/*
 * Adds a new action set to the Entity given as owner subject as soon as init runs, and turns
 * autoCalc on for it. That way getObject already returns a real object while the single
 * ActionSetFirstPage is shown. On finish, default actions for the entity are generated into the
 * set only if the page's checkbox is ticked.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.util.ActionSetFactory;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Locale;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for {@link ActionSet} creation.
 */
public class AddActionSetWizard extends AbstractDomainWizard<ActionSet> {

	@SuppressWarnings("hiding")
	private Entity entity;
	private ActionSet actionSet;
	private ActionSetFirstPage firstPage;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		entity = (Entity) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(ActionSet.class, RWT.getLocale())));
		// The action set is created and attached to the entity here, before any page exists, so
		// the page edits this instance.
		actionSet = entity.addActionSet();
	    actionSet.setAutoCalc(true);
	}
	
	@Override
	public void addPages() {
		firstPage = new ActionSetFirstPage();
		firstPage.setValidateOnlyDisplayed(true);
		addPage(firstPage);
	}

	@Override
	public boolean performFinish() {
		// Reads the page's checkbox, so the page control must already have been created or this
		// call fails.
		if (firstPage.isCreateDefaultActions()) {
			Locale locale = RWT.getLocale();
			ActionSetFactory actionSetFactory = new ActionSetFactory();
			actionSetFactory.createDefaultActionsForActionSet(actionSet, entity, locale);
		}
		return super.performFinish();
	}

	@Override
	public ActionSet getObject() {
		return actionSet;
	}
}
