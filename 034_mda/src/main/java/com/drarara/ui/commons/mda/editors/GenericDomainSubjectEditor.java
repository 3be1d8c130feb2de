/*
 * Shows one domain subject in a form editor, with an optional diagram editor as the first page and
 * the generic page after it. When the UI context supplies no diagram page, the editor publishes
 * its own selection by installing an intermediate selection provider on the site; its default
 * delegate reports the currently shown element. showDomainSubjectElement is the central call: it
 * records the element, derives the selected object, notifies selection listeners and forwards to
 * the page and outline. refresh rebuilds all pages over a new work unit, reloading the subject and
 * shown element by ID, and closes whichever work unit ends up unused.
 */
package com.drarara.ui.commons.mda.editors;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.properties.MDATabbedPropertySheetPage;
import com.drarara.ui.commons.mda.views.DomainSubjectOutlineView;
import com.drarara.ui.commons.util.old.actions.SelectionProviderIntermediate;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class GenericDomainSubjectEditor extends AbstractDomainEditor
      implements ITabbedPropertySheetPageContributor {

   /** Editor ID */
   public static final String ID = "com.drarara.editors.genericDomainSubjectEditor";

   /**
    * Created lazily by getAdapter on the first request for a content outline page and null until
    * then, so every use checks for null.
    */
   private DomainSubjectOutlineView outlineView;

   /**
    * Replaced by a new instance on each refresh; showDomainSubjectElement always forwards to the
    * current instance.
    */
   private GenericDomainSubjectPage mPage;

   /**
    * Object published as the editor selection: the subject itself for a PAGE element, a
    * DomainRefTreeItem for a TABLE element; null until an element is shown.
    */
   private Object mSelectedObject;

   /**
    * Both selection providers are created only in addPages when there is no diagram page, so null
    * here means the editor does not publish its own selection and the selection helpers below do
    * nothing.
    */
   private DomainEditorSelectionProvider defaultSelectionProvider = null;

   private SelectionProviderIntermediate globalSelectionProvider = null;

   /**
    * Last element given to showDomainSubjectElement; refresh reloads its subject by ID in the new
    * work unit to restore the same view.
    */
   private EditorDisplayElement displayedElement;

   /**
    * Rebuilt by getAdapter once its control has been disposed, so a reopened property view gets a
    * fresh page.
    */
   private TabbedPropertySheetPage propertyPage;
   /**
    * Diagram editor placed at page index 0 when the UI context supplies one for the subject; null
    * otherwise.
    */
   private IEditorPart diagramPage;

   /*
    * (non-Javadoc)
    * @see
    * com.drarara.ui.commons.mda.editors.AbstractDomainEditor#init(org.eclipse.ui
    * .IEditorSite, org.eclipse.ui.IEditorInput)
    */
   @Override
   public void init(IEditorSite pSite, IEditorInput pInput)
         throws PartInitException {
      super.init(pSite, pInput);
      setPartName(getEditorSubject().getDisplayName());
   }

   /*
    * (non-Javadoc)
    * @see
    * com.drarara.ui.commons.mda.editors.AbstractDomainEditor#doSave(org.eclipse
    * .core.runtime.IProgressMonitor)
    */
   @Override
   public void doSave(IProgressMonitor pMonitor) {
      super.doSave(pMonitor);
      // Read again after saving, since the save may have changed the display name shown in the
      // tab.
      setPartName(getEditorSubject().getDisplayName());
   }

   /**
    * Makes the default provider the delegate of the site's provider and, when notifyListener is
    * true, pushes the current selection to its listeners; with no global provider it does nothing.
    */
   public void activateDefaultSelectionProvider(boolean notifyListener) {
      if (globalSelectionProvider != null) {
         globalSelectionProvider
               .setSelectionProviderDelegate(defaultSelectionProvider);
         if (notifyListener) {
            defaultSelectionProvider.notifyListeners();
         }
      }
   }

   /**
    * Lets another provider take over the published selection; ignored when there is no global
    * provider.
    */
   public void setCurrentSelectionProvider(ISelectionProvider selectionProvider) {
      if (globalSelectionProvider != null) {
         globalSelectionProvider.setSelectionProviderDelegate(selectionProvider);
      }
   }

   /**
    * Returns StructuredSelection.EMPTY when there is no global provider.
    */
   protected ISelection getCurrentSelection() {
      if (globalSelectionProvider != null) {
         return globalSelectionProvider.getSelection();
      }
      return StructuredSelection.EMPTY;
   }

   /**
    * Like the other selection helpers, a no-op when there is no global provider.
    */
   protected void setCurrentSelection(ISelection selection) {
      if (globalSelectionProvider != null) {
         globalSelectionProvider.setSelection(selection);
      }
   }

   protected void addSelectionChangeListener(ISelectionChangedListener listener) {
      if (globalSelectionProvider != null) {
         globalSelectionProvider.addSelectionChangedListener(listener);
      }
   }

   /*
    * (non-Javadoc)
    * @see org.eclipse.ui.forms.editor.FormEditor#addPages()
    */
   @Override
   protected void addPages() {
      try {
         // The diagram page, when present, takes index 0, which puts the generic page at index 1;
         // showDomainSubjectElement relies on that index.
         diagramPage = MDAUIContext.instance().getDomainSubjectDiagramPage(
               getEditorSubject());         
         if (diagramPage != null) {
            addPage(diagramPage, getEditorInput());
            setPageText(0, diagramPage.getTitle());
         } else {
            // The intermediate provider is installed on the site once; later calls only swap its
            // delegate. Listeners are not notified here because no element has been shown yet.
            defaultSelectionProvider = new DomainEditorSelectionProvider();
            globalSelectionProvider = new SelectionProviderIntermediate();
            getSite().setSelectionProvider(globalSelectionProvider);
            activateDefaultSelectionProvider(false);
         }
         // Added last, so it sits at index 0 without a diagram page and at index 1 with one.
         mPage = new GenericDomainSubjectPage(this,
               getEditorSubject().getDisplayName());
         addPage(mPage);
      } catch (PartInitException e) {
         // Rethrown unchecked because addPages cannot declare PartInitException.
         throw new IllegalStateException(e);
      }
   }

   /**
    * @return the displayedElement
    */
   public EditorDisplayElement getDisplayedElement() {
      return displayedElement;
   }

   /*
    * (non-Javadoc)
    * @see
    * com.drarara.ui.commons.mda.editors.AbstractDomainEditor#refresh()
    */
   @SuppressWarnings("unchecked")
   @Override
   public void refresh() {
      // Work unit the finally block closes: the new one until the swap succeeds, so an early
      // return or exception discards it, then the old one once the input points to the new one.
      WorkUnit workUnitToClose = null;
      try {
         // First, remove the pages.
         while (getPageCount() != 0) {
            // Always removes index 0 until no page remains; the pages are re-added below on the
            // new work unit.
            removePage(0);
         }

         // We compute the new workunit and subject to use after refresh.
         WorkUnit oldWorkUnit = getWorkUnit();
         // The base class's dirty and removal-tracking listeners are detached here and registered
         // on the new work unit at the end, so they stay attached only to the work unit in use.
         oldWorkUnit.removeDirtyStatusChangeListener(mDirtyListener);
         oldWorkUnit.getObjMgr().unregisterChangeListener(
               mTrackObjectRemovalListener);
         mTrackObjectRemovalListener.setTrackedObject(null);

         IDomainSubject oldSubject = getEditorSubject();
         EditorDisplayElement oldDisplayElement = displayedElement;

         // A new work unit in the same realm; the subject and the displayed element are reloaded
         // from it by class and ID.
         final WorkUnit newWorkUnit = MDASessionContext.instance()
               .createWorkUnit(getWorkUnit().getRealmID(), null);
         workUnitToClose = newWorkUnit;

         final IDomainSubject newEditorSubject;
         IDomainSubject newDisplayedElementSubject;
         EditorDisplayElement newDisplayedElement;

         try {
            // If the subject no longer exists, the user chooses whether to keep the editor; either
            // way refresh returns with no pages re-added, and the finally block closes the new
            // work unit.
            newEditorSubject = (IDomainSubject) newWorkUnit.getObjectByID(
                  oldSubject.getClass(), oldSubject.getIDValue());
            newDisplayedElementSubject = null;
            newDisplayedElement = null;
         } catch (ObjMgrObjectNotFoundException ex) {
            // Ask the user if he want to keep the editor
            final boolean keepEditor = MessageDialog
                  .openQuestion(
                        getSite().getShell(),
                        Messages.getString("GenericDomainSubjectEditor_ObjectDeleted",
                              RWT.getLocale()),
                        Messages.getString(
                              "GenericDomainSubjectEditor_ObjectDeletedMsg",
                              RWT.getLocale()));
            if (!keepEditor) {
               close(false);
            }
            return;
         }

         // A PAGE element is rebuilt on the reloaded subject and a TABLE element keeps its
         // navigation node definition; if the displayed subject is gone, the catch falls back to a
         // page view of the editor subject.
         try {
            newDisplayedElementSubject = (IDomainSubject) newWorkUnit
                  .getObjectByID(oldDisplayElement.getDomainSubject()
                        .getClass(), oldDisplayElement.getDomainSubject()
                        .getIDValue());

            switch (oldDisplayElement.getElementType()) {
            case PAGE:
               newDisplayedElement = EditorDisplayElement
                     .pageDisplay(newDisplayedElementSubject);
               break;
            case TABLE:
               newDisplayedElement = EditorDisplayElement.tableDisplay(
                     newDisplayedElementSubject,
                     oldDisplayElement.getNavNodeDef());
               break;
            }
         } catch (ObjMgrObjectNotFoundException ex) {
            newDisplayedElement = EditorDisplayElement
                  .pageDisplay(newEditorSubject);
         }

         // From here on the editor input holds the new subject and work unit, and the old work
         // unit becomes the one to close.
         DomainSubjectEditorInput editorInput = (DomainSubjectEditorInput) getEditorInput();
         editorInput.setEditorSubject(newEditorSubject);
         editorInput.setWorkUnit(newWorkUnit);
         workUnitToClose = oldWorkUnit;

         if (outlineView != null) {
            outlineView.refresh(newEditorSubject, newWorkUnit);
         }
         
         // Looked up again, so a diagram page can appear or disappear across a refresh.
         IEditorPart page = MDAUIContext.instance().getDomainSubjectDiagramPage(
               getEditorSubject());
         diagramPage = page;
         if (page != null) {
            addPage(page, getEditorInput());
            setPageText(0, page.getTitle());
         }

         mPage = new GenericDomainSubjectPage(this,
               getEditorSubject().getDisplayName());
         // The generic page is made active; showDomainSubjectElement may then switch pages again
         // depending on whether the subject has a diagram.
         setActivePage(addPage(mPage));

         showDomainSubjectElement(newDisplayedElement);

         newWorkUnit.addDirtyStatusChangeListener(mDirtyListener);
         newWorkUnit.getObjMgr().registerChangeListener(
               mTrackObjectRemovalListener);
         // Removal tracking resumes on the new work unit for the editor subject's ID.
         mTrackObjectRemovalListener.setTrackedObject(getEditorSubjectIDValue());
      } catch (PartInitException e) {
         throw new IllegalStateException(e);
      } finally {
         if (workUnitToClose != null) {
            workUnitToClose.close();
         }
      }
   }

   @Override
   public void showDomainSubjectElement(EditorDisplayElement pDisplayElement) {
      displayedElement = pDisplayElement;

      // A page shows the subject itself, a table shows a reference item.
      if (pDisplayElement.getElementType() == EditorDisplayElement.Type.PAGE) {
         // Example: a TABLE element for subject S and node N publishes a DomainRefTreeItem built
         // from S and N, while a PAGE element for S publishes S itself.
         mSelectedObject = pDisplayElement.getDomainSubject();
      } else {
         mSelectedObject = new DomainRefTreeItem(
               pDisplayElement.getDomainSubject(),
               pDisplayElement.getNavNodeDef());
      }

      // We rebuild the global selection event, only if there is no subeditor.
      if (globalSelectionProvider != null) {
         // Listeners hear of the new selection only when the editor publishes its own selection.
         activateDefaultSelectionProvider(true);
      }
      mPage.showDomainSubjectElement(pDisplayElement);
      if (outlineView != null) {
         outlineView.showInput(mSelectedObject);
      }
      // we check if the domain subject has a diagram

      if (getPageCount() > 1
            && !MDAUIContext.instance().hasDiagram(
                  displayedElement.getDomainSubject())) {
         // More than one page means a diagram page sits at index 0; if the shown subject has no
         // diagram, the generic page at index 1 is brought forward.
         setActivePage(1);
      }
   }

   @Override
   public Object getSelectedObject() {
      return mSelectedObject;
   }

   @Override
   protected Image getDefaultImage() {
      // Decorated image of the subject, or the base class default when the registry returns none.
      Image img = MDAUIContext.instance().getImageDecoratorRegistry()
            .getDecoratedImageForObject(getEditorSubject());
      return img != null ? img : super.getDefaultImage();
   }

   /**
    * Adapters are matched by exact class equality, so subtypes of the listed types fall through to
    * the base class.
    */
   @Override
   public Object getAdapter(final Class adapter) {
      if (IContentOutlinePage.class.equals(adapter)) {
         if (outlineView == null) {
            outlineView = new DomainSubjectOutlineView(getEditorSubject(),
                  getWorkUnit());
         }
         return outlineView;
      }
      if (IPropertySheetPage.class.equals(adapter)) {
         // A cached page is reused unless its control exists and has been disposed.
         if (propertyPage == null
               || (propertyPage.getControl() != null && propertyPage
                     .getControl().isDisposed())) {
            propertyPage = new MDATabbedPropertySheetPage(this);
         }
         return propertyPage;
      }
      if (IWorkUnit.class.equals(adapter)) {
         return getWorkUnit();
      }
      if (IValueChangeListener.class.equals(adapter)) {
         // A request for a value change listener gets the editor itself.
         return this;
      }
      if (IEditorPart.class.equals(adapter)) {
          // Null when no diagram page exists.
          return diagramPage;
       }

      return super.getAdapter(adapter);
   }

   @Override
   public String getContributorId() {
      // The tabbed property sheet looks up its contributed tabs under this ID, which is the editor
      // site's ID.
      return getSite().getId();
   }

   /**
    * Default delegate of the intermediate provider: it reports mSelectedObject and tells its
    * listeners only when notifyListeners is called; selections set from outside are ignored.
    */
   private class DomainEditorSelectionProvider implements ISelectionProvider {

      private List<ISelectionChangedListener> mListeners;

      public DomainEditorSelectionProvider() {
         mListeners = new ArrayList<ISelectionChangedListener>();
      }

      @Override
      public void addSelectionChangedListener(ISelectionChangedListener pListener) {
         mListeners.add(pListener);
      }

      @Override
      public ISelection getSelection() {
         ISelection sel = null;
         // With no selected object, an empty selection is returned instead of null.
         if (mSelectedObject != null) {
            sel = new StructuredSelection(mSelectedObject);
         } else {
            sel = new ISelection() {
               @Override
               public boolean isEmpty() {
                  return true;
               }
            };
         }
         return sel;
      }

      @Override
      public void removeSelectionChangedListener(
            ISelectionChangedListener pListener) {
         mListeners.remove(pListener);
      }

      @Override
      public void setSelection(ISelection pSelection) {
         // We do not implement this method.
      }

      /**
       * Builds the selection once and sends each registered listener its own event, with this
       * provider as the source.
       */
      public void notifyListeners() {
         ISelection sel = getSelection();
         for (ISelectionChangedListener listener : mListeners) {
            listener
                  .selectionChanged(new SelectionChangedEvent(this, sel));
         }
      }
   }

}
