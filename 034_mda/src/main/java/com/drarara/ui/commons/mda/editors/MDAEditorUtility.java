package com.drarara.ui.commons.mda.editors;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIEditorDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UINonTablePageDef;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.security.MDASecurityUtils;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.EditorManager;
import org.eclipse.ui.internal.ErrorEditorPart;

/**
 * Utility class allowing to open and close MDA editors.
 */
public abstract class MDAEditorUtility {

    /**
     * Open an editor for a DomainSubject element.
     *
     * @param pDomainSubject
     *                the DomainSubject to edit.
     * @param pSite
     *                the site of the caller
     */
    public static void openEditorPage(IDomainSubject pDomainSubject, IWorkbenchSite pSite) {
        // Editors are keyed by the closest owner that has an editor definition, so privileges are
        // checked on that owner rather than on the subject itself.
        final IDomainSubject editableOwner = MDAEditorUtility.getClosestEditableOwner(pDomainSubject);
        if (!MDASecurityUtils.checkOpenPrivileges(pSite.getShell(), editableOwner)) {
            return;
        }
        // Reusing the work unit of an already open editor for the same owner keeps pending changes
        // in one unit; a fresh unit is created only when no such editor is open.
        final AbstractDomainEditor editor = MDAEditorUtility.getEditorForEditableDomainSubject(editableOwner, pSite);
        WorkUnit unit;
        if (editor == null) {
            unit = MDASessionContext.instance().createWorkUnit(pDomainSubject.getRealmID(), null);
        } else {
            unit = editor.getWorkUnit();
        }

        IDomainSubject actualEditableOwner = null;
        IDomainSubject actualSubject = null;
        try {
            // Subjects are reloaded from the chosen work unit so the editor works on that unit's
            // own instances, not on the objects passed in from the caller's selection.
            actualEditableOwner = (IDomainSubject) unit.getObjectByID(editableOwner.getClass(), editableOwner.getIDValue());
            actualSubject = (IDomainSubject) unit.getObjectByID(pDomainSubject.getClass(), pDomainSubject.getIDValue());
        } catch (final ObjMgrObjectNotFoundException onf) {
            displayObjectDeleted(pSite);
            return;
        }
        MDAEditorUtility.editDomainSubject(pSite, unit, actualEditableOwner, actualSubject, false);
    }

    private static void displayObjectDeleted(IWorkbenchSite site) {
        MessageDialog.openInformation(site.getShell(),
                Messages.getString("MDAEditorUtility_ObjectDeleted", RWT.getLocale()),
                Messages.getString("MDAEditorUtility_ObjectDeletedMsg", RWT.getLocale()));
    }

    /**
     * Open an editor for a DomainSubject List Element.
     *
     * @param pClass
     *                the DomainSubject List Class
     * @param pProp
     *                the Property to edit
     * @param pSite
     *                the site of the caller
     */
    public static void openEditorTable(Class<?> pClass, RealmID pRealm, String pProp, IWorkbenchSite pSite) {
        MDAEditorUtility.openEditorTable(new ListOfSubjectEditorInput(pClass, pProp, null), pRealm, pSite);
    }

    /**
     * Open an editor for a DomainSubject List Element.
     *
     * @param pInput
     *                the editor input
     * @param pSite
     *                the site of the caller
     */
    public static void openEditorTable(ListOfSubjectEditorInput pInput, RealmID pRealm, IWorkbenchSite pSite) {
        if (!MDASecurityUtils.checkOpenPrivileges(pSite.getShell(), pInput.getSubjectClass().asSubclass(IDomainSubject.class))) {
            return;
        }
        try {
            final IWorkbenchPage page = pSite.getPage();
            // A work unit is created only when the input has none, so a caller may supply its own
            // unit to share state.
            if (pInput.getWorkUnit() == null) {
                pInput.setWorkUnit(MDASessionContext.instance().createWorkUnit(pRealm, null));
            }
            // Passing null to showDomainSubjectElement shows the list itself with no element
            // selected.
            final IEditorPart editor = page.openEditor(pInput, "com.drarara.editors.listOfDomainSubjectEditor", true);
            if (editor instanceof AbstractDomainEditor) {
                ((AbstractDomainEditor) editor).showDomainSubjectElement(null);
            }
        } catch (final PartInitException pie) {
            throw new IllegalStateException("No Editor found in plugin.xml...");
        } catch (final Exception ex) {
            EditorUtility.handleException(pSite.getShell(),
                    Messages.getString("MDAEditorUtility_Error", RWT.getLocale()), ex);
        }
    }

