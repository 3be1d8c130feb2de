package com.drarara.platform.runtime.template;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.platform.runtime.extensions.hub.DefaultRuntimeTemplate;

/**
 * Maps template IDs to template instances; only the default template ID is known.
 */
public class RuntimeTemplatesRegistry {

	// singleton
	private static DefaultRuntimeTemplate sDefaultRuntimeTemplate;

	/**
	 * Builds a template defined by its ID.
	 * 
	 * @param pRuntimeTemplateID the template ID
	 * @return the created template.
	 */
	public static IRuntimeTemplate getNewRuntimeTemplateInstance(String pRuntimeTemplateID) {
		// The ID must be non null, since equals is called on it. Any ID other than this exact
		// string throws NoSuchRuntimeTemplateDef.
		if (pRuntimeTemplateID.equals("com.drarara.runtime.templates.defaultRuntimeTemplate")) {
			// Despite the method name, the shared default instance is returned, not a fresh one.
			return createDefaultRuntimeTemplateInstance();
		} else {
			throw new NoSuchRuntimeTemplateDef(pRuntimeTemplateID);
		}
	}

	/**
	 * Returns the default template, created once and then shared.
	 * 
	 * @return the default template.
	 */
	public static IRuntimeTemplate createDefaultRuntimeTemplateInstance() {
		// Lazy creation is not synchronized, so concurrent first calls may each build a template
		// and one of them is then replaced.
		if (sDefaultRuntimeTemplate == null) {
			ThreadSafeInterpreter interpreter = getTemplateInterpreter();
			sDefaultRuntimeTemplate = new DefaultRuntimeTemplate(interpreter);
		}
		return sDefaultRuntimeTemplate;
	}

	/**
	 * Each call creates a new interpreter bound to this class's loader; only the first default
	 * template creation uses it.
	 */
	private static ThreadSafeInterpreter getTemplateInterpreter() {
		return new ThreadSafeInterpreter(RuntimeTemplatesRegistry.class.getClassLoader(), true, null);
	}
}
