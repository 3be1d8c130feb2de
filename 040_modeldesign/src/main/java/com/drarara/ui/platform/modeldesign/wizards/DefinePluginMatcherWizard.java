/*
 * Wizard that creates a PluginMatcher. It makes the new matcher from the owning Entity during
 * init, sets a localized "create new" window title, and adds the single matcher page after the
 * base pages.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class DefinePluginMatcherWizard extends AbstractDomainWizard<PluginMatcher> {

    private PluginMatcher mObject;

    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
        // The base init must run first so that getOwnerSubject returns the owner. The cast means
        // the owner must be an Entity, or a ClassCastException is thrown.
        super.init(pWorkUnit, pOwnerSubject);
        final Entity entity = (Entity) getOwnerSubject();
        this.mObject = entity.createPluginMatcher();
        final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        // The localized class label is passed into the Wizards_CreateNewTitle message.
        this.setWindowTitle(Messages.getString("Wizards_CreateNewTitle",
                RWT.getLocale(), metaModel.getClassLabel(PluginMatcher.class, RWT.getLocale())));
    }

    @Override
    public void addPages() {
        super.addPages();
        this.addPage(new DefinePluginMatcherPage());
    }

    @Override
    public PluginMatcher getObject() {
        // This returns null until init has run.
        return this.mObject;
    }

}
