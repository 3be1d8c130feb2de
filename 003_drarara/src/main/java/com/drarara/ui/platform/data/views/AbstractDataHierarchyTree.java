/*
 * Builds a multi-select JFace tree inside a form toolkit composite and routes its events. A
 * double-click either runs an ActionItem's own action or passes the element to the open handler,
 * and each selection change goes to the subclass's treeSelectionChanged. The constructor creates a
 * writable value and a writable list that act as shared state: they are passed to
 * treeSelectionChanged on every selection change, and the same instances are handed to the context
 * menu factory. createControl must run before setInput, since the viewer only exists after it, and
 * dispose releases both observables.
 */
package com.drarara.ui.platform.data.views;

import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.jfaceproviders.items.ActionItem;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.editors.IHierarchyTree;
import com.drarara.ui.platform.data.jfaceproviders.NavigationTreeContentObservableFactory;
import com.drarara.ui.platform.data.jfaceproviders.label.ActionItemLabelProvider;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.INavItemLabelProviderFactory;

import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class AbstractDataHierarchyTree implements IHierarchyTree {

	private NavigationTreeContentObservableFactory mContentObsFactory;
	private IDataReferenceHandler mOpenActionHandler;
	private INavItemLabelProviderFactory mLabelProviderFactory;
	private IViewerActionCompositeFactory mCompositeFactory;
	private WritableValue mTableInput;
	private WritableList mSelected;
	protected TreeViewer mTreeViewer;
	protected IDataAccessContext dataAccessContext;

	/**
	 * Constructeur
	 * 
	 * @param pLabelProviderFactory
	 *            Cellule label provider factory
	 */

	public AbstractDataHierarchyTree(
			INavItemLabelProviderFactory pLabelProviderFactory,
			IDataReferenceHandler pOpenActionHandler,
			IViewerActionCompositeFactory pCompositeFactory,
			IDataAccessContext pDataAccessContext) {
		mLabelProviderFactory = pLabelProviderFactory;
		mOpenActionHandler = pOpenActionHandler;
		mCompositeFactory = pCompositeFactory;
		mTableInput = new WritableValue();
		mSelected = new WritableList();
		this.dataAccessContext = pDataAccessContext;
	}

	public void dispose() {
		mTableInput.dispose();
		mSelected.dispose();
	}

	/**
	 * Called on each selection change with the new selection and the two observables that the
	 * context menu was registered with, so whatever a subclass writes into them is what the menu
	 * works from.
	 */
	protected abstract void treeSelectionChanged(final ISelection pSelection,
			final WritableValue pTableInput, final WritableList pSelected);

	public void createControl(final Composite pParent,
			final FormToolkit pToolkit) {
		// The toolkit applies its current border style when it creates the tree. The style is
		// switched to SWT.NONE only for this call and then restored, so later widgets made by the
		// same toolkit keep their border.
		final int oldBorder = pToolkit.getBorderStyle();
		pToolkit.setBorderStyle(SWT.NONE);
		this.mTreeViewer = new TreeViewer(
				pToolkit.createTree(pParent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL));
		pToolkit.setBorderStyle(oldBorder);
		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(this.mTreeViewer.getTree());

		this.mContentObsFactory = new NavigationTreeContentObservableFactory(
				this.mTreeViewer);
		// A null TreeStructureAdvisor is passed, so a node's children come only from the
		// observables that mContentObsFactory builds for each element.
		this.mTreeViewer.setContentProvider(
				new ObservableListTreeContentProvider(mContentObsFactory, null));
		final LabelProvider labelProvider = this.mLabelProviderFactory
				.createLabelProvider();
		this.mTreeViewer.setLabelProvider(new ActionItemLabelProvider(
				labelProvider));
		// Hash lookup maps elements to tree items by equals and hashCode, so tree elements must
		// implement both consistently.
		this.mTreeViewer.setUseHashlookup(true);
		this.mTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				// An empty selection yields null from getFirstElement, and then nothing happens;
				// when several items are selected, only the first is acted on.
				final Object firstSelectedItem = ((StructuredSelection) pEvent
						.getSelection()).getFirstElement();
				if (firstSelectedItem != null) {
					if (firstSelectedItem instanceof ActionItem) {
						((ActionItem) firstSelectedItem).executeAction();
					} else {
						mOpenActionHandler.doubleCliked(firstSelectedItem);
					}
				}
			}
		});
		this.mTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				treeSelectionChanged(pEvent.getSelection(), mTableInput,
						mSelected);
			}
		});
		// The context menu receives the same observable instances that treeSelectionChanged fills,
		// so the menu reflects the last selection processed.
		this.mCompositeFactory.registerContextMenu(this.mTreeViewer,
				mTableInput, mSelected);

	}

	@Override
	public void initActions(IToolBarManager pToolbarManager) {
	}

	@Override
	public void setInput(final Object pInput) {
		// mTreeViewer is only assigned by createControl; calling this earlier fails with a
		// NullPointerException.
		this.mTreeViewer.setInput(pInput);
	}

	@Override
	public void refresh() {
	}

}
