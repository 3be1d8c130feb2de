/*
 * Expandable component definition that makes a root attribute component and a list of child
 * attribute components behave as one unit. Label, description, size, display type, edition status
 * and select expression all come from the root. The cache key, the expandable status identifier
 * and the children are held here. DEDialogFormViewComponentDef builds it when a form attribute
 * itself cannot be read but one of its expanded children can; that child then becomes the root.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.AttributeDisplayType;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;

import java.util.List;
import java.util.Locale;

/**
 * Handles association composition in DataEntry context.<br>
 * {@link #getReadableCacheKey()} : prefix for expandable status is [DATAENTRY]<br>
 * {@link #getExpandableStatusIdentifier()} : used as key in the selection of expandable attribute. By default
 * it's the readable cache key
 */
class DEDialogComposedCompDefExpandable implements IComponentDefinitionExpandable {

    private final IComponentDefinitionAttribute mRootAttr;
    private List<IComponentDefinitionAttribute> mExpandableChildrenComponents;
    /**
     * Nothing in this class assigns it, so it keeps Java's default of false and
     * isDefaultExpandable reports false.
     */
    private boolean mDefaultExpandable;
    private String mReadableCacheKey;
    /**
     * Starts equal to the readable cache key. setExpandableStatusIdentifier can change it on its
     * own while leaving the cache key as it was.
     */
    private String mExpandableStatusIdentifier;


    /**
     * The children list is stored as given, so later changes made by the caller show through
     * getChildrenComponentDefinition.
     */
    public DEDialogComposedCompDefExpandable(
            String pReadableCacheKey,
            IComponentDefinitionAttribute pRootExpandable,
            List<IComponentDefinitionAttribute> pExpandableChildrenComp) {
        super();
        this.mReadableCacheKey = pReadableCacheKey;
        this.mExpandableStatusIdentifier = pReadableCacheKey;
        this.mRootAttr = pRootExpandable;
        this.mExpandableChildrenComponents = pExpandableChildrenComp;
    }

    @Override
    public boolean isEditionEnabled() {
        return mRootAttr.isEditionEnabled();
    }

    /**
     * Composed attributes never offer to open their target in a new view.
     */
    @Override
    public boolean hasOpenInNew() {
        return false;
    }

    @Override
    public IViewAttribute<? extends IAttribute> getViewAttribute() {
        return mRootAttr.getViewAttribute();
    }

    @Override
    public String getSelectExpression() {
        return mRootAttr.getSelectExpression();
    }

    @Override
    public String getLabel(Locale pLocale) {
        return mRootAttr.getLabel(pLocale);
    }

    @Override
    public String getDescription(Locale pLocale) {
        return mRootAttr.getDescription(pLocale);
    }

    @Override
    public boolean isDefaultExpandable() {
        return mDefaultExpandable;
    }

    @Override
    public String getReadableCacheKey() {
        return mReadableCacheKey;
    }

    @Override
    public String getExpandableStatusIdentifier() {
        return mExpandableStatusIdentifier;
    }

    @Override
    public List<IComponentDefinitionAttribute> getChildrenComponentDefinition() {
        return mExpandableChildrenComponents;
    }

    public void setExpandableStatusIdentifier(String pExpandableStatusIdentifier) {
        this.mExpandableStatusIdentifier = pExpandableStatusIdentifier;
    }

    @Override
    public Integer getHeight() {
        return mRootAttr.getHeight();
    }

    @Override
    public Integer getWidth() {
        return mRootAttr.getWidth();
    }

    @Override
    public AttributeDisplayType getDisplayType() {
        return mRootAttr.getDisplayType();
    }

}
