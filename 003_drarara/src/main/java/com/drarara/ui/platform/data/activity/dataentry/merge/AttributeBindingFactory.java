package com.drarara.ui.platform.data.activity.dataentry.merge;

import com.drarara.ui.commons.util.widgets.IWidgetToolkit;

import org.eclipse.core.databinding.DataBindingContext;

/**
 * Factory to create specific {@link IAttributeBinding}
 * 
 */
public class AttributeBindingFactory {

    /**
     * One context is shared by every binding this factory creates, so disposing it in dispose()
     * tears down all of their bindings at once.
     */
    private DataBindingContext mDataBindingContext = new DataBindingContext();

    private ManualMergeModel mManualMergeModel;

    private IWidgetToolkit mWidgetToolkit;

    /**
     * Constructor.
     * 
     * @param pManualMergeModel
     * @param pWidgetToolkit
     */
    public AttributeBindingFactory(ManualMergeModel pManualMergeModel, IWidgetToolkit pWidgetToolkit) {
        mManualMergeModel = pManualMergeModel;
        mWidgetToolkit = pWidgetToolkit;
    }

    /**
     * Create a {@link IAttributeBinding}.
     * 
     * @param pAttribute the metadata of the attribute
     * @param pBindingType binding type
     * @return a new binding
     */
    public IAttributeBinding createAttributeBinding(AttributeMetadata pAttribute, int pBindingType) {
        // Every attribute gets a text field binding regardless of its display type or binding
        // type.
        return new TextFieldAttributeBinding(mManualMergeModel, pAttribute, pBindingType,
            mDataBindingContext, mWidgetToolkit);
    }

    /**
     * Disposes of all binding necessary. You should avoid using bindings that were created with
     * this factory after invoking this method
     */
    public void dispose() {
        mDataBindingContext.dispose();
    }
}
