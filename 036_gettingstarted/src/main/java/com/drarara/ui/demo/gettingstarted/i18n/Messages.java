package com.drarara.ui.demo.gettingstarted.i18n;

import com.drarara.commons.util.i18n.LocalizationSupport;

import java.util.Locale;

/**
 * Fournit l'accès aux messages localisés de l'application.
 */
public class Messages {
	/**
	 * The bundle is resolved through this class's own class loader, so the messages files must be
	 * visible to it.
	 */
	private static final LocalizationSupport sLocalizationSupport = new LocalizationSupport(
			"com.drarara.ui.demo.gettingstarted.i18n.messages", Messages.class.getClassLoader());

	/**
	 * Retourne le message correspondant à la clé dans la localisation
	 * spécifiée.
	 * 
	 * @param key
	 *            Clé pour récupérer le message.
	 * @param locale
	 *            Localisation
	 * @return Le message localisé.
	 */
	public static String getString(final String key, final Locale locale) {
		// Supplies an empty argument array, so no parameters are substituted.
		return sLocalizationSupport.getMessage(key, new Object[0], locale);
	}

	/**
	 * Retourne le message correspondant à la clé dans la localisation
	 * spécifiée, en fournissant au message des informations additionnelles sous
	 * forme de paramètres.
	 * 
	 * @param key
	 *            Clé pour récupérer le message.
	 * @param locale
	 *            Localisation
	 * @param args
	 *            Arguments à fournir au message
	 * @return Le message localisé avec ses arguments.
	 */
	public static String getString(final String key, final Locale locale, final Object... args) {
		// Calls without extra arguments bind to the two-argument overload, since Java prefers
		// fixed arity.
		return sLocalizationSupport.getMessage(key, args, locale);
	}
}
