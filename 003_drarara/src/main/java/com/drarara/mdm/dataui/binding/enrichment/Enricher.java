package com.drarara.mdm.dataui.binding.enrichment;

import com.drarara.mdm.dataui.binding.ChangeTrigger;

import java.util.Map;
import java.util.Set;

/**
 * Computes the values that enrichment changes on a form object, for the form model to apply.
 */
public interface Enricher {

	/**
	 * Enriches the whole form object.
	 *
	 * @return the new values by property name, only for the properties whose value changed
	 */
	Map<String, Object> enrich(Object formObject, ChangeTrigger trigger);

	/**
	 * Enriches what depends on the changed properties.
	 *
	 * @return the new values by property name, only for the properties whose value changed
	 */
	Map<String, Object> enrich(Object formObject, Set<String> changedProperties, ChangeTrigger trigger);

}
