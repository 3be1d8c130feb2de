/*
 * Drives creation of a ModelEditionVariable under an owning Model. init sets the localized window
 * title and adds the new variable through the owner, so getObject returns null before init.
 * addPages registers two pages, the name step followed by the query step.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard holding Creation process of a new ModelEditionvariable
 */
public class ModelEditionVariableWizard extends AbstractDomainWizard<ModelEditionVariable> {
	private Model mModel;
	private ModelEditionVariable mModelVariable = null; 

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject){
		super.init(pWorkUnit, pOwnerSubject);
		// Needs super.init to have run so that the owner subject is available; an owner that is
		// not a Model fails this cast.
		mModel = (Model)getOwnerSubject();
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(ModelEditionVariable.class, RWT.getLocale())));
		mModelVariable = mModel.addModelEditionVariable();
	}

	@Override
    public void addPages() {
		super.addPages();
		this.addPage(new ModelEditionVariableNamePage());
		this.addPage(new ModelEditionVariableQueryPage());
	}

	@Override
	public ModelEditionVariable getObject() {
		return mModelVariable;
	}
}
