package com.drarara.ui.platform.data.activity.dataentry.merge;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Manages data binding for a given attribute type.
 * 
 */
public interface IAttributeBinding {

    /**
     * Data entry bindings are editable and observe the data entry view; hub bindings are read-only
     * and observe the hub view.
     */
    static final int DATA_ENTRY_ATTR_BINDING = 0;

    static final int MDM_HUB_ATTR_BINDING = 1;

    public Control createControl(Composite pParent);

    public boolean isControlCreated();

    public Control getControl();

    /**
     * Type of data this binding provides support for.
     * 
     * @see #DATA_ENTRY_ATTR_BINDING
     * @see #MDM_HUB_ATTR_BINDING
     */
    public int getBindingType();

    public AttributeMetadata getAttributeMetadata();

    /**
     * @return model used to bind
     */
    public ManualMergeModel getManualMergeModel();

}
