/*
 * Wizard that edits which attributes belong to a unique key and in what order. init takes the key
 * from the owner subject and titles the window with the KeyAttribute plural label. addPages builds
 * the single sorter page on that key, so init must run first. The page edits its own copied lists,
 * and the key is changed when updateKeyAttributes runs at finish, before the base finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for advanced management of the {@link KeyAttribute} associated
 * with a {@link UniqueKey}
 * 
 */
public class KeyAttributeWizard extends AbstractDomainWizard<UniqueKey>
{
    private UniqueKey naturalKey;
    private KeyAttributePage keyAttrsPage;
    
    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
    {
        super.init(pWorkUnit, pOwnerSubject);
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        this.naturalKey = (UniqueKey)getOwnerSubject();
        setWindowTitle(Messages.getString("Wizards_ManageTitle", 
            RWT.getLocale(), metaModel.getClassPluralLabel( KeyAttribute.class, RWT.getLocale())));
    }
    
    @Override
    public void addPages()
    {
        super.addPages();
        // Add the key attributes page to the wizard
        keyAttrsPage = new KeyAttributePage(getWorkUnit(), naturalKey);
        addPage(keyAttrsPage);
    }

    @Override
    public boolean performFinish()
    {
        // Update the key attributes
        keyAttrsPage.updateKeyAttributes();
        
        return super.performFinish();
    }
    
    @Override
    public UniqueKey getObject()
    {
        // Returns the key that was edited in place.
        return this.naturalKey;
    }
}
