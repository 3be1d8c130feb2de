/*
 * A wizard that creates a SQL function inside its owning Model. init sets the localized window
 * title and immediately adds a new SqlFunction to the parent model. addPages adds one form-section
 * page for editing that function, and getObject returns it. getObject returns null until init has
 * run.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class SqlFunctionWizard extends AbstractDomainWizard<SqlFunction> {
	private SqlFunction newly;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		// The owner subject must be a Model; any other owner type makes this cast throw
		// ClassCastException.
		Model parent = (Model) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(SqlFunction.class, RWT.getLocale())));

		// The function is created on the model during init, before any page is shown, so the form
		// page edits an object that already exists.
		newly = parent.addSqlFunction();
	}

	@Override
	public void addPages() {
		super.addPages();

		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
				"FormSection_SqlFunction_Name", new String[0]));
	}
	
	@Override
	public SqlFunction getObject() {
		return newly;
	}
}
