/*
 * Named section of a form view with a layout and an ordered list of form attributes.
 * addFormAttribute builds each attribute with this section as its parent and appends it, so the
 * list keeps insertion order. Lookup by name scans that list, and unique names chain from the form
 * view's unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.HelpContent;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.LayoutType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FormSectionImpl implements IFormSection{
    private IFormView mFormView;
    private String mName;
    private LayoutType mLayout;
    /**
     * getFormAttributes returns this same mutable list, so changes made through the returned list
     * change the section.
     */
    private List<IFormAttribute> mFormAttributes = new ArrayList<>();
    
    public FormSectionImpl(
            IFormView pFormViewImpl,
            String pName, 
            LayoutType pLayout) {
        super();
        mFormView = pFormViewImpl;
        mName = pName;
        mLayout = pLayout;
    }


    @Override
    public String getUniqueName() {
        // Example: form view unique name "Customer.Form" and section "Main" give
        // "Customer.Form.Main".
        return mFormView.getUniqueName()+"."+mName;
    }

    @Override
    public IFormView getFormView() {
        return mFormView;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public LayoutType getLayout() {
        return mLayout;
    }

    @Override
    public List<IFormAttribute> getFormAttributes() {
        return mFormAttributes;
    }

    /**
     * Names are not checked for duplicates; if two attributes share a name, getFormAttribute
     * returns the one added first.
     */
    public FormAttributeImpl addFormAttribute(String pName,
            String pSemQLExpression, 
            boolean pCustomLabel, 
            boolean pExpandable, 
            boolean pDefaultExpand,
            boolean overrideReferencedDisplayName,
            String referencedDisplayNameExpression,
            HelpContent helpContent,
            boolean visibleFlow,
            boolean visibleGrid) {
        FormAttributeImpl attr = new FormAttributeImpl(this, 
                pName, 
                pSemQLExpression, 
                pCustomLabel, 
                pExpandable, 
                pDefaultExpand,
                overrideReferencedDisplayName,
                referencedDisplayNameExpression,
                helpContent,
                visibleFlow,
                visibleGrid);
        // Appended at the end, which fixes the attribute's position in the section.
        mFormAttributes.add(attr);
        return attr;
    }
    
    @Override
    public String getPrefixedUniqueName() {
        return "FormSection."+getUniqueName();
    }

    @Override
    public String toString() {
        return getUniqueName();
    }


    @Override
    public IFormAttribute getFormAttribute(String formAttributeName) {
        // A null name is rejected before the scan starts.
        Assert.assertArgumentNotNull(formAttributeName, "formAttributeName");
        Iterator<IFormAttribute> iterator = this.mFormAttributes.iterator();
        while (iterator.hasNext()) {
            final IFormAttribute formAttr = iterator.next();
            // Linear scan using an exact, case-sensitive match; the first match wins, and null is
            // returned when nothing matches.
            if(formAttr.getName().equals(formAttributeName)) {
                return formAttr;
            }
        }
        return null;
    }

  
    
   
}
