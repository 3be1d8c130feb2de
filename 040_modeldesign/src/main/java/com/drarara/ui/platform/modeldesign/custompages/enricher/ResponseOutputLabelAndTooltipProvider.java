/*
 * Labels table rows holding a PluginEnricherOutput from the REST client metadata of the output's
 * enricher API: the text is the response output label and the tooltip its description, each
 * falling back to the unknown-field label for the output name.
 */
package com.drarara.ui.platform.modeldesign.custompages.enricher;

import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;
import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelAndTooltipProvider;
import com.drarara.ui.platform.modeldesign.wizards.DefinePluginFieldsInputPage;

import lombok.SneakyThrows;

public class ResponseOutputLabelAndTooltipProvider implements ITableColumnLabelAndTooltipProvider {

	@Override
	@SneakyThrows
	public String getText(Object pElement, Object pValue) {
		final PluginEnricherOutput output = (PluginEnricherOutput)pElement;
		// The metadata client is opened per call and closed on return; a null client goes straight
		// to the fallback, and checked exceptions escape through @SneakyThrows.
		try (final RestClientMetadata client = MDARestClientServicesImpl.getMetadata(output.getEnricher().getApiIdentifier());){
			if (client != null) {
				String label = client.getResponseOutputLabel(output.getOutputName());
				if (label != null) {
					return label;
				}
			}
		}
		return DefinePluginFieldsInputPage.getUnknownFieldLabel(output.getOutputName());
	}

	@Override
	@SneakyThrows
	public String getTooltip(Object pElement) {
		final PluginEnricherOutput output = (PluginEnricherOutput)pElement;
		try (final RestClientMetadata client = MDARestClientServicesImpl.getMetadata(output.getEnricher().getApiIdentifier());){
			if (client != null) {
				// The tooltip reads the description rather than the label, so an output with a
				// label but no description still gets the fallback text.
				String label = client.getResponseOutputDescription(output.getOutputName());
				if (label != null) {
					return label;
				}
			}
		}
		return DefinePluginFieldsInputPage.getUnknownFieldLabel(output.getOutputName());
	}

}
