/*
 * Defines the fields shown on the atomic attribute page as an ordered list of UI component
 * definitions taken from the page's uiMetaModel, with the name field as the one that gets focus.
 * Both methods fill their fields lazily on first call, so no lookup happens until the superclass
 * asks for them.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;

import java.util.ArrayList;
import java.util.List;

public class AtomicAttributeNamePage extends AbstractDomainWizardPage {

    /**
     * Null until the first getComponents call, then holds the thirteen definitions in display
     * order.
     */
    private List<UIComponentDef> mComponentDefs = null;

    private UIComponentDef mFocusedComp = null;

    public AtomicAttributeNamePage() {
        super("AtomicAttributeNamePage", AtomicAttribute.class);
    }

    @Override
    public List<UIComponentDef> getComponents() {
        // Built once, so later calls return the same list instance and any change a caller makes
        // to it stays.
        if (mComponentDefs == null) {
            //initialize the components
            mComponentDefs = new ArrayList<UIComponentDef>();
            // The name definition is stored as the focused component and also added second in the
            // list, right after autoCalc, so both refer to the same definition.
            mFocusedComp = this.uiMetaModel.getComponentDef("AtomicAttribute.Name");
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AbstractAtomicAttribute.autoCalc"));
            mComponentDefs.add(mFocusedComp);
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.Label"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.Description"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AbstractAttribute.Documentation"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.PhysicalColName"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.AbstractAtomicAttributeReferencesAbstractAtomicType"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.Length"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.Precision"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.Scale"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.Mandatory"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.MandatoryValidationScope"));
            mComponentDefs.add(this.uiMetaModel.getComponentDef("AtomicAttribute.LOVValidationScope"));
        }
        return mComponentDefs;
    }

    @Override
    public UIComponentDef getFocusedComponent() {
        // Covers a call that comes before getComponents; a later getComponents replaces this field
        // with a fresh lookup of the same key.
        if (mFocusedComp == null) {
            mFocusedComp = this.uiMetaModel.getComponentDef("AtomicAttribute.Name");
        }
        return mFocusedComp;
    }

}
