package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class SubjectNameWizard extends AbstractDomainWizard<SubjectName> {
	private SubjectName mSubjectName;
	private SubjectNameAttributePage mSubjectNameAttributesPage;
	
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The owner must be an Entity; any other owner fails with a ClassCastException.
		Entity entity = (Entity) getOwnerSubject();
		String title = Messages.getString("Wizards_ModifyTitle", RWT.getLocale(), metaModel.getClassLabel(SubjectName.class, RWT.getLocale()));

		// Edits the entity's subject name when one exists; otherwise creates one named after the
		// entity and switches to the creation title.
		mSubjectName = entity.getSubjectName();
		if (mSubjectName == null) {
			mSubjectName =  entity.createSubjectName();
			mSubjectName.setName(entity.getName());
			title = Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(SubjectName.class, RWT.getLocale()));
		}
		setWindowTitle(title);
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new SubjectNameNamePage());
		// Uses mSubjectName, so init must run before addPages.
		mSubjectNameAttributesPage = new SubjectNameAttributePage(getWorkUnit(), mSubjectName);
		addPage(mSubjectNameAttributesPage);
	}

	@Override
	public boolean performFinish() {
		// Attribute changes from the page are written into the subject name before the base finish
		// runs.
		mSubjectNameAttributesPage.updateSubjectNameAttributes();
		return super.performFinish();
	}

	@Override
	public SubjectName getObject() {
		return mSubjectName;
	}

}
