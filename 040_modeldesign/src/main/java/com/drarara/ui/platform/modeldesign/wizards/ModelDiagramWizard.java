/*
 * Drives creation of a ModelDiagram under an owning Model. init must run before getObject returns
 * anything: it sets the localized window title and creates the diagram through the owner, with
 * autoCalc switched on. addPages then adds a single ModelDiagramNamePage.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard holding Creation process of a new ModelDiagram
 */
public class ModelDiagramWizard extends AbstractDomainWizard<ModelDiagram> {
	private Model mModel;
	private ModelDiagram mModelDiagram = null; 

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject){
		super.init(pWorkUnit, pOwnerSubject);
		// super.init must come first so that the owner subject is set; an owner that is not a
		// Model fails this cast with a ClassCastException.
		mModel = (Model)getOwnerSubject();
		final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(ModelDiagram.class, RWT.getLocale())));
		mModelDiagram = mModel.addModelDiagram();
		mModelDiagram.setAutoCalc(true);
	}

	@Override
    public void addPages() {
		super.addPages();
		this.addPage(new ModelDiagramNamePage());
	}

	@Override
	public ModelDiagram getObject() {
		return mModelDiagram;
	}
	
}
