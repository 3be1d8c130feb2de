/*
 * Wizard that adds a new publisher to the owning model in init, switches its autoCalc on, titles
 * the window from the publisher class label and shows a single PublisherPage.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class PublisherWizard extends AbstractDomainWizard<Publisher>
{
    private Publisher mPublisher;

    public PublisherWizard()
    {
        super();
    }

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
    {
        super.init(pWorkUnit, pOwnerSubject);
        // The owner subject must be a Model, or this cast fails.
        Model model = (Model) getOwnerSubject();
        // The publisher is attached to the model before any page appears, and getObject hands back
        // this same object.
        mPublisher = model.addPublisher();
        mPublisher.setAutoCalc(true);
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
                metaModel.getClassLabel(Publisher.class, RWT.getLocale())));
    }

    @Override
    public void addPages()
    {
        super.addPages();
        addPage(new PublisherPage());
    }

    @Override
    public Publisher getObject()
    {
        return mPublisher;
    }

}
