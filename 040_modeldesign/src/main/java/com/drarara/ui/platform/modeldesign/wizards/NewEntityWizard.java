/*
 * Creates an entity inside a Model. init adds an entity with a sequence-generated id, then marks
 * it and its declared primary-key attribute as auto-calculated. performFinish builds a
 * primary-key-based display card before the base finish. The entity field is inherited from
 * AbstractEntityWizard.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewEntityWizard extends AbstractEntityWizard {

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		final Model model = (Model) getOwnerSubject();

		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(Entity.class, RWT.getLocale())));

		// The entity starts with an empty name string.
		this.entity = model.addBasicEntitySequenceGeneratedId("");
		this.entity.setAutoCalc(true);
		// The guard covers an entity with no declared primary-key attribute; in that case only the
		// entity itself is set to autoCalc.
		if (this.entity.getDeclaredPKAttribute() != null)
			this.entity.getDeclaredPKAttribute().setAutoCalc(true);
	}
	
	@Override
	public boolean performFinish() {
		// The display card is created before the base finish runs, so it already exists when the
		// base class completes.
		this.entity.createPkBasedDisplayCard();
		return super.performFinish();
	}
}
