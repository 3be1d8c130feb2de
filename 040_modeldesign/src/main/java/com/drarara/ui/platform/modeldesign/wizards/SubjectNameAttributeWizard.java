/*
 * Edits the attribute list of an existing subject name, the owner subject, instead of creating a
 * new object. One SubjectNameAttributePage follows the superclass pages. At finish, that page
 * writes the user's selection and order onto the subject name before the superclass finish runs.
 * getObject returns the same subject name.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractSubjectName;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard allowing to edit a subject name.
 *
 */
public class SubjectNameAttributeWizard
	extends		AbstractDomainWizard<AbstractSubjectName>
{

    private AbstractSubjectName                     mSubjectName;

    private SubjectNameAttributePage                mSubjectNameAttributePage;


	@Override
    public void init(IWorkUnit pWorkUnit,
	                 IDomainSubject pOwnerSubject)
	{
	    super.init(pWorkUnit,
	               pOwnerSubject);

	    MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

        // The owner must be an AbstractSubjectName, or the cast throws.
        mSubjectName = (AbstractSubjectName) getOwnerSubject();

        // Title
        this.setWindowTitle(Messages.getString("Wizards_ManageTitle",
                                               RWT.getLocale(),
                                               metaModel.getClassPluralLabel(SubjectNameAttribute.class,
                                                                             RWT.getLocale())));
	}

	@Override
    public void addPages()
	{
	    super.addPages();

	    // Needs mSubjectName from init. The page builds its candidate and selected lists in its
	    // constructor.
	    mSubjectNameAttributePage = new SubjectNameAttributePage(getWorkUnit(),
	                                                             mSubjectName);
	    addPage(mSubjectNameAttributePage);

	}


	@Override
    public boolean performFinish()
	{
	    // The subject name attributes are updated before the superclass finish, so it sees the new
	    // list.
	    mSubjectNameAttributePage.updateSubjectNameAttributes();
        return super.performFinish();
	}

    @Override
    public AbstractSubjectName getObject()
    {
        return mSubjectName;
    }

}
