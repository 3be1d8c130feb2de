/*
 * Decides which form sections and expandable form fields the data-access rules let a user read. A
 * section is readable when any of its expandable fields is. An expandable field is readable by its
 * own rule or, failing that, when any of its child attributes is readable. Every attribute-level
 * check goes to the data-access security provider given at construction. Section answers are
 * memoised per instance in a map keyed by section name, so the instance keeps state across calls.
 */
package com.drarara.mdm.runtime.model.security.impl;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IUIModelSecurityProvider;
import com.drarara.mdm.runtime.model.ui.IUIExpandableFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormField;
import com.drarara.mdm.runtime.model.ui.IUIFormFieldAttribute;
import com.drarara.mdm.runtime.model.ui.IUISimpleFormField;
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
	 * Keyed by section name only, so two sections that share a name share one answer; entries are
	 * never removed for the life of this instance.
	 */
	private Map<String, Boolean> mReadableFormSectionCache = new HashMap<String, Boolean>();

	private Map<String, List<IComponentDefinitionAttribute>> mReadableChildrenSimpleFormFieldCache = new HashMap<String, List<IComponentDefinitionAttribute>>();

	public UIModelSecurityProviderImpl(IDataAccessModelSecurityProvider pDataAccessSecuProvider)
	{
		mDataAccessSecuProvider = pDataAccessSecuProvider;
	}

	@Override
	public List<IComponentDefinitionSection> getReadAuthorizedFormSections(IComponentDefinitionPage pFormLayout)
	{
		
		List<IComponentDefinitionSection> formSections = pFormLayout.getChildrenComponentDefinition();
		// Keeps sections in their original order and drops those for which
		// isReadAuthorized(section) is false; each check goes through the name-keyed cache.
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

		String key = pFormSection.getName();
		Boolean readable = mReadableFormSectionCache.get(key);
		// On a miss the answer is computed and stored; a section with no fields computes false,
		// and that false is cached too.
		if (readable == null)
		{
			readable = computeIsReadAuthorized(pFormSection);
			mReadableFormSectionCache.put(key, readable);
		}
		return readable;
	}

	private boolean computeIsReadAuthorized(IComponentDefinitionSection pFormSection)
	{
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
		
		String key = pField.getReadableCacheKey();
		
		List<IComponentDefinitionAttribute> readableFormFields = mReadableChildrenSimpleFormFieldCache.get(key);
		readableFormFields=null;
		if (readableFormFields == null)
		{
			readableFormFields = ListUtil.filter(pField.getChildrenComponentDefinition(), new Predicate<IComponentDefinitionAttribute>()
			{
				@Override
				public boolean apply(IComponentDefinitionAttribute pSimpleFormField)
				{
					// A simple form field can bind several attributes and passes if any one is
					// readable; any other child is judged by its single view attribute.
					if(pSimpleFormField instanceof IUISimpleFormField){
						for (IUIFormFieldAttribute attr : ((IUIFormField) pSimpleFormField).getFormFieldAttributes())
						{
							if (mDataAccessSecuProvider.isReadAuthorized(attr.getViewAttribute()))
							{
								return true;
							}
						}
					}else if (mDataAccessSecuProvider.isReadAuthorized(pSimpleFormField.getViewAttribute()))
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
		// Three mutually exclusive own-rule checks; a field that fails its own rule is not
		// rejected yet but falls through to the child check below.
		if (pExpandableFormField instanceof IComponentDefinitionExpandableSecu)
		{
			// For this type the answer comes from its own readable flag, not from the data-access
			// provider.
			if (((IComponentDefinitionExpandableSecu) pExpandableFormField).isReadable())
			{
				return true;
			}
		}
		else if (pExpandableFormField instanceof IUIExpandableFormField)
		{
			for (IUIFormFieldAttribute formFieldAttributes : ((IUIFormField) pExpandableFormField).getFormFieldAttributes())
			{
				if (mDataAccessSecuProvider.isReadAuthorized(formFieldAttributes.getViewAttribute()))
				{
					return true;
				}
			}
			
		}
		else
		{
			if (mDataAccessSecuProvider.isReadAuthorized(pExpandableFormField.getViewAttribute()))
			{
				return true;
			}
		}
		// Fallback: a field whose own attributes are all hidden still counts as readable if any
		// child's view attribute is readable.
		if (getReadableChildrenFormField(pExpandableFormField).size() > 0)
		{
			return true;
		}
		return false;
	}

}
