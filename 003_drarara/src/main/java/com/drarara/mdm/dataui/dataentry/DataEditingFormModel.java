/*
 * Contract for a validating form model that adds an enricher, a bound enriching flag announced
 * under ENRICHING_PROPERTY, and enrich-and-validate entry points for field exit, save and manual
 * use.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.mdm.dataui.binding.enrichment.Enricher;
import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;

import java.util.Set;

public interface DataEditingFormModel extends ValidatingFormModel {
	public static final String ENRICHING_PROPERTY = "enriching";

	public void setEnricher(Enricher enricher);

	public Enricher getEnricher();

	public void setEnriching(boolean enriching);

	public boolean isEnriching();

	public void enrichAndValidateOnFieldExit(Set<String> changedProperties);

	public void enrichAndValidateOnSave();

	public void enrichManual();

	public void validateManual();
}
