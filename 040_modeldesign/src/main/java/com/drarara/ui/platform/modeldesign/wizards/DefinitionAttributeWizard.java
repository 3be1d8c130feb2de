/*
 * Adds a DefinitionAttribute to the ComplexType given as owner subject and edits it on one
 * DefinitionAttributeNamePage. The attribute is created on the complex type in init, before the
 * page exists, and getObject hands that instance to the base wizard.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard for adding a DefinitionAttribute to a Complex Type.
 */
public class DefinitionAttributeWizard extends AbstractDomainWizard<DefinitionAttribute> {

    /** The new DefinitionAttribute */
    private DefinitionAttribute mDefinitionAttribute;
    
    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        
        final ComplexType complexType = (ComplexType) getOwnerSubject();
        // The owner subject must be a ComplexType or the cast throws ClassCastException; the
        // attribute is attached in init, not at finish.
        mDefinitionAttribute = complexType.addDefinitionAttribute();
        // A new attribute starts with auto-calc on; the first component on the page lets the user
        // change it.
        mDefinitionAttribute.setAutoCalc(true);

        final MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(DefinitionAttribute.class, RWT.getLocale()))); //$NON-NLS-1$        
    }

    @Override
    public void addPages() {
        super.addPages();
            
        addPage(new DefinitionAttributeNamePage());
    }

    @Override
    public DefinitionAttribute getObject() {
        return mDefinitionAttribute;
    }
}
