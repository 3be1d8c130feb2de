/*
 * Binds one metatype attribute's widget to the entry of an observable map keyed by the attribute
 * ID. Subclasses build the widget in createFormWidget and assign the widget-side value and enabled
 * observables. doSetInput then seeds a missing entry with the attribute's default, observes that
 * entry with the attribute's Java type, and binds both pairs. clear drops the entry observable
 * between inputs, and dispose releases the widget-side value observable.
 */
package com.drarara.ui.platform.console.widgets;

import com.drarara.ui.commons.util.widgets.AbstractUILabelViewer;
import com.drarara.ui.commons.util.widgets.UICompContext;
import com.drarara.ui.platform.console.databinding.ConversionHelper;

import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.metatype.AttributeDefinition;

/**
 * Base class for Metatype attribute widgets.
 */
public abstract class AbstractMetatypeAttributeViewer extends
        AbstractUILabelViewer<AttributeDefinition, IObservableMap> {

    /**
     * Widget-side value observable assigned by the subclass; doSetInput binds it, so it must exist
     * before an input is set.
     */
    protected IObservableValue mUIObservable;

    /**
     * Observable on the map entry for this attribute's ID; it is recreated for each input and
     * disposed in clear.
     */
    protected IObservableValue mObservableValue;

    /**
     * Widget enabled state, bound to the component's enabled observable in doSetInput.
     */
    protected IObservableValue mUIEnableObservable;

    /**
     * @param pConfig
     * @param pComponentDef
     */
    protected AbstractMetatypeAttributeViewer(final UICompContext pConfig,
            final AttributeDefinition pComponentDef) {
        super(pConfig, pComponentDef, false);
    }

    @Override
    public void createContent(final Composite pParent) {
        createLabelAndWidgetContent(pParent, mComponentDef.getName(),
                mComponentDef.getDescription());
    }

    @Override
    protected void clear() {
        super.clear();
        if (mObservableValue != null) {
            mObservableValue.dispose();
            mObservableValue = null;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void doSetInput(final IObservableMap pInput) {
        // A null input disables the control and binds nothing.
        final boolean enabled = pInput != null;
        setEnabled(enabled);

        if (enabled) {
            // The default is put first so the map-entry observable starts from a value: an absent
            // key gets the ConversionHelper default for this attribute.
            if (!pInput.containsKey(mComponentDef.getID())) {
                pInput.put(mComponentDef.getID(),
                        ConversionHelper.getDefaultValue(mComponentDef));
            }

            mObservableValue = Observables.observeMapEntry(pInput, mComponentDef.getID(), ConversionHelper
                    .getJavaTypeForAttribute(mComponentDef));
            // Every model change is reported to the context's shared value change listener.
            mObservableValue.addValueChangeListener(getContext()
                    .getValueChangeListener());

            bindValue(mUIObservable, mObservableValue);
            bindValue(mUIEnableObservable, getComponentEnabledObservable());
        }
    }

    @Override
    public void dispose() {
        mUIObservable.dispose();

        super.dispose();
    }

    /**
     * @param pEnabled
     */
    public void setEnabled(final boolean pEnabled) {
        this.getControl().setEnabled(pEnabled);
    }

}