    /**
     * Open an editor for a DomainSubject List Element.
     *
     * @param pInput
     *                the editor input
     * @param page
     *                the workbench page in which the editor is opened
     */
    public static void openEditorTable(ListOfSubjectEditorInput pInput, RealmID pRealm, IWorkbenchPage page) {
        try {
            if (pInput.getWorkUnit() == null) {
                pInput.setWorkUnit(MDASessionContext.instance().createWorkUnit(pRealm, null));
            }
            final IEditorPart editor = page.openEditor(pInput, "com.drarara.editors.listOfDomainSubjectEditor", true);
            if (editor instanceof AbstractDomainEditor) {
                ((AbstractDomainEditor) editor).showDomainSubjectElement(null);
            }
        } catch (final PartInitException pie) {
            throw new IllegalStateException("No Editor found in plugin.xml...");
        }
    }

    /**
     * Open an editor for a DomainSubject Table Element.
     *
     * @param pDomainSubject
     *                the DomainSubject to edit.
     * @param pUINavNodeDef
     *                The definition of the UI Nav node to edit
     * @param pSite
     *                the site of the caller
     */
    public static void openEditorTable(IDomainSubject pDomainSubject, UINavNodeDef pUINavNodeDef,
            IWorkbenchSite pSite) {
        // First case : if editing one to one, call the page display instead of
        // the table.
        if (pUINavNodeDef.getCardinality().equals(UINavNodeDef.Cardinality.ONE_TO_ONE)) {
            MDAEditorUtility.openEditorPage(pDomainSubject, pSite);
            return;
        }

        final IDomainSubject editableOwner = MDAEditorUtility.getClosestEditableOwner(pDomainSubject);
        if (!MDASecurityUtils.checkOpenPrivileges(pSite.getShell(), editableOwner)) {
            return;
        }
        final AbstractDomainEditor editor = MDAEditorUtility.getEditorForEditableDomainSubject(editableOwner, pSite);
        WorkUnit unit;
        if (editor == null) {
            unit = MDASessionContext.instance().createWorkUnit(pDomainSubject.getRealmID(), null);
        } else {
            unit = editor.getWorkUnit();
        }

        IDomainSubject actualEditableOwner = null;
        IDomainSubject actualSubject = null;
        try {
            actualEditableOwner = (IDomainSubject) unit.getObjectByID(editableOwner.getClass(), editableOwner.getIDValue());
            actualSubject = (IDomainSubject) unit.getObjectByID(pDomainSubject.getClass(), pDomainSubject.getIDValue());
        } catch (final ObjMgrObjectNotFoundException onf) {
            displayObjectDeleted(pSite);
            return;
        }
        MDAEditorUtility.editDomainTable(pSite, unit, actualEditableOwner, actualSubject, pUINavNodeDef, false);
    }

    /**
     * Opens a new domain table elements by opening the editor correspond to pEditorSubject.
     *
     * @param pSite
     *                The site in which the editor should be opened
     * @param pWorkUnit
     *                The work unit to use
     * @param pEditorSubject
     *                The editable corresponding to the editor which should be opened
     * @param pPageSubject
     *                The DomainSubject which should be edited in the table tab
     * @param pUINavNodeDef
     *                The definition of the UI node to be used
     * @param pDirty
     *                Whether the editable should be opened as dirty
     */
    private static void editDomainTable(IWorkbenchSite pSite, WorkUnit pWorkUnit, IDomainSubject pEditorSubject,
            IDomainSubject pPageSubject, UINavNodeDef pUINavNodeDef, boolean pDirty) {
        try {

            // The editor definition is looked up for the editable owner class, not for the subject
            // shown in the table tab.
            final UIEditorDef editorDef = MDAEditorUtility.getEditorDef(pEditorSubject.getClass());
            if (editorDef == null) {
                throw new RuntimeException(
                        "No UIEditorDef found for subject class " + pEditorSubject.getClass() + ". Unable to open editor.");
            }

            final DomainSubjectEditorInput editorInput = new DomainSubjectEditorInput(pEditorSubject, pWorkUnit);

            // Opening an editor for an input already open brings that editor forward, after which
            // the table element is shown in it.
            final IEditorPart part = pSite.getPage().openEditor(editorInput, editorDef.getEditorID());
            if (part instanceof AbstractDomainEditor) {
                final AbstractDomainEditor editor = (AbstractDomainEditor) part;
                editor.showDomainSubjectElement(EditorDisplayElement.tableDisplay(pPageSubject, pUINavNodeDef));
            } else {
                MDAEditorUtility.notAnAbstractDomainEditor(pEditorSubject, part);
            }
        } catch (final PartInitException pie) {
            throw new IllegalStateException("No Editor found in plugin.xml...");
        } catch (final Exception ex) {
            EditorUtility.handleException(pSite.getShell(),
                    Messages.getString("MDAEditorUtility_Error", RWT.getLocale()), ex);
        }
    }

