/*
 * Creates a new FormAttribute inside the owning FormSection and places it after all existing
 * attributes. init scans the section's attributes for the largest flow position, adds the new
 * attribute and gives it that maximum plus one. addPages appends the name page, and getObject
 * returns the attribute. The attribute is added to the section during init, before any page is
 * shown.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to create a new FormAttribute.
 */
public class FormAttributeWizard extends AbstractDomainWizard<FormAttribute> {

    /*
     * The newly created form attribute.
     */
    private FormAttribute mNewly;
    /*
     * The parent element of the newly created element.
     */
    private FormSection mParent;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        // The owner subject must be a FormSection, otherwise this cast throws.
        this.mParent = (FormSection) this.getOwnerSubject();
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        this.setWindowTitle(Messages.getString(
                "Wizards_CreateNewTitle",
                RWT.getLocale(),
                metaModel.getClassLabel(FormAttribute.class,
                        RWT.getLocale())));
        // get max position of attributes in the form section
        int max = 0;
        Collection<FormAttribute> col = this.mParent.getAttributes();
        Iterator<FormAttribute> it = col.iterator();
        while (it.hasNext()) {
            FormAttribute child = it.next();
          	if (child.getFlowPosition().intValue() > max) {
            	max = child.getFlowPosition();
           	}
        }
        // max starts at zero, so an empty section gives the new attribute position 1; with
        // existing positions 1, 4 and 2 the maximum is 4 and the new attribute gets 5.
        max++;
        this.mNewly = this.mParent.addFormAttribute();
        this.mNewly.setFlowPosition(max);
    }

  @Override
    public void addPages() {
        super.addPages();
        this.addPage(new FormAttributeNamePage());
    }

    @Override
    public FormAttribute getObject() {
        return this.mNewly;
    }
}
