package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.mda.actions.MDAActionSelection;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Action that removes the BOEntities a single BusinessObject can no longer reach, working in
 * whichever work unit getActionContext resolves.
 */
public class RemoveNotReachableBOEntities extends AbstractDefineAction
{

    public Class<?>[] getAcceptedClasses()
    {
        return new Class<?>[] { BusinessObject.class };
    }

    @Override
    protected boolean internalIsActionEnabled( ActionSelection pActionSelection )
    {
        Object[] sel = pActionSelection.getElements();
        // Enabled only for exactly one selected element, and only when that BusinessObject reports
        // unreachable BOEntities. An empty or multiple selection disables it.
        if ( sel.length == 1 )
        {
            BusinessObject bo = ( BusinessObject ) sel[0];
            return bo.hasUnreachableBOEntities();
        }
        return false;
    }

    /**
     * Will return a {@link RemoveContext}.
     */
    protected RemoveContext getActionContext( ActionSelection pActionSelection )
    {

        // Only the first element is used, which matches the single-element rule in
        // internalIsActionEnabled.
        BusinessObject bo = ( BusinessObject ) pActionSelection.getFirstElement();
        RemoveContext removeContext = new RemoveContext();

        IDomainSubject potentialEditorSubject = MDAEditorUtility.getClosestEditableOwner( bo );

        // Identity comparison: true when the BO is its own closest editable owner, so no enclosing
        // editor owns it.
        if ( potentialEditorSubject == bo )
        {
            // We're already the top level element ==> simple case
            removeContext.mEditor = MDAEditorUtility.getEditorForEditableDomainSubject( bo, getSite() );
            // We try to use the current work unit, unless the selection prevents
            // us from doing so
            if ( pActionSelection instanceof MDAActionSelection
                    && ( ( MDAActionSelection ) pActionSelection ).useCurrentWorkUnit() )
            {
                // Borrowed work unit: mWorkUnitCreated stays false so performAfterRemove neither
                // persists nor closes it.
                removeContext.mWorkUnit = ( ( MDAActionSelection ) pActionSelection ).getWorkUnit();
                removeContext.mWorkUnitCreated = false;
            }
            else if ( removeContext.mEditor != null )
            {
                removeContext.mWorkUnit =
                        removeContext.mEditor.getWorkUnit().hasNested()
                                ? removeContext.mEditor.getWorkUnit().getNestedWorkUnit()
                                : removeContext.mEditor.getWorkUnit();
                removeContext.mWorkUnitCreated = false;
            }
            else
            {
                // Cannot use the current work unit ==> new workunit
                removeContext.mWorkUnit = MDASessionContext.instance().createWorkUnit( bo.getRealmID(), null );
                // A fresh work unit is owned by this action, and performAfterRemove must persist
                // and close it.
                removeContext.mWorkUnitCreated = true;
            }
        }
        else
        {
            // There's a top level editable object
            // We try to use the current work unit, unless the selection prevents
            // us from doing so
            if ( pActionSelection instanceof MDAActionSelection
                    && ( ( MDAActionSelection ) pActionSelection ).useCurrentWorkUnit() )
            {
                // In this branch mEditor is left null even though an owning editor may exist.
                removeContext.mWorkUnit = ( ( MDAActionSelection ) pActionSelection ).getWorkUnit();
                removeContext.mWorkUnitCreated = false;
            }
            else
            {
                // The editor is looked up for the enclosing owner, not for the BO itself.
                removeContext.mEditor =
                        MDAEditorUtility.getEditorForEditableDomainSubject( potentialEditorSubject, getSite() );
                if ( removeContext.mEditor != null )
                {
                    // Prefer the editor's nested work unit when it has one, so the change lands in
                    // the level the editor is currently working in.
                    removeContext.mWorkUnit =
                            removeContext.mEditor.getWorkUnit().hasNested()
                                    ? removeContext.mEditor.getWorkUnit().getNestedWorkUnit()
                                    : removeContext.mEditor.getWorkUnit();
                    removeContext.mWorkUnitCreated = false;
                }
                else
                {
                    // No editor ==> new workunit
                    removeContext.mWorkUnit = MDASessionContext.instance().createWorkUnit( bo.getRealmID(), null );
                    removeContext.mWorkUnitCreated = true;
                }
            }
        }

        // The BO is reloaded by class and ID inside the chosen work unit. Changes then go through
        // that unit and not through the selected instance, which may belong to a different unit.
        removeContext.mObjectToClean =
                ( BusinessObject ) removeContext.mWorkUnit.getObjectByID( bo.getClass(), bo.getIDValue() );

        return removeContext;
    }

    /**
     * Will persist the workunit and close it if it was created for this action
     * 
     * @param pContextSet
     */
    protected void performAfterRemove( RemoveContext pContextSet )
    {
        // Persist and close happen only for a work unit this action created. Shared units are left
        // for their owner to save.
        if ( pContextSet.isNewWorkUnit() )
        {
            try
            {
                pContextSet.getWorkUnit().persist();
            }
            finally
            {
                // Close in finally so a created work unit is released even when persist throws.
                pContextSet.getWorkUnit().close();
            }
        }
    }

    public Object executeAction( ActionSelection pActionSelection )
    {
        try
        {
            // Very much like the AbstractPojoRemoveAction but it will remove the detected unreachable BOEntities
            RemoveContext context = getActionContext( pActionSelection );
            BusinessObject bo = context.getObjectToClean();
            // Will cleanup unreachable BOEntities
            bo.removeUnreachableBOEntities();
            performAfterRemove( context );
        }
        catch ( Exception e )
        {
            // Any failure, including in persist, is reported to the user under the action label
            // instead of propagating.
            EditorUtility.handleException( getSite().getShell(),
                                           Messages.getString( "RemoveNotReachableBOEntities_Label", RWT.getLocale() ),
                                           e );
        }

        // There is never a result value.
        return null;
    }

    /**
     * Will keep the value resolved by {@link RemoveNotReachableBOEntities#getActionContext(ActionSelection)}
     */
    protected class RemoveContext
    {
        /**
         * Represents the business object to clean
         */
        private BusinessObject mObjectToClean;
        /**
         * The work unit we're going to use to clean this object, can be a new one, or
         * shared with an existing editor
         */
        private IWorkUnit mWorkUnit;
        /**
         * The editor currently editing this object, can be <code>null</code>.
         */
        private AbstractDomainEditor mEditor;
        /**
         * <code>true</code> if a work unit was created to perform the action
         */
        private boolean mWorkUnitCreated = false;

        /**
         * @return the object to clean
         */
        public BusinessObject getObjectToClean()
        {
            return this.mObjectToClean;
        }

        /**
         * @return the workUnit
         */
        public IWorkUnit getWorkUnit()
        {
            return this.mWorkUnit;
        }

        /**
         * @return the editor
         */
        public AbstractDomainEditor getEditor()
        {
            return this.mEditor;
        }

        /**
         * @return the workUnitCreated
         */
        public boolean isNewWorkUnit()
        {
            return this.mWorkUnitCreated;
        }
    }
}
