package com.drarara.ui.commons.mda.widgets.expr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one expression edit helper per UI component ID, creating missing ones through the
 * configured factory.
 */
public class EditExpressionHelperRegistry 
{
	private Map<String, IEditExpressionHelper<?>> helperRegistry = new ConcurrentHashMap<String, IEditExpressionHelper<?>>();
	private EditExpressionHelperFactory<?> helperFactory;
	
	/**
	 * Returns the cached helper, or creates and caches one; the factory must be set before the
	 * first miss. The check and the put are not atomic, so two threads missing together may each
	 * create a helper and the later put wins. The helper is returned raw: the caller knows the
	 * subject type it edits.
	 */
	@SuppressWarnings("rawtypes")
	public IEditExpressionHelper safeGetEditExpressionHelper(String pUIComponentID)
	{
		IEditExpressionHelper<?> editor = helperRegistry.get(pUIComponentID);
		
		if(editor == null)
		{
			editor = helperFactory.createEditExpressionHelper(pUIComponentID);
			
			registerEditExpressionHelper(pUIComponentID, editor);
		}
		
		return editor;
	}
	
	public IEditExpressionHelper<?> getEditExpressionHelper(String pUIComponentID)
	{
		IEditExpressionHelper<?> editor = helperRegistry.get(pUIComponentID);
		
		return editor;
	}
	
	/**
	 * Replaces any helper already registered under the same ID. ConcurrentHashMap rejects a null
	 * key or value, so a null ID or helper fails here.
	 */
	public void registerEditExpressionHelper(String pUIComponentID, IEditExpressionHelper<?> pEditExpressionHelper)
	{
		helperRegistry.put(pUIComponentID, pEditExpressionHelper);
	}

	public void setHelperFactory(EditExpressionHelperFactory<?> helperFactory) {
		this.helperFactory = helperFactory;
	}

}
