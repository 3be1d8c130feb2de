/*
 * Lets the user choose which input fields of a plugin enricher are mapped, as PluginEnricherInput
 * objects keyed by input name. The enricher type picks the source of field names and labels: Java
 * plugin metadata, or REST client metadata looked up by API identifier. A Java plugin with no
 * metadata falls through to the REST client lookup, and so does a label request whose field is
 * missing from the plugin's input list. Other enricher types get no fields and null labels.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.Lists;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class DefinePluginEnricherInputWizard extends
		AbstractPluginFieldsWizard<PluginEnricher, PluginEnricherInput>
{

	public DefinePluginEnricherInputWizard()
	{
		// We manage here the parent class construction to give i18n messages
		super(
				PluginEnricherInput.class,
				Messages.getString("DefinePluginEnricherInputPage_InputsKnown",//$NON-NLS-1$
						RWT.getLocale()),
				Messages.getString("DefinePluginEnricherInputPage_InputsToMap",//$NON-NLS-1$
						RWT.getLocale())
				);
	}

	@Override
	protected List<String> getPluginFields(PluginEnricher ownerDomainSubject)
	{
		switch (ownerDomainSubject.getEnricherType())
		{
		case JAVA_PLUGIN:
			final IRowTransformerMetadata meta = ownerDomainSubject
					.getPluginMeta(RWT.getLocale());
			if (meta != null)
			{
				return Lists.transform(meta.getInputFieldList().getFields(),
						(field) -> field.getName());
			}
			// No plugin metadata: falls through to the REST client metadata
		case REST_CLIENT:
			// try-with-resources closes the REST metadata on return, so the request inputs are
			// first copied into a new ArrayList.
			try (RestClientMetadata rmeta = MDARestClientServicesImpl
					.getMetadata(ownerDomainSubject.getApiIdentifier()))
			{
				return new ArrayList<>(rmeta.getRequestInputs());
			}
		default:
			return Collections.emptyList();
		}
	}

	@Override
	protected String getFieldLabel(PluginEnricher ownerDomainSubject,
			String fieldName)
	{
		// A NoSuchFieldException from the plugin field lookup yields null without trying the REST
		// client.
		try
		{
			switch (ownerDomainSubject.getEnricherType())
			{
			case JAVA_PLUGIN:
				final IRowTransformerMetadata meta = ownerDomainSubject
						.getPluginMeta(RWT.getLocale());
				if (meta != null)
				{
					final Field field = meta.getInputFieldList().getField(fieldName);
					if (field != null)
					{
						return field.getLabel();
					}
				}
				// No plugin field found: falls through to the REST client metadata
			case REST_CLIENT:
				try (RestClientMetadata rmeta = MDARestClientServicesImpl
						.getMetadata(ownerDomainSubject.getApiIdentifier()))
				{
					return rmeta.getRequestInputLabel(fieldName);
				}
			default:
				return null;
			}
		}
		catch (com.drarara.engine.extensionpoint.NoSuchFieldException ignore)
		{
			return null;
		}
	}

	@Override
	protected Collection<PluginEnricherInput> getManagedObjects(
			PluginEnricher pOwnerDomainSubject)
	{
		return pOwnerDomainSubject.getPluginInputs();
	}

	@Override
	protected String getFieldName(PluginEnricherInput pManagedObject)
	{
		return pManagedObject.getInputName();
	}

	@Override
	protected void removeManagedObject(PluginEnricherInput pToRemoveObj)
	{
		getObject().removePluginEnricherInput(pToRemoveObj);
	}

	@Override
	protected void addManagedObject(String fieldName)
	{
		// The input is created on the enricher, then named after the chosen field.
		getObject().addPluginEnricherInput().setInputName(fieldName);
	}

}
