/*
 * A tree table of an application's actions and folders that supports moving items by drag and
 * drop. An observable factory supplies the children: an Application yields its root folder
 * collection, and a FolderAction yields its child actions. For each FolderAction it also registers
 * a posInFolder sort support, which is kept so dispose can release it. The viewer is its own drag
 * source, and an inner drop adapter computes the target folder and slot, renumbers the siblings
 * and asks the application to reorganize. Rows are ordered by posInFolder through the comparator.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectTransfer;
import com.drarara.ui.commons.mda.widgets.IStructuredViewerSortSupport;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer;
import com.drarara.ui.commons.mda.widgets.UIViewerSortSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

public class AbstractAppActionTreeTableViewer extends UITreeTableSectionViewer implements DragSourceListener{
	
	/**
	 * Filled by the observable factory, one entry per folder collection it creates, and emptied
	 * only by disposing each entry in dispose.
	 */
	private Set<IStructuredViewerSortSupport> foldersSortSuport = new HashSet<>();
	
	public AbstractAppActionTreeTableViewer(MDAUIComponentContext pContext, UITableSectionDef pComponentDef, UINavNodeDef pUINavNodeDef, boolean pExpanded, int pTableHeightHint) {
		super(pContext, pComponentDef, pUINavNodeDef, pExpanded, pTableHeightHint);
	}

	@Override
	public void dispose() {
		for (IStructuredViewerSortSupport iStructuredViewerSortSupport : foldersSortSuport) {
			iStructuredViewerSortSupport.dispose();
		}
		super.dispose();
	}
	

	@Override
	@SuppressWarnings("restriction")
	protected void createAndSetInput() {
		// Expanding everything shows the whole action tree as soon as input is set.
		tableViewer.setInput(parentSubject);
		((TreeViewer)tableViewer).expandAll();
	}

	@Override
	protected void setContentProvider() {
		// Move is the only operation; drag and drop both use DomainSubjectTransfer, with this
		// viewer as the drag listener.
		int operations =DND.DROP_MOVE;
		Transfer[] transfers = {DomainSubjectTransfer.instance()};
		tableViewer.addDragSupport(operations, transfers,  this);
		tableViewer.addDropSupport(operations, transfers, new DropListener());
		tableViewer.setContentProvider(new ObservableSetTreeContentProvider(new AbstractAppActionTreeTableObservableFactory(getContext().getWorkUnit()),null));
	}

	@Override
	protected void configureViewerSort(boolean pSortOnUpdate) {
		// The flag is not used; ordering always comes from the posInFolder comparator.
		tableViewer.setComparator(new AbstractAppActionTreeTableViewerComparator());
	}

	private class AbstractAppActionTreeTableObservableFactory implements IObservableFactory {

		private IWorkUnit mWorkUnit;
	
		public AbstractAppActionTreeTableObservableFactory(IWorkUnit pWorkUnit) {
			mWorkUnit = pWorkUnit;
		}

		@Override
		public IObservable createObservable(Object target) {

			if(target instanceof Application) {
				Application application = (Application)target;
				// An Application's children are read from its rootFolderAction property.
				return new DomainObservableCollection(mWorkUnit, application, "rootFolderAction", AbstractAppAction.class);
			}
			else if (target instanceof FolderAction) {
				FolderAction folderAction = (FolderAction) target;
				// Configurer une comparaison
				DomainObservableCollection observableCollection = new DomainObservableCollection(mWorkUnit, folderAction, "childActions", FolderAction.class);
				// The sort support keyed on posInFolder keeps this folder's rows ordered when
				// positions change; it is stored so dispose can release it.
				IStructuredViewerSortSupport sortSupport = new UIViewerSortSupport(folderAction, tableViewer, ImmutableSet.of("posInFolder"), mWorkUnit);
				sortSupport.registerSort(observableCollection);
				foldersSortSuport.add(sortSupport);
				return observableCollection;
			}
			// Any other element, such as a plain action, gets no collection and so shows no
			// children.
			return null;
		}

	}
	
	private class DropListener extends ViewerDropAdapter {

		protected DropListener() {
			super(tableViewer);
		}

		@Override
		public boolean performDrop(Object draggedObject) {
			
			// The target is null when the drop lands outside any row.
			IDomainSubject targetSubject = (IDomainSubject)getCurrentTarget();
			AbstractAppAction draggedAction = (AbstractAppAction) draggedObject ;  
			// Dropping an item on itself changes nothing and reports failure.
			if(draggedAction.equals(targetSubject)) {
				return false;
			}
			
			FolderAction parentFolder = null ;
			// A drop ON a folder keeps this default, so the item becomes that folder's first
			// child.
			int targetPosition = 1;
			
			if(targetSubject != null) {
				
				int location = getCurrentLocation();
				
				if(targetSubject instanceof FolderAction) {
					FolderAction folder = (FolderAction)targetSubject;
					switch(location) {
						case LOCATION_BEFORE:
							// Nothing can sit beside the root folder, so dropping before or after
							// it puts the item first inside the root.
							if(folder.isRoot()) {
								parentFolder = folder;
								targetPosition = 1;
							}
							else {
								parentFolder = folder.getParentFolder();
								// Before a non-root folder takes that folder's slot in its parent;
								// after it (below) takes the next slot.
								targetPosition =folder.getPosInFolder();
							}
							break;
						case LOCATION_AFTER:
							if(folder.isRoot()) {
								parentFolder = folder;
								targetPosition = 1;
							}
							else {
								parentFolder = folder.getParentFolder();
								targetPosition =folder.getPosInFolder()+1;
							}
							break;
						case LOCATION_ON:
							parentFolder =  folder;
							break;
					}
				}
				else {
					AbstractAppAction targetAction = (AbstractAppAction) targetSubject ;
					// A plain action target makes the item its sibling; BEFORE takes its slot,
					// while AFTER and ON take the slot after it.
					parentFolder = targetAction.getParentFolder();
					switch(location) {
						case LOCATION_BEFORE:
							targetPosition = targetAction.getPosInFolder();
							break;
						case LOCATION_AFTER:
						case LOCATION_ON:
							targetPosition = targetAction.getPosInFolder()+1;
							break;
					}
				}
				
			}
			else {
				// A drop on empty space appends the item at the end of the application's root
				// folder.
				parentFolder = draggedAction.getApplication().getRootFolderAction();
				targetPosition = parentFolder.computeNextPositionInThisFolder();
			}
			
			reorderParentFolderAndSetPosition(draggedAction, targetPosition, parentFolder);
			((TreeViewer)tableViewer).expandAll();
			return true;
		}
		
		/**
		 * Removes the dragged item from the copied children so that a move within the same folder
		 * does not count it. The new slot is 1 plus the number of remaining children whose
		 * position is below the target, and the others are renumbered 1..n, skipping that slot.
		 * Example: children A=1, B=2, C=3, with C dropped before B (target 2). A is the one child
		 * below 2, so C gets 2, A stays 1 and B becomes 3.
		 */
		private void reorderParentFolderAndSetPosition(AbstractAppAction draggedAction,
				int targetPosition, FolderAction parentFolder) {
			ArrayList<AbstractAppAction> childs = new ArrayList<AbstractAppAction>(parentFolder.getChildActions());
			childs.remove(draggedAction);
			Collections.sort(childs, (left, right) -> left.getPosInFolder()-right.getPosInFolder());
			// The dragged action goes right after the children placed before the target position.
			int newPosition = 1;
			for (AbstractAppAction action : childs) {
				if(action.getPosInFolder() < targetPosition) {
					newPosition++;
				}
			}
			targetPosition = newPosition;
			int position = 1;
			for (AbstractAppAction action : childs) {
				if(position == targetPosition) {
					position++;
				}
				action.setPosInFolder(position);
				position++;
			}
			draggedAction.setPosInFolder(targetPosition);
			draggedAction.setParentFolder(parentFolder);
			// Runs last, after both the position and the parent folder of the dragged item are
			// set.
			draggedAction.getApplication().reorganizeFolderActions();
		}

		@Override
		public boolean validateDrop(Object pTarget, int pOperation, TransferData pTransferType) {
			// Turns off the on-item selection highlight while dragging.
			setSelectionFeedbackEnabled(false);
			// On controle quand meme que l'element selectionne n'est pas identique au element target (ForderAction)
			
			IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
			// The dragged element is read from the selection. A folder cannot be dropped on itself
			// or on an action whose parent folder it isParentOf.
			if(selection.getFirstElement() instanceof FolderAction) {
				if(selection.getFirstElement().equals(pTarget)) {
					return false;
				}
				if(pTarget instanceof AbstractAppAction){
					FolderAction targetFolder = ((AbstractAppAction) pTarget).getParentFolder();
					if (((FolderAction)selection.getFirstElement()).isParentOf(targetFolder)) {
						return false;
					}
				}
			}
			
			
			// Folders accept a drop at any located position; other targets accept every location
			// except ON, so an action cannot be dropped onto an action.
			if(pTarget instanceof FolderAction) {
				return getCurrentLocation()!=LOCATION_NONE;
			}
			return getCurrentLocation()!=LOCATION_ON;
		}
		
	}

	@Override
	public void dragStart(DragSourceEvent event) {

		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		// Only a single-element selection may be dragged.
		if(selection.size() == 1) {
			// Access is checked for the element's concrete class; anything but READ_WRITE cancels
			// the drag.
			IMDASecurityProvider.MDAAccessType accessType = MDAUIContext.instance().getMDASecurityProvider().getAccessType(((IDomainSubject) selection.getFirstElement()).getClass());
			if(accessType != IMDASecurityProvider.MDAAccessType.READ_WRITE) {
				event.doit = false;
			}
			else if(selection.getFirstElement() instanceof FolderAction && ((FolderAction)selection.getFirstElement()).isRoot()) {
				event.doit = false;
			}
		}
		else {
			event.doit = false;
		}
	}

	public void dragSetData(DragSourceEvent event) {
		IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
		// The payload is the selected element itself, the same one dragStart checked.
		event.data = selection.getFirstElement();
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		//NOTHING TO DO
	}
}
