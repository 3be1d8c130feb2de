/*
 * Single-page wizard that shows ModifyAttributesPage for a template attribute and the list of
 * attributes being changed. performFinish does no extra work, so the page's edits stay in the work
 * unit for the caller to copy and persist.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class ModifyAttributesWizard
        extends Wizard {
    private AtomicAttribute mAtoAttr;

    private WorkUnit mWU;

    private List<AtomicAttribute> mAtoAttrs;

    public ModifyAttributesWizard(final WorkUnit pWu,
            final AtomicAttribute pLocalTemplateAttr,
            final List<AtomicAttribute> pAtoAttrs) {
        super();
        mWU = pWu;
        mAtoAttr = pLocalTemplateAttr;
        mAtoAttrs = pAtoAttrs;
        setWindowTitle(Messages.getString("ModifyAttributesWizard_WidowTitle", RWT.getLocale())); //$NON-NLS-1$
    }

    @Override
    public void addPages() {
        addPage(new ModifyAttributesPage(mWU, mAtoAttr, mAtoAttrs));
    }

    @Override
    public boolean performFinish() {
        // Returns true, so Finish closes the dialog with the OK code that the calling action
        // checks.
        return true;
    }

}
