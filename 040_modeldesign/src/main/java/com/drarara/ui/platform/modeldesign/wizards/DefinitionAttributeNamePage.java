/*
 * Wizard page listing the fields used to define a DefinitionAttribute, with the name field taking
 * focus. Component definitions come from the inherited UI metamodel and are cached after first
 * use.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The wizard page to define a DefinitionAttribute.
 */
public class DefinitionAttributeNamePage extends AbstractDomainWizardPage {
    /** The list of components building this page. */
    private List<UIComponentDef> mComponentDefs = null;

    /** The component that gets the focus. */
    private UIComponentDef mFocusedComp = null;

    /**
     * Constructor.
     */
    public DefinitionAttributeNamePage() {
        super("DefintionAttributeNamePage", DefinitionAttribute.class); //$NON-NLS-1$

    }

    @Override
    public List<UIComponentDef> getComponents() {
        if (mComponentDefs == null) {
            mComponentDefs = new ArrayList<UIComponentDef>();
            // Assigning the focused component here makes it the same instance as the list's second
            // entry.
            mFocusedComp = uiMetaModel.getComponentDef("DefinitionAttribute.Name"); //$NON-NLS-1$
            // The list keeps insertion order: auto-calc first, then name, label, documentation,
            // physical column name, type reference, length, precision, scale and mandatory.
            mComponentDefs.add(uiMetaModel.getComponentDef("AbstractAtomicAttribute.autoCalc")); //$NON-NLS-1$
            mComponentDefs.add(mFocusedComp);
            mComponentDefs.add(uiMetaModel.getComponentDef("DefinitionAttribute.Label")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("AbstractAttribute.Documentation")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("DefinitionAttribute.PhysicalColName")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("DefinitionAttribute.AbstractAtomicAttributeReferencesAbstractAtomicType")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("DefinitionAttribute.Length")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("DefinitionAttribute.Precision")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("DefinitionAttribute.Scale")); //$NON-NLS-1$
            mComponentDefs.add(uiMetaModel.getComponentDef("DefinitionAttribute.Mandatory")); //$NON-NLS-1$
        }
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent() {
        if (mFocusedComp == null) {
            // Same lookup as in getComponents, for callers that ask for the focus before the
            // component list is built.
            mFocusedComp = uiMetaModel.getComponentDef("DefinitionAttribute.Name"); //$NON-NLS-1$
        }
        return mFocusedComp;
    }
}
