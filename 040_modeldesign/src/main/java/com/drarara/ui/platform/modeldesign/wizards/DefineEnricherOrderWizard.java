/*
 * Wizard that lets the user re-order the enrichers of one entity on a single EnricherSorterPage.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;

import org.eclipse.rap.rwt.RWT;

public class DefineEnricherOrderWizard extends AbstractDomainWizard<Entity> {

    private Entity mEntity;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        // init must run before addPages, because the sorter page is built from mEntity and
        // getObject returns it. The cast fails if the owner subject is not an Entity.
        mEntity = (Entity) getOwnerSubject();
        // The title is "Re-order " followed by the localized plural label of AbstractEnricher.
        String title = "Re-order " + metaModel.getClassPluralLabel(AbstractEnricher.class, RWT.getLocale());
        setWindowTitle(title);
    }

    @Override
    public void addPages() {
        super.addPages();
	EnricherSorterPage enricherPage = new EnricherSorterPage(getWorkUnit(), mEntity);
        this.addPage(enricherPage);
    }

    @Override
    public boolean performFinish() {

    	return super.performFinish();
    }
    
	@Override
	public Entity getObject()
	{
		return mEntity;
	}
}
