/*
 * Describes one field placed in a form section. The name, SemQL expression, label and expand
 * flags, referenced-display-name settings, help content and flow/grid visibility are all given to
 * the constructor. Display type, field display type with its properties, width, height and the
 * forced read-only flag are set afterwards and start as null, an empty map or false. The unique
 * name is the section's unique name plus this name, and getEntityName walks from the section to
 * the form view to its entity.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.mdm.runtime.model.logical.FieldDisplayType;
import com.drarara.mdm.runtime.model.logical.HelpContent;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;

import java.util.Collections;
import java.util.Map;

public class FormAttributeImpl implements IFormAttribute{
    private FormSectionImpl mFormSection;
    /**
     * The expression text is stored as given and is not parsed or checked here.
     */
    private String mSemQLExpression; 
    private boolean mCustomLabel;
    private boolean mExpandable;
    private boolean mDefaultExpanded;
    private String mName;
    private AttributeDisplayType mAttributeDisplayType; 
    private FieldDisplayType fieldDisplayType;
    private Integer mWidth;
    private Integer mHeight;
    private Map<String, String> displayProperties;
    /**
     * These final fields are fixed at construction; the non-final ones can change through setters.
     */
    private final boolean overrideReferencedDisplayName;
    private final String referencedDisplayNameExpression;
    private final HelpContent helpContent;
    private boolean visibleFlow;
    private boolean visibleGrid;
    private boolean forceReadOnly;
    
    public FormAttributeImpl(FormSectionImpl pFormSectionImpl,
            String pName,
            String pSemQLExpression,
            boolean pCustomLabel, 
            boolean pExpandable, 
            boolean pDefaultExpanded,
            boolean overrideReferencedDisplayName,
            String referencedDisplayNameExpression,
            HelpContent helpContent,
            boolean visibleFlow,
            boolean visibleGrid) {
        super();
        mFormSection = pFormSectionImpl;
        mName = pName;
        mSemQLExpression = pSemQLExpression;
        mCustomLabel = pCustomLabel;
        mExpandable = pExpandable;
        mDefaultExpanded = pDefaultExpanded;
        
        // Display types and size start as null, meaning not set, and their getters return null
        // until the matching setter runs.
        mAttributeDisplayType = null;
        fieldDisplayType = null;
        
        mWidth = null;
        mHeight = null;
        // Starts as the immutable empty map, so getFieldDisplayProperties does not return null
        // before setFieldDisplayType is called.
        displayProperties = Collections.emptyMap();
        this.overrideReferencedDisplayName = overrideReferencedDisplayName;
        this.referencedDisplayNameExpression = referencedDisplayNameExpression;
        this.helpContent = helpContent;
        this.visibleFlow=visibleFlow;
        this.visibleGrid=visibleGrid;
        
    }
    

    public void setAttributeDisplayType(AttributeDisplayType pAttributeDisplayType) {
        mAttributeDisplayType = pAttributeDisplayType;
    }

    /**
     * Replaces the type and the properties together. The properties pass through
     * MapUtil.immutableCopy before they are stored.
     */
    public void setFieldDisplayType(com.drarara.mdm.runtime.model.logical.FieldDisplayType fieldDisplayType, Map<String, String> displayProperties) {
        this.fieldDisplayType = fieldDisplayType;
        this.displayProperties = MapUtil.immutableCopy(displayProperties);
    }

    public void setWidth(Integer pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(Integer pHeight) {
        mHeight = pHeight;
    }

    @Override
    public String getUniqueName() {
        // Example: section unique name "CustForm.Main" and name "Email" give
        // "CustForm.Main.Email", prefixed as "FormAttribute.CustForm.Main.Email".
        return mFormSection.getUniqueName()+"."+getName();
    }

    @Override
    public IFormSection getFormSection() {
        return mFormSection;
    }

    @Override
    public String getSemQLExpression() {
        return mSemQLExpression;
    }

    @Override
    public boolean isUseCustomLabel() {
        return mCustomLabel;
    }

    @Override
    public boolean isExpandable() {
        return mExpandable;
    }

    @Override
    public boolean isDefaultExpanded() {
        return mDefaultExpanded;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public AttributeDisplayType getDisplayType() {
        return mAttributeDisplayType;
    }

   
    @Override
    public Integer getHeight() {
        return mHeight;
    }

    @Override
    public Integer getWidth() {
        return mWidth;
    }

    @Override
    public String getPrefixedUniqueName() {
        return "FormAttribute."+getUniqueName();
    }


    @Override
    public String toString() {
        // Builds the unique name, so it walks up through the section and form view on every call.
        return getUniqueName();
    }


    @Override
    public FieldDisplayType getFieldDisplayType() {
        return fieldDisplayType;
    }


    @Override
    public Map<String, String> getFieldDisplayProperties() {
        return displayProperties;
    }


    @Override
    public boolean isOverrideReferencedDisplayName() {
        return overrideReferencedDisplayName;
    }


    @Override
    public String getReferencedDisplayNameExpression() {
        return referencedDisplayNameExpression;
    }


    @Override
    public HelpContent getHelpContent() {
        return helpContent;
    }


    @Override
    public String getEntityName() {
        // Follows section, form view and entity in turn; a null at any link throws.
        return getFormSection().getFormView().getEntity().getName();
    }


    /**
     * Not a constructor argument, so it is false until setForceReadOnly is called.
     */
    public boolean isForceReadOnly() {
        return forceReadOnly;
    }


    public void setForceReadOnly(boolean forceReadOnly) {
        this.forceReadOnly = forceReadOnly;
    }


}
