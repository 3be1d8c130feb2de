/*
 * Creates a UserDefinedType on the owning Model in init, with autoCalc on, and adds one name page
 * after the superclass pages. The type is added to the model before any page shows. Finishing is
 * left entirely to the superclass, and getObject returns the new type.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to create a user-defined type
 */
public class UserDefinedTypeWizard extends AbstractDomainWizard<UserDefinedType> {


	private Model             mModel;
	private UserDefinedType   mUserDefinedType = null;

	@Override
    public void init(IWorkUnit pWorkUnit,
	                 IDomainSubject pOwnerSubject)
	{
		super.init(pWorkUnit,
		           pOwnerSubject);

		// The owner must be a Model, or the cast throws.
		mModel = (Model) getOwnerSubject();

		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();

		 // Title
        this.setWindowTitle(Messages.getString("Wizards_CreateNewTitle",
                                               RWT.getLocale(),
                                               metaModel.getClassLabel(UserDefinedType.class,
                                                                       RWT.getLocale())));

     // Create the UserDefinedType
        mUserDefinedType = mModel.addUserDefinedType();
        // autoCalc is set right after creation, before any page reads the type.
        mUserDefinedType.setAutoCalc(true);

	}

	@Override
    public void addPages()
	{
		// Nominal Page
		super.addPages();

		// This page's fields and focus come from UserDefinedTypeNamePage.
		addPage(new UserDefinedTypeNamePage());
	}

    @Override
    public UserDefinedType getObject()
    {
        return mUserDefinedType;
    }

}
