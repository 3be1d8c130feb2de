/*
 * Wizard page that edits one template AtomicAttribute in a work unit through metadata-defined UI
 * components. Its description names up to three of the attributes being changed and adds an
 * ellipsis when there are more. The component list is built lazily, once, and covers the atomic
 * type reference, length, precision, scale, mandatory flag and the two validation scopes. The type
 * reference is the focused component. The base page binds these components to the work unit and
 * template attribute returned by the two overrides.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class ModifyAttributesPage
        extends AbstractMDAWizardPage {

    private AtomicAttribute mAtoAttr;

    private WorkUnit mWU;

    public ModifyAttributesPage(final WorkUnit pWU,
            final AtomicAttribute pAtoAttr,
            final List<AtomicAttribute> pAtoAttrs) {
        super(ModifyAttributesPage.class.getSimpleName(),
                AtomicAttribute.class);
        setTitle(Messages.getString("ModifyAttributesPage_ModifyAttrsDefinition", RWT.getLocale())); //$NON-NLS-1$
        final StringBuilder builder = new StringBuilder();
        builder.append(Messages.getString("ModifyAttributesPage_ModifyingAttributes", RWT.getLocale())); //$NON-NLS-1$
        // With five attributes the description becomes the prefix followed by "A, B, C, ...". With
        // two attributes it ends as "A, B" with no ellipsis.
        final int max = 3;
        for (int i = 0; i < pAtoAttrs.size() && i < max; i++) {
            if (i != 0) {
                builder.append(", "); //$NON-NLS-1$
            }
            // Each attribute's toString text is appended as is.
            builder.append(pAtoAttrs.get(i));
        }
        if (pAtoAttrs.size() > max) {
            builder.append(", ..."); //$NON-NLS-1$
        }
        setDescription(builder.toString());
        mWU = pWU;
        mAtoAttr = pAtoAttr;
    }

    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    @Override
    public List<UIComponentDef> getComponents() {
        // The list is built on the first call and cached. mFocusedComp is set in the same pass, so
        // getFocusedComponent returns null until getComponents has run.
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<>();
            mFocusedComp = this.uiMetaModel.getComponentDef(
                    "AtomicAttribute.AbstractAtomicAttributeReferencesAbstractAtomicType"); //$NON-NLS-1$
            mComponentDefs.add(mFocusedComp);
            mComponentDefs.add(
                    this.uiMetaModel.getComponentDef("AtomicAttribute.Length")); //$NON-NLS-1$
            mComponentDefs.add(
                    this.uiMetaModel.getComponentDef("AtomicAttribute.Precision")); //$NON-NLS-1$
            mComponentDefs.add(
                    this.uiMetaModel.getComponentDef("AtomicAttribute.Scale")); //$NON-NLS-1$
            mComponentDefs.add(
                    this.uiMetaModel.getComponentDef("AtomicAttribute.Mandatory")); //$NON-NLS-1$
            mComponentDefs.add(this.uiMetaModel.getComponentDef(
                    "AtomicAttribute.MandatoryValidationScope")); //$NON-NLS-1$
            mComponentDefs.add(this.uiMetaModel
                    .getComponentDef("AtomicAttribute.LOVValidationScope")); //$NON-NLS-1$


        }
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent() {
        return mFocusedComp;
    }

    /**
     * The base page works against this work unit, so any edits stay in it until the caller
     * persists it.
     */
    @Override
    protected IWorkUnit getWorkUnit() {
        return mWU;
    }

    /**
     * The template attribute is the single object that the page edits.
     */
    @Override
    protected IDomainSubject getDomainObjectForPage() {
        return mAtoAttr;
    }

}
