/*
 * Creates a SemQLMatcher on the Entity passed as owner subject and shows it on one
 * DefineSemQLMatcherPage. The matcher is created in init, before any page exists. So the object
 * returned by getObject is already attached to the entity when pages are added.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for {@link SemQLMatcher} creation.
 */
public class DefineSemQLMatcherWizard extends AbstractDomainWizard<SemQLMatcher> {
    private SemQLMatcher mObject;

    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);

        // Create the matcher on the owner entity.
        final Entity entity = (Entity) getOwnerSubject();
        // The owner subject must be an Entity or the cast throws ClassCastException; the matcher
        // is created here, not at finish.
        this.mObject = entity.createSemQLMatcher();

        final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(SemQLMatcher.class, RWT.getLocale()))); //$NON-NLS-1$        
    }

    @Override
    public void addPages() {
        super.addPages();

        final DefineSemQLMatcherPage lPage = new DefineSemQLMatcherPage();
        addPage(lPage);
    }

    @Override
    public SemQLMatcher getObject() {
        // Returns the matcher created in init, or null if init has not run yet.
        return mObject;
    }

}
