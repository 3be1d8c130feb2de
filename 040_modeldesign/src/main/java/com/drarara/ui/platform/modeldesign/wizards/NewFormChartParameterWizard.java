/*
 * Creates a chart parameter on a FormChart. init adds the parameter to the owner immediately and
 * titles the window with the localized class label. addPages contributes one form-section page for
 * the name. getObject returns that same parameter, so init must precede it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewFormChartParameterWizard extends AbstractDomainWizard<FormChartParameter> {

	private FormChartParameter newGuy;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// A non-FormChart owner throws a ClassCastException at this cast.
		FormChart parent = (FormChart) getOwnerSubject();
		newGuy = parent.addFormChartParameter();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The window title is Wizards_CreateNewTitle filled with the class label, both in the RWT
		// session locale.
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(FormChartParameter.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
				"FormSection_FormChartParameter_Name"));
	}

	@Override
	public FormChartParameter getObject() {
		return newGuy;
	}

}
