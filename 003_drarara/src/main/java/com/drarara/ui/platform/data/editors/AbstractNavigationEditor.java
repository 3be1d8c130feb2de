package com.drarara.ui.platform.data.editors;

import com.drarara.ui.commons.util.editors.AbstractDirtyOnDatabindingFormEditory;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.commons.util.old.actions.SelectionProviderIntermediate;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.platform.data.widgets.AbstractDataRowPageCache;
import com.drarara.ui.platform.data.widgets.INavItemLabelProviderFactory;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;

/**
 * A {@link AbstractNavigationEditor} displays objects connected (by navigation or tree) to the given edited objects.
 * <p>
 * It mainly contains the {@link IHierarchyTree} on the left, and display a {@link NavigationPage} on the right that will display
 * tables ({@link AbstractDataRowTablePage}), pages ({@link AbstractDataRowPage}) or editors ({@link PageViewerEditor}).
 */
public abstract class AbstractNavigationEditor extends AbstractDirtyOnDatabindingFormEditory implements
		IPreferredPerspectivePart,INavItemLabelProviderFactory {

	protected NavigationPage mPage;

	private IHierarchyTree mNavigationTree;

	private SelectionProviderIntermediate mDelegateSelectionProvider = new SelectionProviderIntermediate();

	@Override
	protected void addPages() {
		// The tree is created before the page because the page's form content asks the editor for
		// it when it builds the left side.
		mNavigationTree = doCreateOutlineTree();
		try {
			// The page id is derived from the editor id, so each editor subclass gets its own page
			// id.
			mPage = new NavigationPage(this, createLabelProvider(),getId()+".page");
			addPage(mPage);
		} catch (PartInitException e) {
			// PartInitException is checked and addPages cannot throw it, so it is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public boolean isSaveAsAllowed() {
		return true;
	}
	
	protected abstract String getId();

	/***
	 * @return the navigation tree.
	 */
	public IHierarchyTree getNavigationTree() {
		return mNavigationTree;
	}

	/**
	 * Creates the {@link LabelProvider} used by this editor.
	 * @see com.drarara.ui.platform.data.widgets.INavItemLabelProviderFactory#createLabelProvider()
	 */
	public abstract LabelProvider createLabelProvider();

	/**
	 * Creates the {@link IHierarchyTree} used by this editor.
	 */
	protected abstract IHierarchyTree doCreateOutlineTree() ;
	
	/**
	 * Creates the {@link AbstractDataRowPageCache} used by this editor.
	 */
	protected abstract AbstractDataRowPageCache createPageCache(IManagedForm pManagedForm,
			Composite pPageComposite);

	@Override
	public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
		super.init(pSite, pInput);
		setPartName(pInput.getName());
		// The title image comes from the input's adapter; if the input offers no Image adapter,
		// the title gets no image.
		setTitleImage(pInput.getAdapter(Image.class));

	}

	@Override
	public void dispose() {
		// The tree is disposed after the parent's disposal; it may be null if addPages never ran.
		super.dispose();
		if (mNavigationTree != null) {
			mNavigationTree.dispose();
		}

	}

	/**
	 * Shows propagates shows page to the page.
	 */
	public void showObjectPage(final Object pObjectToDisplay) {
		// This requires addPages to have run first, because mPage is only set there.
		mPage.showObjectPage(pObjectToDisplay);
	}

	/**
	 * Refreshes the current object being displayed.
	 */
	public void refreshPage() {
		mPage.refresh();
	}

	/**
	 * @return the current displayed component viewer.
	 */
	public AbstractUIComponentViewer<?, ?> getCurrentPageComponentViewer() {
		return mPage.getCurrentViewer();
	}

	/**
	 * Sets the external selection provider.
	 */
	public void setCurrentSelectionProvider(final ISelectionProvider pCurrentSelectionProvider) {
		mDelegateSelectionProvider.setSelectionProviderDelegate(pCurrentSelectionProvider);
	}
	
	/**
	 * Activates this editor intermediate selection provider.
	 */
	public void activateSelectionProvider() {
		// The site gets the intermediate provider once; later changes only swap its delegate
		// through setCurrentSelectionProvider, so the site never needs re-registering.
		getSite().setSelectionProvider(mDelegateSelectionProvider);
	}

	/**
	 * @see com.drarara.ui.commons.util.editors.IPreferredPerspectivePart#getPreferredPerspectiveID()
	 */
	@Override
	public String getPreferredPerspectiveID() {
		return "com.drarara.ui.platform.data.databenchPerspective";
	}

}
