/*
 * Creates a check constraint on the entity the wizard is opened from. init must run before the
 * pages are used: it casts the owner subject to Entity, adds a new constraint, turns on automatic
 * naming and sets a localized window title. getObject hands that constraint to the base wizard,
 * and one name page is added after the inherited pages.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This class belongs to the wizard: New CheckConstraint
 */
public class CheckConstraintWizard extends AbstractDomainWizard<CheckConstraint>{
	private CheckConstraint mCheckConstraint;

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		Entity entity = (Entity)getOwnerSubject();
		// The constraint is attached to the entity in init, before any page is shown, so the page
		// fields edit an object that already belongs to the entity.
		mCheckConstraint = entity.addCheckConstraint();
		mCheckConstraint.setAutoCalc(true); //Auto-calc name set by default.

		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The title is built from CheckConstraint's class label in the current RWT locale.
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(CheckConstraint.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new CheckConstraintNamePage());
	}

	@Override
	public CheckConstraint getObject() {
		return mCheckConstraint;
	}
}
