/*
 * Creates a UniqueKey on the owning Entity in init, with autoCalc on. It then adds a name page and
 * a key attribute page after the superclass pages. At finish, the attribute page's
 * updateKeyAttributes runs before the superclass finish. getObject returns the new key.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to create a Unique Key.
 *
 */
public class UniqueKeyWizard
	extends		AbstractDomainWizard<UniqueKey>
{

	private UniqueKey                   mUniqueKey;

    private KeyAttributePage            mKeyAttrsPage;

	@Override
    public void init(IWorkUnit pWorkUnit,
	                 IDomainSubject pOwnerSubject)
	{
		super.init(pWorkUnit,
		           pOwnerSubject);

		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

        // Get the Entity
        Entity entity = (Entity) getOwnerSubject();

        // Creates the UniqueKey of the entity
        mUniqueKey = entity.addUniqueKey();
        mUniqueKey.setAutoCalc(true);

		// Title
        this.setWindowTitle(Messages.getString("Wizards_CreateNewTitle",
                                               RWT.getLocale(),
                                               metaModel.getClassLabel(UniqueKey.class,
                                                                       RWT.getLocale())));
	}

	@Override
    public void addPages()
	{
		super.addPages();

		addPage(new UniqueKeyNamePage());
		// The page receives the key created in init, so init must run before addPages.
		mKeyAttrsPage = new KeyAttributePage(getWorkUnit(), mUniqueKey);
		addPage(mKeyAttrsPage);
	}

    @Override
    public boolean performFinish()
    {
    	// Key attributes are written onto the key before the superclass finish runs.
    	mKeyAttrsPage.updateKeyAttributes();

        return super.performFinish();
    }

	@Override
    public UniqueKey getObject()
    {
        return mUniqueKey;
    }

}