    /**
     * Opens a new domain subject element by opening the editor corresponds to pEditorSubject.
     *
     * @param pSite
     *                The site in which the editor should be opened
     * @param pWorkUnit
     *                The work unit to use
     * @param pEditorSubject
     *                The editable corresponding to the editor which should be opened
     * @param pPageSubject
     *                The DomainSubject which should be edited in the page tab
     * @param pDirty
     *                Whether the editable should be opened as dirty
     */
    public static void editDomainSubject(IWorkbenchSite pSite, WorkUnit pWorkUnit, IDomainSubject pEditorSubject,
            IDomainSubject pPageSubject, boolean pDirty) {
        try {
            final UIEditorDef editorDef = MDAEditorUtility.getEditorDef(pEditorSubject.getClass());
            if (editorDef == null) {
                throw new RuntimeException(
                        "No UIEditorDef found for subject class " + pEditorSubject.getClass() + ". Unable to open editor.");
            }
            final DomainSubjectEditorInput editorInput = new DomainSubjectEditorInput(pEditorSubject, pWorkUnit);

            // The editor is opened for the editable owner, then asked to show the page of the
            // nearest subject that has a form, while still selecting the requested subject.
            final IEditorPart part = pSite.getPage().openEditor(editorInput, editorDef.getEditorID());
            if (part instanceof AbstractDomainEditor) {
                final AbstractDomainEditor editor = (AbstractDomainEditor) part;
                final IDomainSubject nonNullPageSubject = MDAEditorUtility.findNearestSubjectWithNonNullPage(
                        MDAUIContext.instance().getUiMetaModel(pWorkUnit.getRealmID()), pEditorSubject, pPageSubject);
                editor.showDomainSubjectElement(EditorDisplayElement.pageDisplay(nonNullPageSubject, pPageSubject));
            } else {
                MDAEditorUtility.notAnAbstractDomainEditor(pEditorSubject, part);
            }
        } catch (final PartInitException pie) {
            throw new IllegalStateException("No Editor found in plugin.xml...");
        }
    }

    private static IDomainSubject findNearestSubjectWithNonNullPage(UIMetaModel uiMetaModel,
            IDomainSubject pEditorSubject, IDomainSubject pPageSubject) {
        IDomainSubject subject = pPageSubject;
        if (subject.equals(pEditorSubject)) {
            return subject;
        }
        // Starts at the page subject itself and climbs owners until one has a form page
        // definition, so a subject without its own form is shown inside the nearest ancestor form.
        do {
            final UINonTablePageDef pageDef = uiMetaModel.getFormPageDefs(subject.getClass());
            if (pageDef != null) {
                return subject;
            }
            subject = subject.getOwner();
        } while (!subject.equals(pEditorSubject) && subject.getOwner() != null);
        return subject;
    }

    private static void notAnAbstractDomainEditor(IDomainSubject pEditorSubject, IEditorPart part) {
        // An ErrorEditorPart means the workbench already failed to build the editor and shows its
        // own error, so it is not reported again here.
        if (!(part instanceof ErrorEditorPart)) {
            throw new RuntimeException("Found an editor for subject " + pEditorSubject.getDisplayName()
                    + " that is not an AbstractDomainEditor. Cannot use such an editor.");
        }

    }

    private static UIEditorDef getEditorDef(Class<?> pClass) {
        return MDAUIContext.instance().getUiMetaModel(pClass).getEditorDef(pClass);
    }

