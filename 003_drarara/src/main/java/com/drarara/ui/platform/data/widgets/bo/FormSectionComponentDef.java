/*
 * Wraps a form section together with a list of child definitions supplied by the caller. Its label
 * comes from the label provider and is reused as the description, and it always reports itself as
 * expanded by default. The column count is derived from the section's layout type. The child list
 * is held as it was passed, so later changes the caller makes to it show through.
 */
package com.drarara.ui.platform.data.widgets.bo;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.LayoutType;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IComponentDefinitionSection;

import java.util.List;
import java.util.Locale;

/**
 * Component definition wrapping a {@link IFormSection}.
 */
public class FormSectionComponentDef implements IComponentDefinitionSection {

    private IFormSection mFormSection;
    /** Provides the label of the section. */
    private IRuntimeLabelProvider mLabelProvider;
    private List<IComponentDefinitionExpandable> mChildren;

    /**
     * Constructor.
     * @param pFormSection {@link IFormSection} wrapped.
     * @param pLabelProvider provider of the section label.
     * @param pChildren children of this composite.
     */
    public FormSectionComponentDef(IFormSection pFormSection,
            IRuntimeLabelProvider pLabelProvider,
            List<IComponentDefinitionExpandable> pChildren) {
        mFormSection = pFormSection;
        mLabelProvider = pLabelProvider;
        // Kept by reference, not copied.
        mChildren = pChildren;
    }

    @Override
    public String getLabel(Locale pLocale) {
        return mLabelProvider.getLabel(mFormSection, pLocale);
    }

    @Override
    public String getDescription(Locale pLocale) {
        // No separate description is kept; the label is returned again.
        return getLabel(pLocale);
    }

    @Override
    public boolean isDefaultExpanded() {
        // Fixed to true, whatever the section's own settings are.
        return true;
    }

    @Override
    public int getColumnSize() {
        // The number of columns follows the section's layout type through LayoutType.getColCount.
        return LayoutType.getColCount(mFormSection.getLayout());
    }

    @Override
    public String getName() {
        return mFormSection.getName();
    }

    @Override
    public List<IComponentDefinitionExpandable> getChildrenComponentDefinition() {
        return mChildren;
    }
}
