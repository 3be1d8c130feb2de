package com.drarara.ui.platform.product.frontend;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Injects the values of the platform into the index page of a front-end package. The page marks
 * each place that takes a value with an injection point, <code>${name}</code>.
 */
public class FrontendConfigurator {

	/**
	 * What to do when the page has no injection point for a value.
	 */
	public enum BehaviorOnMissingInjectionPoint {
		/** The page is left as it is. */
		NONE,
		/** The page is left as it is and a warning is logged. */
		WARN
	}

	private final Logger logger = LoggerFactory.getLogger(FrontendConfigurator.class);

	/**
	 * Replaces every injection point of the name with the value.
	 *
	 * @param pHtml the page
	 * @param pName the name of the value
	 * @param pValue the value; null injects an empty text
	 * @param pBehavior what to do when the page has no injection point of that name
	 * @return the page with the value
	 */
	public String injectValue(final String pHtml, final String pName, final String pValue,
			final BehaviorOnMissingInjectionPoint pBehavior) {
		final String injectionPoint = "${" + pName + "}"; //$NON-NLS-1$ //$NON-NLS-2$
		// A page without this injection point comes back unchanged, whatever the value. Only WARN
		// logs it.
		if (!pHtml.contains(injectionPoint)) {
			if (pBehavior == BehaviorOnMissingInjectionPoint.WARN) {
				logger.warn("No injection point {} in the index page", injectionPoint); //$NON-NLS-1$
			}
			return pHtml;
		}
		// String.replace takes both texts literally, not as patterns, so a "$" or "\" in the value
		// lands in the page as written. Every occurrence of the point is replaced.
		return pHtml.replace(injectionPoint, pValue == null ? "" : pValue); //$NON-NLS-1$
	}
}
