package com.drarara.ui.platform.console.views;

import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.jfaceproviders.ArrayTreeContentProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.commons.util.old.actions.ActionUtils;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.console.editors.ExecutionEditorInput;
import com.drarara.ui.platform.console.editors.ManagedComponentEditorInput;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.EditorInputLabelProvider;
import com.drarara.ui.platform.console.jfaceproviders.items.DrararaComponents;
import com.drarara.ui.platform.console.services.ManagedServices;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * View listing the platform components in a sorted tree; double-clicking an entry runs its action
 * or opens its editor.
 */
public class ComponentsView extends ViewPart {

	private TreeViewer mTreeViewer;
	private DrararaComponents mComponents;

	/**
	 * Constructor
	 */
	public ComponentsView() {
		super();
	}

	@Override
	public void createPartControl(Composite pParent) {
		mTreeViewer = new TreeViewer(pParent);
		mTreeViewer.setContentProvider(new ArrayTreeContentProvider());
		mTreeViewer.setLabelProvider(new EditorInputLabelProvider(false));
		// Kept in a field so dispose() can release it along with the view.
		mComponents = new DrararaComponents();
		// The input is computed once; privilege changes only show after the view is recreated.
		mTreeViewer.setInput(mComponents.getComponents());
		// The default ViewerComparator sorts by label text from EditorInputLabelProvider, so the
		// order built in DrararaComponents is not kept.
		// Default ViewerComparator sorts the elements by their label text.
		mTreeViewer.setComparator(new ViewerComparator());
		addDoubleClickListener();
	}

	private void addDoubleClickListener() {
		mTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				final ActionSelection selection = ActionSelectionAdapter.getActionSelectionFromSelection(pEvent.getSelection());
				final IActionCache cache = ManagedServices.instance().getActionCache();
				// Every selected element is handled, so a multi-selection opens several editors or
				// runs several actions.
				// A multi-selection is handled element by element, so one double-click can trigger
				// several actions or editors.
				for (final Object item : selection.getElements()) {
					// The instanceof checks run in order, so an element matching several types
					// only takes the first branch.
					if (item instanceof ManagedComponentEditorInput) {
						final ManagedComponentEditorInput managed = (ManagedComponentEditorInput) item;
						// The whole selection is passed to the action, not just this element.
						ActionUtils.executeAction(cache, managed.getActionID(), selection);
					}else if(item instanceof ExecutionEditorInput){
						try {
							// Opens and activates the editor in the active page; this fails with
							// NullPointerException if no page is active.
							// Opens and activates the editor; a failure is reported in a dialog
							// and the loop goes on with the rest.
							getSite().getWorkbenchWindow().getActivePage().openEditor((IEditorInput) item, ((ExecutionEditorInput) item).getEditorId(),
									true);
						} catch (final PartInitException e) {
							// The failure is reported in a dialog and the loop goes on with
							// remaining elements.
							EditorUtility.handleException(getSite().getShell(), Messages.getString("ComponentsView.CannotOpenEditor", RWT.getLocale()), e);//$NON-NLS-1$
						}
					}else if(item instanceof ListOfSubjectEditorInput){
						final ListOfSubjectEditorInput input = (ListOfSubjectEditorInput) item;
						MDAEditorUtility.openEditorTable(input, RepositoryRealm.REALM_ID,getSite());
					}					
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
		// setFocus can be called before createPartControl has built the viewer.
		// Guards against a focus request that arrives before createPartControl has built the
		// viewer.
		if (this.mTreeViewer != null) {
			this.mTreeViewer.getControl().setFocus();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	@Override
	public void dispose() {
		// Null when the part was disposed before its control was created.
		if (mComponents != null) {
			mComponents.dispose();
		}
		super.dispose();
	}

}
