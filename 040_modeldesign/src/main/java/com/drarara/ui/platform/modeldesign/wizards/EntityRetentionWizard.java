/*
 * Creates one EntityRetention under the RetentionPolicy given as owner and shows it on a single
 * EntityRetentionPage. The window title uses the metamodel's singular class label in the session
 * locale.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class EntityRetentionWizard extends AbstractDomainWizard<EntityRetention> {

	private EntityRetention mNewly;
	private RetentionPolicy mParent;
	
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		mParent = (RetentionPolicy)getOwnerSubject();
		
		MetaModel mm = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
				mm.getClassLabel(EntityRetention.class, RWT.getLocale())));
        
        // Added to the policy during init, so the object that getObject returns already belongs to
        // its parent before any page is shown.
        mNewly = mParent.addEntityRetention();
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new EntityRetentionPage());
	}
	
	@Override
	public EntityRetention getObject() {
		return mNewly;
	}
}
