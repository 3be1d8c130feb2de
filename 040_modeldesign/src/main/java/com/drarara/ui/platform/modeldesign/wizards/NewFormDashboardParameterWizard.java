/*
 * Creates a parameter on a FormDashboard. init adds the parameter to the owner immediately and
 * titles the window from the localized class label. addPages adds a single form-section page for
 * the name. getObject returns that parameter, which is null until init has run.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewFormDashboardParameterWizard extends AbstractDomainWizard<FormDashboardParameter> {

	private FormDashboardParameter newGuy;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// An owner that is not a FormDashboard throws a ClassCastException here.
		FormDashboard parent = (FormDashboard) getOwnerSubject();
		newGuy = parent.addFormDashboardParameter();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// Wizards_CreateNewTitle receives the class label as its argument, and both are resolved
		// with the RWT session locale.
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(FormDashboardParameter.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
				"FormSection_FormDashboardParameter_Name"));
	}

	@Override
	public FormDashboardParameter getObject() {
		return newGuy;
	}

}
