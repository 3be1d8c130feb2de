package com.drarara.ui.commons.util.rcp;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.themes.FontDefinition;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * Font preferences workaround.
 * <p>
 * This class sets the default values of the theme font preferences from the fonts currently held by the JFace font
 * registry.
 * </p>
 *
 */
public class FontPreferencesWorkaround {

	/**
	 * Holds static methods only; never instantiated.
	 */
	private FontPreferencesWorkaround() {
	}

	/**
	 * Copies the fonts held now by the JFace registry into the preference defaults of each theme
	 * font definition, so a restore-defaults resets to these fonts rather than the theme's own;
	 * call it after the registry holds the wanted fonts.
	 */
	public static void preserveFonts() {
		FontDefinition[] fontDefinitions = WorkbenchPlugin.getDefault().getThemeRegistry().getFonts();
		FontRegistry jfaceFontRegistry = JFaceResources.getFontRegistry();
		// Each theme font's preference default becomes the font the registry currently holds under
		// the same ID, so restoring defaults yields these fonts.
		for (FontDefinition fontDefinition : fontDefinitions) {
			PreferenceConverter.setDefault(PrefUtil.getInternalPreferenceStore(), fontDefinition.getId(),
					jfaceFontRegistry.getFontData(fontDefinition.getId()));
		}
	}
}
