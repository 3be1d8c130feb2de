/*
 * Turns data-binding value changes and java.beans property changes into label-provider change
 * events. Each event names the changed element and property. The provider then fires the event to
 * its listeners so viewers can refresh the affected labels.
 */
package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.util.jface.PropertiesLabelProviderChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;

public class CLabelProvider extends LabelProvider implements IValueChangeListener, PropertyChangeListener {

	@Override
	public void handleValueChange(ValueChangeEvent pEvent) {
		// Forward the event
		final Object source = pEvent.getSource();
		// Only DomainObservableValue sources carry the observed subject and property name. Events
		// from any other observable are dropped.
		if (source instanceof DomainObservableValue) {
			final DomainObservableValue observable = (DomainObservableValue) source;
			final LabelProviderChangedEvent newEvent = new PropertiesLabelProviderChangeEvent(this,
					observable.getObservedDomainSubject(), new String[] { observable.getPropertyName() });
			fireLabelProviderChanged(newEvent);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent pEvent) {
		// The source of the bean event is taken as the changed element.
		final LabelProviderChangedEvent newEvent = new PropertiesLabelProviderChangeEvent(this, pEvent.getSource(),
				new String[] { pEvent.getPropertyName() });
		fireLabelProviderChanged(newEvent);
	}

}
