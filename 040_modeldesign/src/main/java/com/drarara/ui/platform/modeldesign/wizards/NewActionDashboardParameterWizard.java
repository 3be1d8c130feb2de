/*
 * Creates a dashboard parameter under an OpenDashboardAction. init adds the new parameter to the
 * owner straight away and titles the window with the localized class label. addPages adds one
 * form-section page for its name, and getObject hands the created parameter to the base wizard.
 * init must therefore run before getObject yields a non-null object.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewActionDashboardParameterWizard extends AbstractDomainWizard<ActionDashboardParameter> {

	private ActionDashboardParameter newGuy;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// An owner that is not an OpenDashboardAction throws a ClassCastException here.
		OpenDashboardAction parent = (OpenDashboardAction) getOwnerSubject();
		newGuy = parent.addActionDashboardParameter();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The title is the Wizards_CreateNewTitle message with the class label as its argument.
		// Both are localized with the RWT session locale.
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(ActionDashboardParameter.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
				"FormSection_ActionDashboardParameter_Name"));
	}

	@Override
	public ActionDashboardParameter getObject() {
		return newGuy;
	}

}
