/*
 * Base for actions that create a child domain subject under a selected owner. Enablement requires
 * exactly one selected element: either an owner of the exact owner class, or a reference tree node
 * whose parent class and child type fit. Authorization requires read-write access to the child
 * class. getActionContext picks the work unit the child will be created in (an open editor's unit,
 * the selection's unit, or a fresh one) and rebinds the owner to that unit's copy.
 * performAfterCreate opens the created object in an editor when a fresh unit was used or focusing
 * is requested.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.Collections;

public abstract class AbstractCreateAction extends AbstractMDAAction {

    private boolean mFocusOnCreatedObject;

    protected abstract Class<? extends IDomainSubject> getChildClass();

    protected abstract Class<? extends IDomainSubject> getOwnerClass();

    /**
     * Precondition: the action must be enabled, otherwise this throws. It returns null only when a
     * dirty owner editor could not be saved. Other exceptions are shown to the user and the
     * partially filled context is still returned. If the selected node has no parent subject, the
     * context carries only the selection.
     */
    protected ModifyActionContext getActionContext(ActionSelection pActionSelection) {
        if (!isActionEnabled(pActionSelection)) {
            throw new RuntimeException("Cannot invoke getActionContext on an actin that is disabled");
        }
        ModifyActionContext context = new ModifyActionContext();
        context.setActionSelection(pActionSelection);
        try {
            boolean workUnitCreated = false;
            AbstractDomainEditor editor = null;
            IDomainSubject selectedOwner = getSelectedOwner(pActionSelection);
            if (selectedOwner != null) {
                IWorkUnit unit = null;
                // When the child's editable owner has an open editor, the child is created in that
                // editor's work unit, or in its nested unit if it has one.
                IDomainSubject potentialEditorSubject = MDAEditorUtility.getClosestEditableOwner(getChildClass(), selectedOwner);
                if (potentialEditorSubject != null) {
                    editor = MDAEditorUtility.getEditorForEditableDomainSubject(potentialEditorSubject, this.getSite());
                    if (editor != null) {
                        unit = editor.getWorkUnit().hasNested() ? editor.getWorkUnit().getNestedWorkUnit() : editor.getWorkUnit();
                    }
                } else {
                    // With no editable owner for the child, the child gets a fresh unit of its
                    // own, so the owner's open editor is saved first. If saveEditors reports
                    // false, the whole action stops with null.
                    IDomainSubject ownerEditableOwner = MDAEditorUtility.getClosestEditableOwner(selectedOwner);
                    AbstractDomainEditor ownerEditor = MDAEditorUtility.getEditorForEditableDomainSubject(ownerEditableOwner, this.getSite());
                    if (ownerEditor != null && ownerEditor.isDirty()) {
                        //We create a new entity so we need to be sure all other modification are saved.
                        if (!MDAEditorUtility.saveEditors(this.getSite(), Collections.singletonList(ownerEditor))) {
                            return null;
                        }
                    }
                    unit = MDASessionContext.instance().createWorkUnit(selectedOwner.getRealmID(), null);
                    workUnitCreated = true;
                }
                // Reached when an editable owner exists but no editor for it is open. The work
                // unit carried by the selection is reused; for WorkUnit instances that have a
                // nested unit, the nested unit is fetched or created.
                if (unit == null && pActionSelection instanceof MDAActionSelection) {
                    IWorkUnit tempunit = ((MDAActionSelection) pActionSelection).getWorkUnit();
                    if (tempunit instanceof WorkUnit) {
                        unit = ((WorkUnit) tempunit).hasNested() ? ((WorkUnit) tempunit).getOrCreateNestedWorkUnit() : tempunit;
                    } else {
                        unit = tempunit;
                    }
                }
                // Last resort when neither an editor nor the selection supplied a unit; the
                // context is then flagged as owning a newly created unit.
                if (unit == null) {
                    unit = MDASessionContext.instance().createWorkUnit(selectedOwner.getRealmID(), null);
                    workUnitCreated = true;
                }
                // Re-reads the owner by class and ID inside the chosen unit, so the child is
                // attached to that unit's instance rather than to the selected object.
                IDomainSubject actualDirectOwner = (IDomainSubject) unit.getObjectByID(selectedOwner.getClass(), selectedOwner.getIDValue());
                context.setEditor(editor);
                context.setOwner(actualDirectOwner);
                context.setWorkUnit(unit);
                context.setWorkUnitCreated(workUnitCreated);
            }
        } catch (Exception e) {
            EditorUtility.handleException(this.getSite().getShell(), "Oops", e);
        }
        return context;
    }

    /**
     * A reference tree node stands for its parent subject, which may be null. Any other element
     * type throws, since enablement admits only these two kinds.
     */
    public static IDomainSubject getSelectedOwner(ActionSelection pActionSelection) {
        IDomainSubject selectedOwner = null;
        if (pActionSelection.getFirstElement() instanceof IDomainSubject) {
            selectedOwner = (IDomainSubject) pActionSelection.getFirstElement();
        } else if (pActionSelection.getFirstElement() instanceof DomainRefTreeItem) {
            selectedOwner = getParentForRefNode((DomainRefTreeItem) pActionSelection.getFirstElement());
        } else {
            throw new RuntimeException("Something's wrong with isActionEnabled since it " +
                    "returned an object that is neither a domain subject nore a node!");
        }
        return selectedOwner;
    }

    /**
     * A null created subject does nothing. Otherwise the work unit is cast to WorkUnit, so a
     * different IWorkUnit implementation reaching this point throws ClassCastException.
     */
    protected void performAfterCreate(ModifyActionContext pContext, IDomainSubject pCreatedDomainSubject) {
        if (pCreatedDomainSubject != null) {
            if (pContext.isNewWorkUnit() || this.mFocusOnCreatedObject) {
                IDomainSubject actualEditableOwner = MDAEditorUtility.getClosestEditableOwner(pCreatedDomainSubject);
                MDAEditorUtility.editDomainSubject(this.getSite(), (WorkUnit) pContext.getWorkUnit(), actualEditableOwner, pCreatedDomainSubject, true);
            }
        }

    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        return isCreateActionEnabled(pActionSelection, getOwnerClass(), getChildClass());
    }

    /**
     * Lists the two selection element types isCreateActionEnabled accepts: the owner class and
     * reference tree nodes.
     */
    public static Class<?>[] getCreateActionAccepetedClass(Class<? extends IDomainSubject> pOwnerClass) {
        Class<?>[] ret = new Class<?>[]{pOwnerClass, DomainRefTreeItem.class};
        return ret;
    }

    /**
     * Owner classes are compared with equals, so subclasses do not match: with owner class A, a
     * selected B that extends A disables the action. For a reference node, the child class must
     * also be assignable to the node's children superclass, checked through asSubclass throwing
     * ClassCastException.
     */
    public static boolean isCreateActionEnabled(ActionSelection pActionSelection, Class<? extends IDomainSubject> pOwnerClass,
                                                Class<? extends IDomainSubject> pChildClass) {
        if (pActionSelection.isEmpty()) {
            return false;
        }
        if (pActionSelection.getElements().length != 1) {
            return false;
        }
        Object selected = pActionSelection.getFirstElement();
        if (selected instanceof DomainRefTreeItem) {
            UINavNodeDef node = ((DomainRefTreeItem) selected).getUINavNodeDef();
            Class<?> ownerClass = node.getParentClass();
            if (!ownerClass.equals(pOwnerClass)) {
                return false;
            }
            try {
                pChildClass.asSubclass(node.getChildrenSuperClass());
            } catch (ClassCastException cce) {
                return false;
            }

        } else if (selected instanceof IDomainSubject) {
            IDomainSubject owner = (IDomainSubject) selected;
            Class<?> ownerClass = owner.getClass();
            if (!ownerClass.equals(pOwnerClass)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private static IDomainSubject getParentForRefNode(DomainRefTreeItem pRefNode) {
        IDomainSubject parent = null;
        if (pRefNode.getParentDomainSubject() != null) {
            parent = pRefNode.getParentDomainSubject();
        }
        return parent;
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return getCreateActionAccepetedClass(getOwnerClass());
    }

    public boolean isFocusOnCreatedObject() {
        return this.mFocusOnCreatedObject;
    }

    public void setFocusOnCreatedObject(boolean pFocusOnCreatedObject) {
        this.mFocusOnCreatedObject = pFocusOnCreatedObject;
    }

    /**
     * Only READ_WRITE access on the child class authorizes creation; any other access type denies
     * it.
     */
    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection) {
        if (MDAUIContext.instance().getMDASecurityProvider().getAccessType(getChildClass()) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
            return true;
        }
        return false;
    }

}
