/*
 * Business-object navigation editor that lazily creates one hierarchy tree and one data reference
 * handler and reuses them. It builds the page cache with BOEditorNavigationActions and builds the
 * item label provider from the data access context's models. Showing a top-level query item
 * reroots the outline on it, and dispose releases the root navigation item before the inherited
 * teardown.
 */
package com.drarara.ui.platform.data.bonavigation;

import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.editors.AbstractNavigationEditor;
import com.drarara.ui.platform.data.editors.IHierarchyTree;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationPageCache;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.label.BONavigationItemLabelProvider;
import com.drarara.ui.platform.data.views.AbstractDataHierarchyTree;
import com.drarara.ui.platform.data.widgets.AbstractDataRowPageCache;
import com.drarara.ui.platform.data.widgets.BONavigationDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Edit the BONavigation
 *
 */
public class BONavigationEditor extends AbstractNavigationEditor {

    /**
     * Returned by getId.
     */
    public static final String ID = "com.drarara.editors.boEditor";

    /**
     * Created on first use so that doCreateOutlineTree and showObjectPage work on the same tree.
     */
    private AbstractDataHierarchyTree mOutline;

    private BONavigationDataReferenceHandler mOpenHandler;

    @Override
    protected IHierarchyTree doCreateOutlineTree() {
        return getOutline();
    }

    private AbstractDataHierarchyTree getOutline(){
        if(mOutline == null){
            // This editor is passed as the label provider factory, and the tree shares the same
            // open handler as the page cache.
            mOutline = new BOHierarchyTree(this, getOpenHandler(), getEditorInput().getActionFactory(), getEditorInput().getDataAccessContext());
        }
        return mOutline;
    }

    @Override
    protected AbstractDataRowPageCache createPageCache(IManagedForm pManagedForm,
    		Composite pPageBody) {
        // The page cache gets BOEditorNavigationActions, so a page showing one row offers the
        // actions of that row's parent query.
        return new NavigationPageCache(pManagedForm,pPageBody, getSite(), getEditorInput().getDataAccessContext(), getOpenHandler(),this, getEditorInput().getDataUIContext(),new BOEditorNavigationActions(getEditorInput().getDataUIContext()));
    }

    /**
     * Created lazily and shared by the tree and the page cache, so both open references the same
     * way.
     */
    private IDataReferenceHandler getOpenHandler() {
        if(mOpenHandler == null){
            mOpenHandler = new BONavigationDataReferenceHandler(getEditorInput(), getEditorInput().getDataUIContext());
        }
        return mOpenHandler;
    }

    @Override
    public LabelProvider createLabelProvider() {
        final IDataAccessContext dataAccessContext = getEditorInput().getDataAccessContext();
        final IModelLabelProvider modelLabelprovider = dataAccessContext.getLogicalModel().getLabelProvider();

        // The item labels draw on the built-in metadata registry, the logical model's label
        // provider and the data access model's label provider.
        return new BONavigationItemLabelProvider(dataAccessContext.getBuiltInMetadataRegistry(), modelLabelprovider,dataAccessContext.getDataAccessModel().getLabelProvider());
    }

    @Override
    protected String getId() {
        return ID;
    }

    @Override
    public BOViewEditorInput getEditorInput() {
        // The editor input must be a BOViewEditorInput, or this cast fails.
        return (BOViewEditorInput) super.getEditorInput();
    }

    @Override
    public void showObjectPage(Object pObjectToDisplay) {
        if(pObjectToDisplay instanceof NavigationQueryItem) {
            final NavigationQueryItem item= (NavigationQueryItem) pObjectToDisplay;
            // Only a query whose navigation path has a single step reroots the outline, and deeper
            // queries are shown without changing the tree.
            if(item.getNavigationPath().length == 1) {
                getOutline().setInput(item);
            }
        }
        // Every object, query or not, is still passed on to the inherited page display.
        super.showObjectPage(pObjectToDisplay);
    }

    @Override
    public void dispose() {
        // The root navigation item of the input is disposed first, then the inherited teardown
        // runs.
        getEditorInput().getRootNavigationItem().dispose();
        super.dispose();
    }
}
