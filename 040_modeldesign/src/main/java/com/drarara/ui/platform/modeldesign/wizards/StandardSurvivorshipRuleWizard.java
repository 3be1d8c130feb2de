/*
 * A wizard that creates a standard survivorship rule on its owning Entity. init sets the localized
 * window title and adds a new rule to the entity straight away. addPages supplies one form-section
 * page for the rule's fields, and getObject returns the rule created in init. The entity and the
 * rule are both kept in fields set by init, so getObject returns null before init has run.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class StandardSurvivorshipRuleWizard extends AbstractDomainWizard<StandardSurvivorshipRule> {
	private Entity entity;
	private StandardSurvivorshipRule rule;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		// The owner subject must be an Entity; any other owner type makes this cast throw
		// ClassCastException.
		entity = (Entity) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(StandardSurvivorshipRule.class, RWT.getLocale())));

		// The rule is added to the entity when the wizard starts, not when it finishes, so the
		// page edits an object that is already attached.
		rule = entity.addStandardSurvivorshipRule();
	}

	@Override
	public void addPages() {
		super.addPages();

		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
				"FormSection_StandardSurvivorshipRule_Name", new String[0]));
	}
	
	@Override
	public StandardSurvivorshipRule getObject() {
		return rule;
	}
}
