package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * {@link AbstractDomainWizard} class that allows to update the SubjectName object of an Entity.
 */
public class SubjectNameWizard extends AbstractDomainWizard<SubjectName> {
    // The SubjectName edited
    private SubjectName                    mSubjectName;
    // The wizard page that displays the list of attributes included to the SubjectName.
    private SubjectNameAttributePage mSubjectNameAttributesPage;

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
        // The parent init must run first, since getOwnerSubject and getWorkUnit below read what it
        // stores.
        super.init(pWorkUnit, pOwnerSubject);
        final MetaModel mMetaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        // The owner subject is cast to Entity, so this wizard only works when opened on an Entity.
        // The owner must be an Entity; any other owner fails with a ClassCastException.
        final Entity mEntity = (Entity) getOwnerSubject();
        String lLabel = Messages.getString("Wizards_ModifyTitle", //$NON-NLS-1$
                RWT.getLocale(), mMetaModel.getClassLabel(SubjectName.class, RWT.getLocale()));

        // Retrieve the SubjectName of the Entity.
        // If the Entity does not have a SubjectName, then we create a new one.
        // Edits the entity's subject name when one exists; otherwise creates one named after the
        // entity and switches to the creation title.
        mSubjectName = mEntity.getSubjectName();
        // With no existing SubjectName a new one is created on the entity here, before the user
        // has confirmed anything, and it takes the entity's name.
        if (mSubjectName == null) {
            // Create the SubjectName instance.
            mSubjectName = mEntity.createSubjectName();
            mSubjectName.setName(mEntity.getName());

            // The title switches from the modify wording to the create wording only on this path.
            lLabel = Messages.getString("Wizards_CreateNewTitle", //$NON-NLS-1$
                    RWT.getLocale(), mMetaModel.getClassLabel(SubjectName.class, RWT.getLocale()));
        }

        // The title is set after the branch so that it reflects whether the SubjectName was
        // created or already existed.
        setWindowTitle(lLabel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPages() {
        super.addPages();
        addPage(new SubjectNameNamePage());

        // This relies on init having run first, because mSubjectName is only assigned there.
        // Uses mSubjectName, so init must run before addPages.
        this.mSubjectNameAttributesPage = new SubjectNameAttributePage(getWorkUnit(), mSubjectName);
        this.addPage(this.mSubjectNameAttributesPage);

    }

    /**
     * {@inheritDoc}
     * This implementation ask to the Attribute page to update the SubjectNameAttribute, and then delegate to its parent class.
     */
    @Override
    public boolean performFinish() {
        // The attribute page writes its selection into the SubjectName before the parent finish
        // runs, so the finish step sees the updated attributes.
        // Attribute changes from the page are written into the subject name before the base finish
        // runs.
        this.mSubjectNameAttributesPage.updateSubjectNameAttributes();
        return super.performFinish();
    }

    /**
     * {@inheritDoc}
     * This implementation returns the created/modified SubjectName.
     */
    @Override
    public SubjectName getObject() {
        return mSubjectName;
    }
}
