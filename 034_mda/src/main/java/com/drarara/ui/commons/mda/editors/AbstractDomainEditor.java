/*
 * Base editor for one domain subject edited within a work unit taken from a
 * DomainSubjectEditorInput. init checks the input, then moves two listeners from any previous work
 * unit to the new one. One listener mirrors the work unit's dirty flag into the editor. The other
 * closes the editor when the subject with the tracked ID is removed from the object manager.
 * Saving persists the whole work unit after a write-access check. dispose closes the work unit and
 * detaches it from the input.
 */
package com.drarara.ui.commons.mda.editors;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ChangeAdapter;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.persistence.DirtyStatusChangeEvent;
import com.drarara.commons.mda.persistence.IDirtyStatusChangeListener;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.editors.AbstractDatabindingFormEditor;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;

import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDomainEditor extends AbstractDatabindingFormEditor
        implements IPreferredPerspectivePart, IRefreshable {

    private Logger mLogger = LoggerFactory.getLogger(this.getClass());
    /**
     * Changed only through internalSetDirty, from init or from the work unit's dirty events;
     * saving does not reset it directly.
     */
    private boolean  mDirty;

    /**
     * Forwards each dirty-status change of the current work unit into this editor's flag and fires
     * PROP_DIRTY.
     */
    protected IDirtyStatusChangeListener mDirtyListener = new IDirtyStatusChangeListener() {
        public void dirtyStatusChange(DirtyStatusChangeEvent pEvt) {
            internalSetDirty(pEvt.getNewValue());
        }
    };

    /**
     * Compares removed objects by ID value rather than by instance, so a removal of the edited
     * subject is recognised even when the object manager reports a different ObjInst.
     */
    class TrackObjectRemovalListener extends ChangeAdapter {
        private IDValue mIDValue;

        public void objectRemoved(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pIdValue) {
            // A null tracked ID, the state before init and after unregistering, makes every
            // removal event a no-op.
            if (mIDValue!=null && pObjInst != null && pIdValue != null && mIDValue.equals(pIdValue)) {
                mLogger.info("Closing editor representing a deleted " + pObjInst.getObjectClass());
                // Close the current editor
                try {
                    // Closes without asking to save, since the subject no longer exists; a runtime
                    // failure while closing is logged rather than thrown into the object manager's
                    // notification.
                    getSite().getPage().closeEditor(AbstractDomainEditor.this, false);
                } catch (RuntimeException ex) {
                    mLogger.error("Error while closing editor representing a deleted " + pObjInst.getObjectClass(), ex);
                }
            }
        }

        public void setTrackedObject(IDValue pIDValue) {
            mIDValue = pIDValue;
        }
    }

    protected TrackObjectRemovalListener mTrackObjectRemovalListener = new TrackObjectRemovalListener();

    /**
     * Steps must stay in order: detach from the old work unit, let super.init install the new
     * input, then attach listeners, because getEditorSubjectIDValue reads the input set by
     * super.init.
     */
    @Override
    public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
        DomainSubjectEditorInput lInput = null;
        try {
            // A null input passes the cast and then fails with a NullPointerException at the check
            // below.
            lInput = (DomainSubjectEditorInput) pInput;

            if (lInput.getWorkUnit() == null || lInput.getEditorSubject() == null) {
                throw new IllegalArgumentException("Invalid IEditorInput");
            }
        } catch (ClassCastException cce) {
            // Any input of another type is rejected by wrapping the ClassCastException in an
            // unchecked exception instead of a PartInitException.
            throw new RuntimeException("Editor must use a DomainSubjectEditorInput or we're screwed...", cce);
        }

        // First, Remove listeners against old input.
        if (this.getEditorInput() != null) {
            // Reached only when init runs again on an editor that already has an input;
            // getWorkUnit still reads the old input here.
            WorkUnit lOldWU = getWorkUnit();
            lOldWU.removeDirtyStatusChangeListener(mDirtyListener);
            lOldWU.getObjMgr().unregisterChangeListener(mTrackObjectRemovalListener);
            mTrackObjectRemovalListener.setTrackedObject(null);	
        }

        // Init against the new input
        super.init(pSite, pInput);
        // Starts from the new work unit's current dirty state, since the listener only reports
        // later changes.
        internalSetDirty(lInput.getWorkUnit().isDirty());

        // Now register listeners on new input.
        lInput.getWorkUnit().addDirtyStatusChangeListener(mDirtyListener);
        lInput.getWorkUnit().getObjMgr().registerChangeListener(mTrackObjectRemovalListener);
        // The ID is captured once, so only removal of the subject with this ID closes the editor.
        mTrackObjectRemovalListener.setTrackedObject(getEditorSubjectIDValue());
    }

    private void internalSetDirty(boolean pDirty) {
        this.mDirty = pDirty;
        // Fires PROP_DIRTY even when the value did not change.
        firePropertyChange(PROP_DIRTY);
    }



    /**
     * 
     * @return the work unit at the base of this editor 
     */
    public WorkUnit getWorkUnit() {
        // After dispose this returns null, because dispose detaches the work unit from the input.
        return ((DomainSubjectEditorInput) getEditorInput()).getWorkUnit();
    }

    /**
     * Editor element to display.
     * @param pElementToDisplay
     */
    public abstract void showDomainSubjectElement(EditorDisplayElement pElementToDisplay);

    public abstract Object getSelectedObject();

    @Override
    public void dispose() {
        // super.dispose runs first; afterwards the work unit is closed and cleared from the input.
        super.dispose();
        // Close the work unit and detach it from the input.
        DomainSubjectEditorInput lInput = (DomainSubjectEditorInput)getEditorInput();
        // The listeners added in init are not removed here before the work unit is closed.
        lInput.getWorkUnit().close();
        lInput.setWorkUnit(null);
    }

    public IDomainSubject getEditorSubject() {
        return ((DomainSubjectEditorInput) getEditorInput()).getEditorSubject();
    }

    public IDValue getEditorSubjectIDValue() {
        return ((DomainSubjectEditorInput) getEditorInput()).getSubjectIDValue();
    }

    public IMDASecurityProvider.MDAAccessType getEditorAccessType() {
        // Access is decided per subject class, not per subject instance.
        return MDAUIContext.instance().getMDASecurityProvider().getAccessType(getEditorSubjectClass());
    }

    /**
     * Shortcut to
     * {@link #getEditorSubject()}.getClass()
     */
    protected Class<? extends IDomainSubject> getEditorSubjectClass() {
        return getEditorSubject().getClass();
    }

    @Override
    public boolean isDirty() {
        return mDirty;
    }

    @Override
    public void doSaveAs() {
        // Only a warning is shown; isSaveAsAllowed returns false, so this is not normally offered.
        MessageDialog.openWarning(getSite().getShell(), "Not Supported","This action is not supported");
    }

    @Override
    public void doSave(IProgressMonitor pMonitor) {
        // Throws IllegalStateException with a localized message unless access is READ_WRITE,
        // before anything is persisted.
        Preconditions.checkState(getEditorAccessType() == IMDASecurityProvider.MDAAccessType.READ_WRITE, Messages.getString("AbstractDomainEditor_MissingWritePrivileges", RWT.getLocale()));

        try {
            // Persists the whole work unit, not just this editor's subject.
            getWorkUnit().persist();

        } catch (Exception e) {
            // Failures are shown to the user through EditorUtility instead of propagating; the
            // dirty flag stays unchanged unless the work unit reports otherwise.
            EditorUtility.handleException(getSite().getShell(), getPartName(), e);
        }
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }

    /**
     * Declared final and empty, so subclasses cannot react to value or set change events through
     * these callbacks.
     */
    @Override
    public final void handleValueChange(ValueChangeEvent pEvent) {
            }

    @Override
    public final void handleSetChange(SetChangeEvent pEvent) {

    }

    @Override
    public String getPreferredPerspectiveID() {
        // The preferred perspective is chosen by the subject's class.
        return MDAUIContext.instance().getPreferredPerspectiveID(getEditorSubjectClass());
    }

}
