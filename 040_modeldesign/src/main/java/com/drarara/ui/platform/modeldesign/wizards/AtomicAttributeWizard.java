/*
 * Creates a new atomic attribute on the owning entity during init, switches its autoCalc on and
 * titles the window with the meta model's label for AtomicAttribute. The attribute is edited on
 * AtomicAttributeNamePage, which is added after the superclass pages. getObject returns the
 * instance made in init, or null before init.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class AtomicAttributeWizard extends AbstractDomainWizard<AtomicAttribute> {
    private AtomicAttribute mAtomicAttribute;

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
     */
    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);

        // The owner subject must be an Entity; any other owner makes this cast throw
        // ClassCastException.
        Entity entity = (Entity) getOwnerSubject();
        // The attribute joins the entity at once, before the user sees any page.
        mAtomicAttribute = entity.addAtomicAttribute();
        mAtomicAttribute.setAutoCalc(true);

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(AtomicAttribute.class, RWT.getLocale())));
    }

    @Override
    public void addPages() {
        super.addPages();
        addPage(new AtomicAttributeNamePage());
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
     */
    @Override
    public AtomicAttribute getObject() {
        return this.mAtomicAttribute;
    }

}