    /**
     * Assume that pDomainSubject is the result of a user selection in a nav tree and that thus the parametrable object
     * context of the pDomainSubject is equal to the subject owner context.
     *
     * @param pDomainSubject
     *                the Editable child element.
     * @return the owner that is editable or null if no editable element finds.
     */
    public static IDomainSubject getClosestEditableOwner(IDomainSubject pDomainSubject) {
        // Returns the subject itself when its class has an editor definition, and null when no
        // owner up the chain has one.
        IDomainSubject owner = pDomainSubject;
        UIEditorDef editorDef = null;
        while (owner != null) {
            editorDef = MDAEditorUtility.getEditorDef(owner.getClass());
            if (editorDef != null) {
                break;
            }
            owner = owner.getOwner();
        }
        return owner;
    }

    /**
     * Returns null when the class itself has an editor definition, meaning the subject is its own
     * editable element; otherwise the search starts at the direct owner.
     */
    public static IDomainSubject getClosestEditableOwner(Class<?> pSubjectClass, IDomainSubject pDirectOwner) {
        final UIEditorDef editorDef = MDAEditorUtility.getEditorDef(pSubjectClass);
        if (editorDef != null) {
            return null;
        }
        return MDAEditorUtility.getClosestEditableOwner(pDirectOwner);
    }

    public static AbstractDomainEditor getEditorForEditableDomainSubject(IDomainSubject pEditableSubject,
            IWorkbenchSite pSite) {
        // The input is built with a null work unit only to look up an open editor, so the match
        // must not depend on the work unit.
        final DomainSubjectEditorInput input = new DomainSubjectEditorInput(pEditableSubject, null);
        final IEditorPart part = pSite.getPage().findEditor(input);
        if (part != null) {
            // An open part for this input that is not an AbstractDomainEditor is treated the same
            // as no editor.
            if (part instanceof AbstractDomainEditor) {
                return (AbstractDomainEditor) part;
            }
        }
        return null;
    }

    public static void closeEditor(IDomainSubject pSubject, IWorkbenchSite pSite, boolean pProposeSave) {
        final IDomainSubject editableOwner = MDAEditorUtility.getClosestEditableOwner(pSubject);
        // A subject with no editable owner, or whose owner has no open editor, leaves everything
        // open.
        final AbstractDomainEditor editor = MDAEditorUtility.getEditorForEditableDomainSubject(editableOwner, pSite);
        if (editor != null) {
            pSite.getPage().closeEditor(editor, pProposeSave);
        }
    }

    public static boolean closeMDAEditors(final RealmID pRealmID, IWorkbenchSite pSite, boolean pAskSave) {
        return EditorUtility.closeEditors(pSite.getPage(), new Predicate<IEditorReference>() {
            @Override
            public boolean apply(IEditorReference pIEditorRef) {
                // Passing false avoids restoring editors that were never instantiated; they yield
                // null and are not matched.
                final IEditorPart ed = pIEditorRef.getEditor(false);
                return isRealmEditor(ed, pRealmID);
            }

        }, pAskSave);
    }

    /**
     * Save all the dirty editors of the pRealmID realm, after asking the user for confirmation.
     *
     * @param pRealmID
     *                the Realm Id
     * @param pSite
     *                site
     * @return true if ok, false if the user cancel
     */
    public static boolean saveMDAEditors(final RealmID pRealmID, IWorkbenchSite pSite) {
        final List<IEditorPart> toSave = ListUtil.filter(pSite.getPage().getDirtyEditors(), new Predicate<IEditorPart>() {
            @Override
            public boolean apply(IEditorPart pIEditor) {
                return isRealmEditor(pIEditor, pRealmID);
            }

        });
        return saveEditors(pSite, toSave);
    }

