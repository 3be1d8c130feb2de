package com.drarara.engine.extensionpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the row validators that the program registers (see {@link PluginRegistrations}) by their
 * ID, and creates their instances.
 */
public class RowValidatorRegistry {

	private RowValidatorRegistry() {
	}

	/**
	 * @return every registered row validator, in registration order, in a new list that the caller
	 *         may sort
	 */
	public static List<IRowValidatorDef> getRowValidatorDefs() {
		return new ArrayList<IRowValidatorDef>(PluginRegistrations.instance().getRowValidators());
	}

	/**
	 * @throws NoSuchRowValidatorException when no row validator has this ID
	 */
	public static IRowValidatorDef getRowValidatorDef(String pID) {
		return PluginRegistrations.instance().getRowValidator(pID);
	}

	/**
	 * @param pLocale the locale of the labels; the registrations declare them in one language
	 * @throws NoSuchRowValidatorException when no row validator has this ID
	 */
	public static IRowValidatorMetadata getRowValidatorMetadata(String pID, Locale pLocale) {
		// The locale is ignored, and the same PluginDef is returned for every locale.
		return PluginRegistrations.instance().getRowValidator(pID);
	}

	/**
	 * @return a new setup info with no parameter and no mapped field, for the caller to fill
	 * @throws NoSuchRowValidatorException when no row validator has this ID
	 */
	public static IRowValidatorSetupInfo getRowValidatorSetupInfo(String pID) {
		// This lookup only makes an unknown ID throw. The setup info does not depend on the
		// plug-in.
		PluginRegistrations.instance().getRowValidator(pID);
		// Validators are given no target data source.
		return new PluginSetupInfo(null);
	}

	/**
	 * Each call creates a fresh instance; the caller must call setUp before use and tearDown at
	 * most once.
	 *
	 * @throws NoSuchRowValidatorException when no row validator has this ID
	 */
	public static IRowValidator getNewRowValidatorInstance(String pID) {
		// Every call creates an instance by reflection. The class must implement IRowValidator, or
		// a RuntimeException is thrown.
		return PluginRegistrations.instance().getRowValidator(pID).newInstance(IRowValidator.class);
	}

}
