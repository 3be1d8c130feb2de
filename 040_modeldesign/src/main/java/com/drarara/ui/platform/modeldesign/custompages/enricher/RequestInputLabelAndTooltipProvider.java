/*
 * Labels table rows holding a PluginEnricherInput by asking the REST client metadata of the
 * input's enricher API for the request input label; when no metadata or no label is found, both
 * text and tooltip fall back to the unknown-field label for the input name.
 */
package com.drarara.ui.platform.modeldesign.custompages.enricher;

import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelAndTooltipProvider;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginFieldsInputPage;

import lombok.SneakyThrows;

public class RequestInputLabelAndTooltipProvider implements ITableColumnLabelAndTooltipProvider {

	@Override
	@SneakyThrows
	public String getText(Object pElement, Object pValue) {
		final PluginEnricherInput input = (PluginEnricherInput)pElement;
		// A null resource is allowed in try-with-resources and is simply not closed; checked
		// exceptions from fetching or closing the metadata escape unchecked through @SneakyThrows.
		try (final RestClientMetadata client = MDARestClientServicesImpl.getMetadata(input.getEnricher().getApiIdentifier());){
			if (client != null) {
				String label = client.getRequestInputLabel(input.getInputName());
				if (label != null) {
					return label;
				}
			}
		}
		return DefinePluginFieldsInputPage.getUnknownFieldLabel(input.getInputName());
	}

	@Override
	@SneakyThrows
	public String getTooltip(Object pElement) {
		// The tooltip repeats the same lookup and returns the same request input label as the
		// text.
		final PluginEnricherInput input = (PluginEnricherInput)pElement;
		try (final RestClientMetadata client = MDARestClientServicesImpl.getMetadata(input.getEnricher().getApiIdentifier());){
			if (client != null) {
				String label = client.getRequestInputLabel(input.getInputName());
				if (label != null) {
					return label;
				}
			}
		}
		return DefinePluginFieldsInputPage.getUnknownFieldLabel(input.getInputName());
	}

}
