/*
 * Edits a complex type's subject name, creating one first if the type has none. init reuses an
 * existing subject name under a modify title, or else creates one seeded with the type's name
 * under a create title. A name page and an attribute page are added. The attribute page receives
 * the work unit and subject name when it is constructed, so init must run before addPages.
 * performFinish has that page write its attribute choices before the base finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This class belongs to the wizard: Subject Name.
 */
public class ComplexTypeSubjectNameWizard extends AbstractDomainWizard<ComplexTypeSubjectName>{
	private ComplexTypeSubjectName mSubjectName;
	private SubjectNameAttributePage mSubjectNameAttributesPage;

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		ComplexType complexType = (ComplexType)getOwnerSubject();

		// The modify title is the default and is replaced only when no subject name exists yet.
		String title = Messages.getString("Wizards_ModifyTitle", RWT.getLocale(), metaModel.getClassLabel(ComplexTypeSubjectName.class, RWT.getLocale()));
		mSubjectName = complexType.getSubjectName();
		if (mSubjectName == null) {
			mSubjectName = complexType.createComplexTypeSubjectName();
			title = Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(ComplexTypeSubjectName.class, RWT.getLocale()));
			// A newly created subject name starts out with the complex type's name.
			mSubjectName.setName(complexType.getName());
		}

		setWindowTitle(title);
	}

	@Override
	public void addPages() {
		super.addPages();

		addPage(new ComplexTypeSubjectNameNamePage());
		// The page keeps the subject name chosen in init, so the same object is edited here and
		// returned by getObject.
		mSubjectNameAttributesPage = new SubjectNameAttributePage(
			this.getWorkUnit(),
			this.mSubjectName
		);
		addPage(mSubjectNameAttributesPage);
	}

	@Override
	public boolean performFinish() {
		// Attribute selections on the second page are applied to the subject name here, before the
		// base class completes the finish.
		this.mSubjectNameAttributesPage.updateSubjectNameAttributes();

		return super.performFinish();
	}

	@Override
	public ComplexTypeSubjectName getObject() {
		return mSubjectName;
	}
}
