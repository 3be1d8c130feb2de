/*
 * Creates a GlobalSearchBoView inside the GlobalSearchConfig that owns the wizard. init sets a
 * localized title and adds the new view to the config. A single form section page edits that view,
 * and getObject returns it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.GlobalSearchConfig;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class GlobalSearchBoViewWizard extends AbstractDomainWizard<GlobalSearchBoView> {

	private GlobalSearchBoView globalSearchBoView;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(GlobalSearchBoView.class, RWT.getLocale())));
		// The owner has to be a GlobalSearchConfig or the cast throws; the view is added to it as
		// soon as the wizard opens.
		globalSearchBoView = ((GlobalSearchConfig) getOwnerSubject()).addGlobalSearchBoView();
	}

	@Override
	public GlobalSearchBoView getObject() {
		return globalSearchBoView;
	}

	@Override
	public void addPages() {
		// The form section page uses the UI metamodel of the work unit's realm, so getWorkUnit
		// must already be set by init.
		this.addPage(new MDAFormSectionBasedWizardPage(
				MDAUIContext.instance().getUiMetaModel(getWorkUnit().getRealmID()), "FormSection_GlobalSearchBoView_BoView"));
	}
}
