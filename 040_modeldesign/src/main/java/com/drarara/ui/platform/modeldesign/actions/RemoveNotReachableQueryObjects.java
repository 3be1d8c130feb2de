/*
 * Removes, from a named query, the query objects that the query reports as unreachable. The action
 * is enabled only when exactly one element is selected and that element leads to a query with at
 * least one such object. The selection may be the query itself, one of its query objects or an
 * object property, and getNamedQuery walks up from either of the latter two to the query.
 * executeAction first calls getActionContext, which picks the work unit to edit in: an open
 * editor's, the selection's current one, or a new one. It then removes the objects, and
 * performAfterRemove persists and closes the work unit only when this action created it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.mda.actions.MDAActionSelection;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Set;

import org.eclipse.rap.rwt.RWT;

public class RemoveNotReachableQueryObjects extends AbstractDefineAction {
    /**
     * Only NamedQuery is listed here, while getNamedQuery separately resolves QueryObject and
     * ObjectProperty selections to their query.
     */
    private static final Class<?>[] ACCEPTED_CLASS = new Class[] { NamedQuery.class };

    @Override
    public Class<?>[] getAcceptedClasses() {
        return ACCEPTED_CLASS;
    }
    
    @Override
    protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
        // get named query
        final Object[] sel = pActionSelection.getElements();
        // An empty or multi-element selection disables the action; a single element enables it
        // only when its resolved query has a non-empty unreachable set.
        if (sel.length == 1) {
            final NamedQuery bo = getNamedQuery(sel[0]);
            return !bo.getUnreachableObjects().isEmpty();
        }
        return false;
    }

    /**
     * A QueryObject yields its own query, an ObjectProperty goes through its QueryObject first,
     * and any other element is cast directly to NamedQuery.
     */
    private NamedQuery getNamedQuery(final Object sel) {
        final NamedQuery bo;
        if (sel instanceof QueryObject) {
            bo = ((QueryObject) sel).getNamedQuery();
        } else if (sel instanceof ObjectProperty) {
            bo = ((ObjectProperty) sel).getQueryObject().getNamedQuery();
        } else {
            bo = (NamedQuery) sel;
        }
        return bo;
    }

    /**
     * Chooses the work unit the removal is made in and records whether this action created it. It
     * then fetches the query to clean through that work unit, so the edits are made on the
     * instance that work unit holds.
     */
    protected RemoveContext getActionContext(final ActionSelection pActionSelection) {
        // get named query
        final NamedQuery bo = getNamedQuery(pActionSelection.getFirstElement());

        final RemoveContext removeContext = new RemoveContext();

        // The closest editable owner decides the branch: either the query itself or some ancestor
        // that an editor would be opened on.
        final IDomainSubject potentialEditorSubject = MDAEditorUtility.getClosestEditableOwner(bo);

        // The named query is itself the editable object
        if (potentialEditorSubject == bo) {

            removeContext.mEditor = MDAEditorUtility.getEditorForEditableDomainSubject(bo, getSite());

            if (removeContext.mEditor != null) {
                // When an editor is found, its nested work unit is used if it has one, otherwise
                // its top-level one. mWorkUnitCreated keeps its default false, so this action
                // never persists or closes an editor's work unit.
                removeContext.mWorkUnit = removeContext.mEditor.getWorkUnit().hasNested() ? removeContext.mEditor
                        .getWorkUnit().getNestedWorkUnit() : removeContext.mEditor.getWorkUnit();
            } else {
                // With no editor, a selection that asks to reuse its current work unit supplies
                // it. Otherwise a new work unit is created for the query's realm and flagged, so
                // performAfterRemove commits and closes it.
                if (pActionSelection instanceof MDAActionSelection
                        && ((MDAActionSelection) pActionSelection).useCurrentWorkUnit()) {
                    removeContext.mWorkUnit = ((MDAActionSelection) pActionSelection).getWorkUnit();
                    removeContext.mWorkUnitCreated = false;
                } else {
                    removeContext.mWorkUnit = MDASessionContext.instance().createWorkUnit(bo.getRealmID(), null);
                    removeContext.mWorkUnitCreated = true;
                }
            }
        }
        // otherwise use the editable parent of the object
        else {
            // When the query belongs to another editable subject, the order is reversed: the
            // selection's current work unit is preferred before looking for the owner's editor.
            if (pActionSelection instanceof MDAActionSelection
                    && ((MDAActionSelection) pActionSelection).useCurrentWorkUnit()) {
                removeContext.mWorkUnit = ((MDAActionSelection) pActionSelection).getWorkUnit();
                removeContext.mWorkUnitCreated = false;
            } else {
                removeContext.mEditor = MDAEditorUtility.getEditorForEditableDomainSubject(potentialEditorSubject,
                        getSite());
                if (removeContext.mEditor != null) {
                    removeContext.mWorkUnit = removeContext.mEditor.getWorkUnit().hasNested() ? removeContext.mEditor
                            .getWorkUnit().getNestedWorkUnit() : removeContext.mEditor.getWorkUnit();
                    removeContext.mWorkUnitCreated = false;
                } else {
                    // create a new work unit to commit modifications
                    removeContext.mWorkUnit = MDASessionContext.instance().createWorkUnit(bo.getRealmID(), null);
                    removeContext.mWorkUnitCreated = true;
                }
            }
        }
        // The query is looked up by its class and ID value in the chosen work unit, and the result
        // is cast back to NamedQuery.
        removeContext.mObjectToClean = (NamedQuery) removeContext.mWorkUnit.getObjectByID(bo.getClass(),
                bo.getIDValue());
        return removeContext;
    }

    /**
     * Work units that came from an editor or from the selection are left to their owners. The
     * finally block closes a created work unit even when persist throws, and that exception then
     * reaches executeAction's handler.
     */
    protected void performAfterRemove(final RemoveContext pContextSet) {
        if (pContextSet.isNewWorkUnit()) {
            try {
                pContextSet.getWorkUnit().persist();
            } finally {
                pContextSet.getWorkUnit().close();
            }
        }
    }

    @Override
    public Object executeAction(final ActionSelection pActionSelection) {
        try {
            final RemoveContext context = getActionContext(pActionSelection);
            final NamedQuery bo = context.getObjectToClean();
            // The unreachable set is read from the work unit's query, not from the selected
            // instance, and each member is removed in turn.
            final Set<QueryObject> unreachable = bo.getUnreachableObjects();
            for (final QueryObject queryObject : unreachable) {
                bo.removeQueryObject(queryObject);
            }

            // Reached only after every removal has returned without throwing.
            performAfterRemove(context);
        } catch (final Exception e) {
            // Any exception, including one from persist, is shown in the site's shell under the
            // action's localized label; the method returns null on both paths.
            EditorUtility.handleException(getSite().getShell(), Messages.getString(
                    "RemoveNotReachableBOEntities_Label", RWT.getLocale()), e);//$NON-NLS-1$
        }
        return null;
    }

    /**
     * Carries what getActionContext chose to executeAction and performAfterRemove: the query to
     * clean, its work unit, the editor if one was found, and whether the work unit was created
     * here.
     */
    protected class RemoveContext {
        private NamedQuery mObjectToClean;
        private IWorkUnit                mWorkUnit;
        private AbstractDomainEditor     mEditor;
        /**
         * True only when getActionContext created the work unit; performAfterRemove reads it
         * through isNewWorkUnit.
         */
        private boolean                  mWorkUnitCreated = false;

        public NamedQuery getObjectToClean() {
            return mObjectToClean;
        }

        public IWorkUnit getWorkUnit() {
            return mWorkUnit;
        }

        public AbstractDomainEditor getEditor() {
            return mEditor;
        }

        public boolean isNewWorkUnit() {
            return mWorkUnitCreated;
        }
    }
}
