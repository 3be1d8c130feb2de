/*
 * Decides which parts of a form a user may read by walking from page to section, expandable field
 * and child attribute. A page keeps its readable sections, and a section is readable when any of
 * its expandable fields is. A field is readable through its own flag or view attribute, or when
 * any child attribute passes the data-access check given at construction. Section results are
 * cached by section name for the life of the instance.
 */
package com.drarara.mdm.runtime.model.security.impl;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IUIModelSecurityProvider;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IComponentDefinitionExpandable;
import com.drarara.platform.data.ui.IComponentDefinitionExpandableSecu;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.data.ui.IComponentDefinitionSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UIModelSecurityProviderImpl implements IUIModelSecurityProvider
{
	private IDataAccessModelSecurityProvider mDataAccessSecuProvider;
	/**
	 * Keyed by section name, so two sections sharing a name share one cached answer, whichever was
	 * computed first.
	 */
	private Map<String, Boolean> mReadableFormSectionCache = new HashMap<>();
	private Map<String, List<IComponentDefinitionAttribute>> mReadableChildrenSimpleFormFieldCache = new HashMap<>();

	public UIModelSecurityProviderImpl(IDataAccessModelSecurityProvider pDataAccessSecuProvider)
	{
		mDataAccessSecuProvider = pDataAccessSecuProvider;
	}

	@Override
	public List<IComponentDefinitionSection> getReadAuthorizedFormSections(IComponentDefinitionPage pFormLayout)
	{
		List<IComponentDefinitionSection> formSections = pFormLayout.getChildrenComponentDefinition();
		return ListUtil.filter(formSections, new Predicate<IComponentDefinitionSection>()
		{
			@Override
			public boolean apply(IComponentDefinitionSection pFormSection)
			{
				return isReadAuthorized(pFormSection);
			}
		});
	}

	@Override
	public boolean isReadAuthorized(IComponentDefinitionSection pFormSection)
	{
		final String key = pFormSection.getName();
		Boolean readable = mReadableFormSectionCache.get(key);
		// A missing entry means not yet computed; a cached Boolean false is returned like true, so
		// each name is computed only once.
		if (readable == null)
		{
			readable = computeIsReadAuthorized(pFormSection);
			mReadableFormSectionCache.put(key, readable);
		}

		return readable;
	}

	private boolean computeIsReadAuthorized(IComponentDefinitionSection pFormSection)
	{
		// Stops at the first readable field, and a section with no fields is unreadable. Example:
		// with fields A unreadable and B readable, the result is true and C is never checked.
		for (IComponentDefinitionExpandable field : pFormSection.getChildrenComponentDefinition())
		{
			if (isReadAuthorized(field))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public List<IComponentDefinitionAttribute> getReadableChildrenFormField(IComponentDefinitionExpandable pField)
	{
		final String key = pField.getReadableCacheKey();
		List<IComponentDefinitionAttribute> readableFormFields = mReadableChildrenSimpleFormFieldCache.get(key);
		// the cached value is discarded, so the list is always recomputed
		readableFormFields = null;
		if (readableFormFields == null)
		{
			readableFormFields = ListUtil.filter(pField.getChildrenComponentDefinition(), new Predicate<IComponentDefinitionAttribute>()
			{
				@Override
				public boolean apply(IComponentDefinitionAttribute pSimpleFormField)
				{
					if (mDataAccessSecuProvider.isReadAuthorized(pSimpleFormField.getViewAttribute()))
						{
							return true;
					}

					return false;
				}
			});
			mReadableChildrenSimpleFormFieldCache.put(key, readableFormFields);
		}

		return readableFormFields;
	}

	@Override
	public boolean isReadAuthorized(IComponentDefinitionExpandable pExpandableFormField)
	{
		// A field of the Secu type relies on its isReadable flag and skips the data-access check
		// on its own view attribute; in both branches a negative answer still falls through to the
		// children check below.
		if (pExpandableFormField instanceof IComponentDefinitionExpandableSecu)
		{
			if (((IComponentDefinitionExpandableSecu) pExpandableFormField).isReadable())
			{
				return true;
			}
		}
		else if (mDataAccessSecuProvider.isReadAuthorized(pExpandableFormField.getViewAttribute()))
		{
			return true;
		}

		// Even when the field itself is unreadable, one readable child attribute makes it
		// readable.
		if (getReadableChildrenFormField(pExpandableFormField).size() > 0)
		{
			return true;
		}
		return false;
	}

}
