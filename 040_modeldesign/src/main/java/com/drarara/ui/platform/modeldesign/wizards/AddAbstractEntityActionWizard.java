/*
 * Wizard that adds entity actions to the ActionSet given as owner subject. init stores the action
 * set and work unit, builds the title from the AbstractEntityAction class label, and creates an
 * ActionSetFactory. A single AbstractEntityActionFirstPage gathers the options. performFinish
 * hands the authoring method, duplicates manager, workflow definition and start event, and the
 * checked action map to the factory, then runs the base finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.util.ActionSetFactory;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Map;

import org.eclipse.rap.rwt.RWT;

public class AddAbstractEntityActionWizard extends AbstractDomainWizard<ActionSet> {

	private ActionSet actionSet;
	private AbstractEntityActionFirstPage firstPage;
	private IWorkUnit workUnit;
	private ActionSetFactory actionSetFactory;
	
	@Override
	public void init(IWorkUnit workUnit, IDomainSubject ownerSubject) {
		super.init(workUnit, ownerSubject);
		actionSet = (ActionSet) getOwnerSubject();
		MetaModel metaModel = workUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(AbstractEntityAction.class, RWT.getLocale())));
		// The work unit is kept because addPages needs it to build the page, which also means init
		// must run before addPages.
		this.workUnit = workUnit;
		actionSetFactory =  new ActionSetFactory();
	}

	@Override
	public void addPages() {
		firstPage = new AbstractEntityActionFirstPage(workUnit);
		addPage(firstPage);
	}

	@Override
	public boolean performFinish() {
		// Map keyed by string that tells, for each key, whether the user ticked it; it is passed
		// unchanged to the factory.
		Map<String, Boolean> checked = firstPage.getCreateActionsChecked();
		actionSetFactory.createActionSetActions(actionSet, firstPage.getAuthoringMethod(), firstPage.getSelectedDupsManager(), firstPage.getSelectedWorkflowDefinition(), firstPage.getSelectedWorkflowStartEvent(), checked, RWT.getLocale());
		return super.performFinish();
	}

	@Override
	public ActionSet getObject() {
		return actionSet;
	}
}
