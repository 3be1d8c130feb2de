/*
 * Creates one SWT control per attribute and binds it, through a shared DataBindingContext, to
 * either the data-entry value or the hub value of the manual merge model. The binding type alone
 * picks the side. createControl first asks the subclass for the control, then doBindControl pairs
 * the subclass's control observable with getModelObservableValue and two update strategies. Only
 * data-entry bindings write control edits back to the model, while both kinds show model changes.
 * Subclasses may add converters for each direction, and dispose releases the binding before the
 * control.
 */
package com.drarara.ui.platform.data.activity.dataentry.merge;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Abstract support for {@link IAttributeBinding} implementation.
 *
 */
public abstract class AbstractAttributeBinding implements IAttributeBinding {

    /**
     * A non-null value is the only sign that createControl has run; dispose does not clear it.
     */
    private Control mControl;

    private ManualMergeModel mManualMergeModel;

    private AttributeMetadata mAttributeMetadata;

    /**
     * Compared only against DATA_ENTRY_ATTR_BINDING, so any other value, not just
     * MDM_HUB_ATTR_BINDING, is handled as the hub side.
     */
    private int mBindingType;

    /**
     * Supplied by the caller and can be shared with other bindings, so this class disposes only
     * its own Binding, never the context.
     */
    private DataBindingContext mDataBindingContext;

    /**
     * Holds the result of doBindControl so that dispose can detach it.
     */
    private Binding mDataBinding;

    private IWidgetToolkit mWidgetToolkit;

    /**
     * Constructor
     * 
     * @param pManualMergeModel
     * @param pAttributeMetadata
     * @param pBindingType
     * @param pDataBindingContext
     * @param pWidgetToolkit
     */
    public AbstractAttributeBinding(ManualMergeModel pManualMergeModel,
        AttributeMetadata pAttributeMetadata, int pBindingType, DataBindingContext pDataBindingContext,
        IWidgetToolkit pWidgetToolkit) {
        mManualMergeModel = pManualMergeModel;
        mAttributeMetadata = pAttributeMetadata;
        mBindingType = pBindingType;
        mDataBindingContext = pDataBindingContext;
        mWidgetToolkit = pWidgetToolkit;
    }

    /**
     * Creates a new control. The control {@link #doBindControl()} will be called afterwards.
     */
    protected abstract Control doCreateControl(Composite pParent);

    /**
     * Bind the control.
     */
    protected Binding doBindControl() {
        // The control observable is passed as the target and the model value as the model, so the
        // first strategy runs control to model and the second runs model to control. With a
        // POLICY_UPDATE model-to-target strategy, JFace fills the control from the model as soon
        // as it binds.
        final Binding binding = getDataBindingContext().bindValue(
            createControlObservableValue(), getModelObservableValue(),
            createTargetToModelStrategy(), createModelToTargetStrategy());
        return binding;
    }

    /**
     * @return the IObservableValue for the control.
     */
    protected abstract IObservableValue createControlObservableValue();

    private UpdateValueStrategy createTargetToModelStrategy() {
        // For data entry, each control change is converted and pushed into the model; any other
        // binding type uses POLICY_NEVER, so a hub value is never written from its control.
        if (getBindingType() == IAttributeBinding.DATA_ENTRY_ATTR_BINDING) {
            UpdateValueStrategy uvs = new UpdateValueStrategy(UpdateValueStrategy.POLICY_UPDATE);
            // The converter may be null when the subclass does not override the hook.
            uvs.setConverter(createTargetToModelConverter());
            return uvs;
        }
        return new UpdateValueStrategy(UpdateValueStrategy.POLICY_NEVER);
    }

    private UpdateValueStrategy createModelToTargetStrategy() {
        // This direction always updates, whatever the binding type, so both data-entry and hub
        // controls follow model changes.
        UpdateValueStrategy uvs = new UpdateValueStrategy(UpdateValueStrategy.POLICY_UPDATE);
        uvs.setConverter(createModelToTargetConverter());
        return uvs;
    }

    /**
     * Override to provide a converter from observed control value type to the data binding value
     * type.
     */
    protected IConverter createTargetToModelConverter() {
        // Null means this direction gets no custom converter.
        return null;
    }

    /**
     * Override to provide a converter from the view data binding value type to the control observed
     * value type.
     */
    protected IConverter createModelToTargetConverter() {
        // Null means this direction gets no custom converter.
        return null;
    }

    protected IObservableValue getModelObservableValue() {
        // The side chosen here must match getViewAttribute, because subclasses build converters
        // from that view attribute's type.
        if (getBindingType() == IAttributeBinding.DATA_ENTRY_ATTR_BINDING) {
            return getManualMergeModel().getDataEntryValue(getAttributeMetadata());
        }
        return getManualMergeModel().getHubValue(getAttributeMetadata());
    }

    /**
     * @return the widgetToolkit
     */
    protected IWidgetToolkit getWidgetToolkit() {
        return mWidgetToolkit;
    }

    /**
     * @return the dataBindingContext
     */
    protected DataBindingContext getDataBindingContext() {
        return mDataBindingContext;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.IAttributeBinding#createControl(org.eclipse.swt.widgets.Composite)
     */
    public Control createControl(Composite pParent) {
        // A second call throws, which keeps exactly one control and one binding per instance.
        if (isControlCreated()) {
            throw new IllegalStateException("Control was already created");
        }

        // The control must exist before binding, because subclasses observe widgets that
        // doCreateControl stores in their own fields.
        mControl = doCreateControl(pParent);
        mDataBinding = doBindControl();
        return mControl;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.IAttributeBinding#isControlCreated()
     */
    public boolean isControlCreated() {
        if (mControl != null) {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.IAttributeBinding#getControl()
     */
    public Control getControl() {
        if (!isControlCreated()) {
            throw new IllegalStateException("Control isn't created yet");
        }
        return mControl;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.IAttributeBinding#getBindingType()
     */
    public int getBindingType() {
        return mBindingType;
    }

    /**
     * Disposes of the data binding and the control.
     */
    public void dispose() {
        // The binding is released before the control, so it is no longer attached when the widget
        // goes away. The null checks let dispose run even if createControl never ran.
        if (mDataBinding != null) {
            mDataBinding.dispose();
        }
        if (mControl != null) {
            mControl.dispose();
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.IAttributeBinding#getAttributeMetadata()
     */
    public AttributeMetadata getAttributeMetadata() {
        return mAttributeMetadata;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.drarara.ui.platform.data.activity.dataentry.merge.IAttributeBinding#getManualMergeModel()
     */
    public ManualMergeModel getManualMergeModel() {
        return mManualMergeModel;
    }

    protected IViewAttribute<?> getViewAttribute() {
        // May return null when the chosen view does not contain this attribute's SemQL expression.
        if (getBindingType() == IAttributeBinding.DATA_ENTRY_ATTR_BINDING) {
            return getAttributeMetadata().getViewAttribute(getManualMergeModel().getDataEntryView());
        }
        return getAttributeMetadata().getViewAttribute(getManualMergeModel().getHubView());
    }

}
