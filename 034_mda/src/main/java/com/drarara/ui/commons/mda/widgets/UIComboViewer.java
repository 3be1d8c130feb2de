/*
 * Binds a domain property to a combo whose choices come from a ComboInput, which the registry
 * returns for this component definition. Each new input fills the list with the available values
 * plus the property's current value. It then creates one watcher for each property the ComboInput
 * names, and any change to one of those reloads the list. clear disposes these watchers before the
 * superclass clears.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComboDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.widgets.combo.ComboInput;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UIComboViewer extends AbstractUIComboViewer<UIComboDef> {

	private ComboInput mComboInput = null;

	/**
	 * Holds the watchers for the current input, so clear can dispose them and a later input does
	 * not react to the old one.
	 */
	private Set<DomainObservableValue> observedProperties = new HashSet<>();

	protected UIComboViewer(MDAUIComponentContext pComponentConfig,
			UIComboDef pComponentDef) {
		super(pComponentConfig, pComponentDef);

		mComboInput = MDAUIContext.instance().getComboInputRegistry()
				.getAvailableValuesFinder(pComponentDef);
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ComboInput getComboInput() {
		return mComboInput;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void doSetInput(IDomainSubject input) {
		// The HashSet removes duplicates and does not keep the order that getAvailableValues
		// returned.
		Set<Object> elements = new HashSet<>(Arrays.asList(getComboInput().getAvailableValues(input)));

		// Keep the current value selectable even when it is not among the
		// available values.
		Object currentValue = InvocationUtils.getSimpleOrComputedProperty(input,
				mComponentDef.getBeanPropName());
		// A null current value is not added to the choices.
		if (currentValue != null) {
			elements.add(currentValue);
		}
		getComboField().setInput(elements);

		super.doSetInput(input);
		Set<String> properties = getComboInput().getPropertiesToListen();
		for (String propName : properties) {
			DomainObservableValue obs = new DomainObservableValue(getContext().getEventMgr(), input,
					propName, InvocationUtils.getPropertyType(input, propName));
			// Listen to changes to a subset of properties of the input node and
			// update the combo box accordingly
			obs.addValueChangeListener(e -> getComboField().setInput(getComboInput().getAvailableValues(input)));
			observedProperties.add(obs);
		}
	}

	@Override
	protected void clear() {
		for (DomainObservableValue domainObservableValue : observedProperties) {
			domainObservableValue.dispose();
		}
		// Emptied after disposal so the next doSetInput starts with no watchers.
		observedProperties.clear();
		super.clear();
	}
}