    /**
     * Save the editors of the toSave list
     *
     * @param pSite
     * @param toSave
     * @return true if ok, false if the user cancel
     */
    public static boolean saveEditors(IWorkbenchSite pSite, List<? extends IEditorPart> toSave) {
        // With nothing to save the call succeeds without showing any dialog.
        if (!toSave.isEmpty()) {
            final StringBuilder saveMessage = new StringBuilder();
            saveMessage.append(Messages.getString("MDAEditorUtility_EditorsMustBeSaved", RWT.getLocale())); //$NON-NLS-1$
            saveMessage.append("\n");
            // At most ten titles are listed; with 14 dirty editors the message lists ten and ends
            // with "- ... 4 more".
            final int max = 10;
            for (int i = 0; i < toSave.size() && i < max; i++) {
                final IEditorPart iEditorPart = toSave.get(i);
                saveMessage.append("- ").append(iEditorPart.getTitle()).append("\n");
            }
            if (toSave.size() > max) {
                saveMessage.append("- ... " + (toSave.size() - max) + " more\n"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            saveMessage.append(Messages.getString("MDAEditorUtility_ClickOkToSave", RWT.getLocale())); //$NON-NLS-1$
            if (MessageDialog.openConfirm(pSite.getShell(),
                    Messages.getString("MDAEditorUtility_SaveRequired", RWT.getLocale()), //$NON-NLS-1$
                    saveMessage.toString())) {
                // Confirmation saves all listed editors in one batch without a prompt per editor,
                // and the batch result is returned.
                return closeAllEditors(pSite, toSave);
            }
            // Cancelling the confirmation saves nothing and reports false.
            return false;
        }
        return true;
    }

    public static boolean closeAllEditors(IWorkbenchSite site, List<? extends IEditorPart> toSave) {
        // Save editors without prompting each one separately.
        boolean isLogicallyClosed = EditorManager.saveAll(toSave, false, false, false, site.getWorkbenchWindow());
        return isLogicallyClosed;
    }

    private static boolean isRealmEditor(IEditorPart editor, RealmID realmID) {
        if (null != editor) {
            if (editor instanceof AbstractDomainEditor) {
                final AbstractDomainEditor ed = (AbstractDomainEditor) editor;
                // A realm editor is one whose work unit belongs to the given realm; parts of other
                // types never match.
                if (ed.getWorkUnit().getRealmID().equals(realmID)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Close the editors of the closest editable owners of the given subjects.
     * 
     * @param pSubjects
     * @param pSite
     * @param pProposeSave
     */
    public static void closeEditors(List<? extends IDomainSubject> pSubjects, IWorkbenchSite pSite,
            boolean pProposeSave) {
        final List<IEditorReference> refs = new ArrayList<IEditorReference>();
        for (final IDomainSubject iDomainSubject : pSubjects) {
            final IDomainSubject editableOwner = MDAEditorUtility.getClosestEditableOwner(iDomainSubject);
            final AbstractDomainEditor editor = MDAEditorUtility.getEditorForEditableDomainSubject(editableOwner, pSite);
            if (editor != null) {
                final IEditorReference edref = (IEditorReference) pSite.getPage().getReference(editor);
                // Several subjects can share one editable owner, so each editor reference is added
                // once before closing.
                if (!refs.contains(edref)) {
                    refs.add(edref);
                }
            }
        }
        // All editors are closed in a single call so the save prompt, when requested, covers them
        // together.
        pSite.getPage().closeEditors(refs.toArray(new IEditorReference[0]), pProposeSave);
    }

    /**
     * @param actionSelection
     * @param editorParts
     * @return true if action selection not changed since edition. So action selection on current nav tree selection is
     *         relevant. Else, return false.
     */
    @SuppressWarnings("unchecked")
    public static boolean hasActionSelectionBeenLaunchedFromNavigationTree(ActionSelection actionSelection,
            IEditorPart[] editorParts) {
        for (final Object element : actionSelection.getElements()) {
            if (element instanceof IDomainSubject) {
                final IDomainSubject subject = (IDomainSubject) element;
                for (final IEditorPart editorPart : editorParts) {
                    if (editorPart instanceof AbstractDomainEditor) {
                        final AbstractDomainEditor editor = (AbstractDomainEditor) editorPart;
                        // Only dirty editors are checked; a clean editor cannot make the selection
                        // stale.
                        if (editor != null && editor.isDirty()) {
                            try {
                                // If a dirty editor's object manager knows the subject, the
                                // selection may differ from the edited state, so the method
                                // reports false. Not found means this editor does not hold it.
                                editor.getWorkUnit().getObjMgr().getIDValue(subject);
                                return false;
                            } catch (final ObjMgrObjectNotFoundException onf) {
                                // Ignore.
                            }
                        }
                    }
                }
            }
        }
        // True when no dirty editor holds any selected subject, including an empty selection.
        return true;
    }

    public static boolean hasActionSelectionUnsavedChanges(ActionSelection actionSelection, IWorkbenchSite site) {
        for (final Object element : actionSelection.getElements()) {
            if (element instanceof IDomainSubject) {
                final IDomainSubject subject = (IDomainSubject) element;
                // Each selected subject is used directly as the editable subject here, with no
                // search for its editable owner.
                final AbstractDomainEditor editor = getEditorForEditableDomainSubject(subject, site);
                if ((editor != null) && editor.isDirty()) {
                    return true;
                }
            }
        }
        return false;
    }
}
