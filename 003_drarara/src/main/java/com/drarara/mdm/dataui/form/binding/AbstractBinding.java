/*
 * Base for bindings that tie one property of a form model to an SWT control. The constructor
 * subscribes to the property's field metadata for enabled and readOnly changes, which call the
 * subclass hooks, and dispose removes those two listeners. Binding the control waits until the
 * first getControl call. That call binds the control and then applies the current enabled and
 * read-only state once.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FieldMetadata;
import com.drarara.mdm.dataui.binding.form.FormModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractBinding implements Binding, Serializable {
    private class FieldMetadataChangeHandler
            implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the enabled and readOnly property names are acted on; any other event reaching
            // this handler is ignored.
            if ("enabled".equals(evt.getPropertyName())) {
                enabledChanged();
            } else if ("readOnly"
                    .equals(evt.getPropertyName())) {
                readOnlyChanged();
            }
        }
    }

    private final PropertyChangeListener fieldMetadataChangeHandler = new FieldMetadataChangeHandler();
    private final FormModel formModel;
    private final String propertyName;
    private final Class<?> requiredValueClass;
    protected final Control control;

    private boolean initialized;

    protected AbstractBinding(FormModel formModel, String propertyName,
            Class<?> requiredValueClass, Control control) {
        super();
        this.formModel = formModel;
        this.propertyName = propertyName;
        this.requiredValueClass = requiredValueClass;
        this.control = control;
        // dispose removes these same two registrations, so a binding that is never disposed stays
        // registered on the metadata.
        getFieldMetadata().addPropertyChangeListener(
                "enabled", fieldMetadataChangeHandler);
        getFieldMetadata().addPropertyChangeListener(
                "readOnly", fieldMetadataChangeHandler);
    }

    public void dispose() {
        getFieldMetadata().removePropertyChangeListener(
                "enabled", fieldMetadataChangeHandler);
        getFieldMetadata().removePropertyChangeListener(
                "readOnly", fieldMetadataChangeHandler);
    }

    protected abstract void doBindControl();

    /**
     * Initializes lazily on the first call: doBindControl runs first, then enabledChanged and
     * readOnlyChanged, so the state hooks always see a bound control. Later calls return the
     * control without binding it again.
     */
    public final Control getControl() {
        if (!this.initialized) {
            doInitializeControl();
            this.initialized = true;
        }
        return control;
    }

    private void doInitializeControl() {
        doBindControl();
        enabledChanged();
        readOnlyChanged();
    }

    /**
     * With no required value class the model's untyped observable is used; otherwise the class is
     * passed on to the model lookup as well.
     */
    protected IObservableValue getObservableValue() {
        if (this.requiredValueClass == null) {
            return this.formModel.getObservableValue(this.propertyName);
        } else {
            return this.formModel.getObservableValue(this.propertyName,
                    this.requiredValueClass);
        }
    }

    protected Object getValue() {
        return getObservableValue().getValue();
    }

    public FormModel getFormModel() {
        return this.formModel;
    }

    protected abstract void readOnlyChanged();

    protected abstract void enabledChanged();

    protected boolean isReadOnly() {
        return getFieldMetadata().isReadOnly();
    }

    protected boolean isEnabled() {
        return getFieldMetadata().isEnabled();
    }

    protected Class<?> getPropertyType() {
        return getFieldMetadata().getPropertyType();
    }

    protected Class<?> getRequiredValueClass() {
        return this.requiredValueClass;
    }

    /**
     * Looked up on every call rather than cached, so each accessor reads whatever metadata the
     * model holds for this property name at that moment.
     */
    private FieldMetadata getFieldMetadata() {
        return this.formModel.getFieldMetadata(this.propertyName);
    }

    @Override
    public String getPropertyName() {
        return this.propertyName;
    }
}
