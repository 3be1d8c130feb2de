/*
 * Wizard that appends a new FormSection to the FormView that owns it. The new section gets a flow
 * position one past the highest existing one, and auto-calculation switched on. The inherited
 * pages are followed by FormSectionNamePage for editing it.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.rap.rwt.RWT;

public class FormSectionWizard extends AbstractDomainWizard<FormSection> {

    private FormSection mNewly;
    private FormView mParent;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);

        mParent = (FormView) getOwnerSubject();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),metaModel.getClassLabel(FormSection.class, RWT.getLocale())));

        // Starts at 0, so an empty view, or one where no position is above 0, gives the new
        // section position 1. For example, positions 1, 3, 2 give max 3 and a new position of 4.
        int max = 0;

        Collection<FormSection> col = mParent.getFormSections();
        for (FormSection child : col) {
            if (child.getFlowPosition() > max) {
                max = child.getFlowPosition();
            }
        }

        max++;

        // Added only after the scan, so the new section is not among the positions compared.
        mNewly = mParent.addFormSection();
        mNewly.setFlowPosition(max);
        mNewly.setAutoCalc(true);
    }

    @Override
    public void addPages() {
        super.addPages();
        addPage(new FormSectionNamePage());
    }

    @Override
    public FormSection getObject() {
        return mNewly;
    }
}
