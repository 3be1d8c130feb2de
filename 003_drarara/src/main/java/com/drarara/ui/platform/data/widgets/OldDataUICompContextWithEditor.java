/*
 * Extends the data component context with a link to its navigation editor and a per-context cache
 * of filter support objects keyed by view. The constructor derives the rest of the base context
 * from the editor: its site, a reference handler bound to the site's page, and a data UI context.
 * The filter cache lives only as long as this context instance, and its owners read it back
 * through getFilterSupport after storing with cacheFilterSupport.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.DataContext;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.bonavigation.BONavigationEditor;
import com.drarara.ui.platform.data.editors.AbstractNavigationEditor;
import com.drarara.ui.platform.data.editors.IHierarchyTree;
import com.drarara.ui.platform.data.widgets.query.FiltersSupport;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class OldDataUICompContextWithEditor extends DataUIComponentContext{
	
	private AbstractNavigationEditor mNavigationEditor;
	// manage the filter support on the view 
	private Map<IView,FiltersSupport> mFilterSupportCache;
	
	public OldDataUICompContextWithEditor(final DataBindingContext pContext, IValueChangeListener pValueChangeListener, final IManagedForm pManagedForm, final FormToolkit pFormToolkit, 
			Locale pLocale, final AbstractNavigationEditor pDataEditor, final IDataAccessContext pDataAccessContext) {
		
		// Arguments for super must be computed before the instance exists, which is why
		// getDataUIContext is static and the handler is built inline.
		super(pContext, pValueChangeListener, pManagedForm, pFormToolkit, pLocale, pDataEditor.getSite(), pDataAccessContext,  new OldDataOpenDataItemHandler(pDataEditor.getSite().getPage()), pDataEditor, null, getDataUIContext(pDataEditor));
		// The cache is created empty, so getFilterSupport returns null until a support object is
		// stored for that view.
		mFilterSupportCache = new HashMap<>();
		mNavigationEditor = pDataEditor;
	}	
	
	/**
	 * Returns the data UI context associated with the provided data editor, if available. If not the DataUIContext of the current DataContext instance is returned.
	 */
	private static DataUIContext getDataUIContext(final AbstractNavigationEditor pEditor) {
		// Only BONavigationEditor inputs can carry their own data UI context; every other editor
		// falls through to the shared instance.
		if (pEditor instanceof BONavigationEditor) {
			DataUIContext editorContext = ((BONavigationEditor) pEditor).getEditorInput().getDataUIContext();
			if (editorContext != null) {
				return editorContext;
			}
		}
		// Also reached when a BONavigationEditor input holds no context of its own.
		return DataContext.instance().getDataUIContext();
	}
	
	public AbstractNavigationEditor getEditor() {
		return mNavigationEditor;
	}
	
	/**
	 * Gets the outline page.
	 * 
	 * @return The outline page.
	 */
	public IHierarchyTree getOutlinePage() {
		// The outline is taken from the editor's navigation tree on each call, so it follows
		// whatever tree the editor currently holds.
		return mNavigationEditor.getNavigationTree();
	}
	
    public FiltersSupport getFilterSupport(IView pView) {
    	// Lookup uses IView equality, so a view only finds the support cached under an equal key.
    	return mFilterSupportCache.get(pView);
    }
    
    public void cacheFilterSupport(IView pView, FiltersSupport pSupport) {
    	// A second call for the same view replaces the previously cached support.
    	mFilterSupportCache.put(pView, pSupport);
    }

}
