/*
 * Command handler that opens the getting-started documentation page in the browser, choosing a
 * language-specific HTML file when one exists for the session locale.
 */
package com.drarara.ui.demo.gettingstarted;

import java.util.Locale;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.UrlLauncher;

public class GettingStartedAccessURLHandler extends AbstractHandler {

	/**
	 * Locales in which the documentation is available. If the local is not in this list, the default is used.
	 */
	private static final String DOC_AVAIL_LOCALES[] = { "fr" };

	@Override
	public Object execute(ExecutionEvent pEvent) throws ExecutionException {

		// Builds contextPath/semgs.html, or contextPath/semgs_fr.html for a French locale,
		// relative to the web application's context path.
		final StringBuilder targetURL = new StringBuilder(String.valueOf(RWT.getRequest().getContextPath()))
				.append("/").append(getSemGSDocResourceName(RWT.getLocale())).append(".html");

		UrlLauncher launcher = RWT.getClient().getService( UrlLauncher.class );
		launcher.openURL(targetURL.toString());
		return null;
	}

	/**
	 * Appends the language code only when it appears in DOC_AVAIL_LOCALES; a null locale or any
	 * other language keeps the base name.
	 */
	private String getSemGSDocResourceName(final Locale pLocale) {
		String docname = "semgs";
		if (pLocale != null) {
			final String lang = pLocale.getLanguage();
			for (final String supportedLang : DOC_AVAIL_LOCALES) {
				if (supportedLang.equals(lang)) {
					docname += "_" + supportedLang;
					break;
				}
			}
		}
		return docname;
	}

}
