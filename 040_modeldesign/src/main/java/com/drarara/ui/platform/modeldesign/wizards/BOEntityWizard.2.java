package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class BOEntityWizard extends AbstractDomainWizard<BOEntity> {

	private BOEntity mNewly;
	private BusinessObject mParent;

	public BOEntityWizard() {
		super();
	}

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		mParent = (BusinessObject)getOwnerSubject();

		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(BOEntity.class, RWT.getLocale())));

		// The new entity is added to the business object during init, before any page is shown.
		mNewly = mParent.addBOEntity();
	}

	@Override
	public void addPages() {
		super.addPages();

		addPage(new BOEntityNamePage());
	}

	@Override
	public BOEntity getObject() {
		return mNewly;
	}

}
