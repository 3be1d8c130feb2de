/*
 * Lets the user pick which parameters declared by an enricher's row transformer plugin are kept as
 * cache parameters on an EnricherCache. The overrides supply AbstractPluginFieldsWizard with its
 * data. getPluginFields lists the plugin's declared parameter names, while getManagedObjects and
 * getFieldName give the names already held. addManagedObject and removeManagedObject create or
 * delete EnricherCacheParam objects on the cache returned by getObject(). A plugin field and a
 * cache param are linked only by the parameter name.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.Lists;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

public class DefineEnricherCacheParamWizard extends
		AbstractPluginFieldsWizard<EnricherCache, EnricherCacheParam>
{

	public DefineEnricherCacheParamWizard()
	{
		// We manage here the parent class construction to give i18n messages
		super(
				EnricherCacheParam.class,
				Messages.getString("DefinePluginEnricherParamPage_ParamsKnown",
						RWT.getLocale()),
				Messages.getString("DefinePluginEnricherParamPage_ParamsToDefine",
						RWT.getLocale()));
	}

	@Override
	protected List<String> getPluginFields(EnricherCache pOwnerDomainSubject)
	{
		// Names come from the plugin metadata attached to the cache, and with no metadata the list
		// is empty. Lists.transform gives a lazy view that maps each parameter Field to its name.
		final IRowTransformerMetadata meta = pOwnerDomainSubject.getPluginMeta(RWT.getLocale());
		if (meta != null) {
			return Lists.transform(meta.getParameterList().getFields(), (parameter) -> parameter.getName());
		}
		return Collections.emptyList();
	}

	@Override
	protected String getFieldLabel(EnricherCache pOwnerDomainSubject, String fieldName)
	{
		// Every failure path yields null instead of an exception. These are: no metadata, no such
		// field, NoSuchFieldException and NoSuchRowTransformerException.
		try
		{
			// Unlike getPluginFields, the label comes from a registry lookup keyed by the API
			// identifier built from the plugin id or REST client name, not from getPluginMeta.
			final IRowTransformerMetadata meta = RowTransformerRegistry
					.getRowTransformerMetadata(EnricherType.apiIdentifier(pOwnerDomainSubject
							.getPluginIdOrRestClientName()), RWT.getLocale());

			if (meta == null)
			{
				return null;
			}
			
			final Field field = meta.getParameterList().getField(fieldName);
			if (field == null) {
				return null;
			}
			return field.getLabel();
		}
		catch (com.drarara.engine.extensionpoint.NoSuchFieldException ignore)
		{
			return null;
		}
		catch (NoSuchRowTransformerException e)
		{
			return null;
		}
	}

	@Override
	protected Collection<EnricherCacheParam> getManagedObjects(
			EnricherCache pOwnerDomainSubject)
	{
		return pOwnerDomainSubject.getEnricherCacheParams();
	}

	@Override
	protected String getFieldName(EnricherCacheParam pManagedObject)
	{
		return pManagedObject.getParamName();
	}

	@Override
	protected void removeManagedObject(EnricherCacheParam pToRemoveObj)
	{
		getObject().removeEnricherCacheParam(pToRemoveObj);
	}

	@Override
	protected void addManagedObject(String fieldName)
	{
		// The param is created on the cache first and then named, so its name is its only link to
		// the plugin field.
		getObject().addEnricherCacheParam().setParamName(fieldName);
	}

}
