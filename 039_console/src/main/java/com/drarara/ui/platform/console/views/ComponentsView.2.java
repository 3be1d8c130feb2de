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

	@Override
	public void createPartControl(Composite pParent) {
		mTreeViewer = new TreeViewer(pParent);
		mTreeViewer.setContentProvider(new ArrayTreeContentProvider());
		mTreeViewer.setLabelProvider(new EditorInputLabelProvider());

		// Kept in a field so dispose() can release it along with the view.
		mComponents = new DrararaComponents();

		mTreeViewer.setInput(mComponents.getComponents());
		// Default ViewerComparator sorts the elements by their label text.
		mTreeViewer.setComparator(new ViewerComparator());

		addDoubleClickListener();
	}

	private void addDoubleClickListener() {
		mTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				// A multi-selection is handled element by element, so one double-click can trigger
				// several actions or editors.
				final ActionSelection theActionSelection = ActionSelectionAdapter.getActionSelectionFromSelection(pEvent.getSelection());

				final IActionCache theActionCache = ManagedServices.instance().getActionCache();

				for (final Object theElement : theActionSelection.getElements()) {
					// The instanceof checks run in order, so an element matching several types
					// only takes the first branch.
					if(theElement instanceof ManagedComponentEditorInput){
						final ManagedComponentEditorInput theInput = (ManagedComponentEditorInput) theElement;
						ActionUtils.executeAction(theActionCache, theInput.getActionID(), theActionSelection);
					}
					else if(theElement instanceof ExecutionEditorInput){
						try {
							// Opens and activates the editor; a failure is reported in a dialog
							// and the loop goes on with the rest.
							getSite().getWorkbenchWindow().getActivePage().openEditor((IEditorInput) theElement, ((ExecutionEditorInput)theElement).getEditorId(), true);
						} catch (PartInitException e) {
							EditorUtility.handleException(getSite().getShell(), Messages.getString("ComponentsView.CannotOpenEditor", RWT.getLocale()), e);//$NON-NLS-1$
						}
					}
					else if(theElement instanceof ListOfSubjectEditorInput){
						final ListOfSubjectEditorInput theMetaSchemaEditorInput = (ListOfSubjectEditorInput) theElement;
						MDAEditorUtility.openEditorTable(theMetaSchemaEditorInput, RepositoryRealm.REALM_ID, getSite());
					}
				}
			}
		});
	}

	@Override
	public void setFocus() {
		// Guards against a focus request that arrives before createPartControl has built the
		// viewer.
		if(mTreeViewer!=null){
			mTreeViewer.getControl().setFocus();
		}
	}

	@Override
	public void dispose() {
		if(mComponents!= null){
			mComponents.dispose();
		}

		super.dispose();
	}
}
