package com.drarara.engine.extensionpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

/**
 * Finds the row transformers that the program registers (see {@link PluginRegistrations}) by their
 * ID, and creates their instances.
 */
public class RowTransformerRegistry {

	private RowTransformerRegistry() {
	}

	/**
	 * @return every registered row transformer, in registration order, in a new list that the
	 *         caller may sort
	 */
	public static List<IRowTransformerDef> getRowTransformerDefs() {
		// The list is a new copy, so sorting it leaves the registrations as they are.
		return new ArrayList<IRowTransformerDef>(PluginRegistrations.instance().getRowTransformers());
	}

	/**
	 * @throws NoSuchRowTransformerException when no row transformer has this ID
	 */
	public static IRowTransformerDef getRowTransformerDef(String pID) {
		return PluginRegistrations.instance().getRowTransformer(pID);
	}

	/**
	 * @param pLocale the locale of the labels; the registrations declare them in one language
	 * @throws NoSuchRowTransformerException when no row transformer has this ID
	 */
	public static IRowTransformerMetadata getRowTransformerMetadata(String pID, Locale pLocale) {
		// The locale is ignored, and the same PluginDef is returned for every locale.
		return PluginRegistrations.instance().getRowTransformer(pID);
	}

	/**
	 * @param pTargetDataSource the data source of the data that is transformed
	 * @return a new setup info with no parameter and no mapped field, for the caller to fill
	 * @throws NoSuchRowTransformerException when no row transformer has this ID
	 */
	public static IRowTransformerSetupInfo getRowTransformerSetupInfo(String pID, DataSource pTargetDataSource) {
		// This lookup only makes an unknown ID throw. The setup info does not depend on the
		// plug-in.
		PluginRegistrations.instance().getRowTransformer(pID);
		return new PluginSetupInfo(pTargetDataSource);
	}

	/**
	 * Each call creates a fresh instance; the caller must call setUp before use and tearDown at
	 * most once.
	 *
	 * @throws NoSuchRowTransformerException when no row transformer has this ID
	 */
	public static IRowTransformer getNewRowTransformerInstance(String pID) {
		// Every call creates an instance by reflection. The class must implement IRowTransformer,
		// or a RuntimeException is thrown.
		return PluginRegistrations.instance().getRowTransformer(pID).newInstance(IRowTransformer.class);
	}

}
