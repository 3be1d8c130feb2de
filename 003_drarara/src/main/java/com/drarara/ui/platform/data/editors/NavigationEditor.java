/*
 * Editor that shows a data navigation item and the reference and lineage hierarchy around it. init
 * adapts the editor input to a DataNavigationItem and keeps it. That item becomes the input of the
 * DataHierarchyTree built for the outline. Pages are cached by a DataPageCache, and data rows are
 * labelled with their form label.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.ui.platform.data.jfaceproviders.item.DataNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.label.UIItemLabelProvider;
import com.drarara.ui.platform.data.views.DataHierarchyTree;
import com.drarara.ui.platform.data.widgets.AbstractDataRowPageCache;
import com.drarara.ui.platform.data.widgets.DataPageCache;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;

/**
 * An editor displaying the content of an entity. This class implement the display of hierarchy (ref, lineage) between data. 
 *
 */
public class NavigationEditor extends AbstractNavigationEditor {
	/**
	 * The id of this editor
	 */
	public final static String ID = "com.drarara.editors.entityEditor"; //$NON-NLS-1$

	/**
	 * Navigation item adapted from the editor input, and the input of the outline tree.
	 */
	private Object mInput;

	@Override
	public void init(final IEditorSite pSite, final IEditorInput pInput) throws PartInitException {
		super.init(pSite, pInput);
		// If the input does not adapt to DataNavigationItem, this is null and the outline tree
		// gets a null input. doCreateOutlineTree relies on init having run first.
		mInput = pInput.getAdapter(DataNavigationItem.class);
	}

	@Override
	protected AbstractDataRowPageCache createPageCache(IManagedForm pManagedForm, Composite pPageBody) {
		return new DataPageCache(pManagedForm, pPageBody, this);
	}

	/**
	 * Create a label provider for this editor.
	 */
	@Override
	public LabelProvider createLabelProvider() {
		return new UIItemLabelProvider() {
			@Override
			public String getText(Object pElement) {
				// Data rows use their form label. Every other element falls back to the standard
				// item label.
				if (pElement instanceof UIDataRowItem) {
					return ((UIDataRowItem) pElement).getFormLabel();
				}
				return super.getText(pElement);
			}
		};
	}

	@Override
	protected String getId() {
		return NavigationEditor.ID;
	}

	@Override
	protected IHierarchyTree doCreateOutlineTree() {
		// A new hierarchy tree is built on each call and set with the input kept by init.
		final DataHierarchyTree view = new DataHierarchyTree();
		view.setInput(mInput);
		return view;
	}
}
