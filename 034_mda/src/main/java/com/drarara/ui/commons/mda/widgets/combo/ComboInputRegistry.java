package com.drarara.ui.commons.mda.widgets.combo;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to store all the combo input available.
 *
 */
public class ComboInputRegistry {

	/** The per component id registry. */
	private Map<String, ComboInput> mPerCompIdRegistry = new HashMap<>();

	/** The per class registry. */
	private Map<Class<?>, ComboInput> mPerClassRegistry = new HashMap<>();

	/**
	 * Gets the available values finder.
	 * 
	 * @param pCompDef
	 *            the component definition
	 * @return the available values finder, if any one is registered for the
	 *         component ID, or the property class of the component
	 */
	public ComboInput getAvailableValuesFinder(UIComponentDef pCompDef) {
		// A component ID entry takes precedence over the property class entry, even if it maps to
		// a null input.
		if (mPerCompIdRegistry.containsKey(pCompDef.getComponentID())) {
			return mPerCompIdRegistry.get(pCompDef.getComponentID());
		}
		// Lookup is by the exact property class; subclasses and interfaces do not match.
		return mPerClassRegistry.get(pCompDef.getBeanPropType());
	}

	/**
	 * Adds the per componentID finder.
	 * 
	 * @param pComponentID
	 *            the component id
	 * @param pComboInput
	 *            the list finder
	 */
	public void addPerComponentIDInput(String pComponentID,
			ComboInput pComboInput) {
		// A component ID can be registered only once; a second registration throws.
		if (mPerCompIdRegistry.containsKey(pComponentID)) {
			throw new RuntimeException("Combo input already defined for the ID "
					+ pComponentID);
		}
		mPerCompIdRegistry.put(pComponentID, pComboInput);
	}

	/**
	 * Adds the per prop type finder.
	 * 
	 * @param pPropClass
	 *            the property class
	 * @param pComboInput
	 *            the available values finder
	 */
	public void addPerPropTypeInput(Class<?> pPropClass,
			ComboInput pComboInput) {
		// Unlike component IDs, a repeated class registration silently replaces the earlier input.
		mPerClassRegistry.put(pPropClass, pComboInput);
	}

}
