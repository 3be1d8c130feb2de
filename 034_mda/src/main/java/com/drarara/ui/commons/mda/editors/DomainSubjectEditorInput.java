/*
 * Editor input pairing a domain subject with the work unit it is edited in, and capturing the
 * subject's ID value. Equality and hashCode use only that ID, so two inputs for the same subject
 * ID compare equal whatever their work units. The workbench relies on input equality when matching
 * an editor that is already open. getAdapter exposes the work unit and the subject.
 */
package com.drarara.ui.commons.mda.editors;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.util.lang.ObjectUtils;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * @param <T> the class of the edited subject
 */
public class DomainSubjectEditorInput<T extends IDomainSubject> implements IEditorInput {

    /**
     * Set to true in the field and again in the constructor, and never changed elsewhere, so
     * exists always reports true.
     */
    private boolean       mPersisted = true;
    private WorkUnit      mWorkUnit;
    private IDomainSubject mEditorSubject;
    private IDValue mSubjectIDValue;

    public DomainSubjectEditorInput(final IDomainSubject pEditorSubject, final WorkUnit pWorkUnit) {
        super();
        this.mPersisted = true;
        this.mWorkUnit = pWorkUnit;
        // The ID value is captured from the subject here. Equality and hashCode depend on it, and
        // a subject whose ID is null gets a hashCode of 0.
        setEditorSubject(pEditorSubject);
    }

    /**
     * Unchecked cast: a T that does not match the stored subject fails only where the caller uses
     * the result.
     */
    @SuppressWarnings("unchecked")
    public T getEditorSubject() {
        return (T) this.mEditorSubject;
    }

    public WorkUnit getWorkUnit() {
        return this.mWorkUnit;
    }

    @Override
    public boolean exists() {
        return this.mPersisted;
    }

    @Override
    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    @Override
    public String getName() {
        return this.mEditorSubject.getDisplayName();
    }

    @Override
    public IPersistableElement getPersistable() {
        // Returning null means the workbench cannot save this input between sessions.
        return null;
    }

    @Override
    public String getToolTipText() {
        return this.mEditorSubject.getDisplayName();
    }

    @Override
    public Object getAdapter(final Class pAdapter) {
        // Both the interface and the concrete work unit type resolve to the same work unit; any
        // other adapter type yields null.
        if (IWorkUnit.class.equals(pAdapter)
                || WorkUnit.class.equals(pAdapter)) {
            return getWorkUnit();
        } else if (IDomainSubject.class.equals(pAdapter)) {
            return getEditorSubject();
        }
        return null;
    }

    @Override
    public boolean equals(final Object pObj) {
        if (!(pObj instanceof DomainSubjectEditorInput)) {
            return false;
        }
        final DomainSubjectEditorInput lInput = (DomainSubjectEditorInput) pObj;
        // The work unit and the subject instance are ignored; only the captured ID values are
        // compared.
        return ObjectUtils.nullSafeEquals(lInput.mSubjectIDValue, this.mSubjectIDValue);
    }

    @Override
    public int hashCode() {
        return this.mSubjectIDValue == null ? 0 : this.mSubjectIDValue.hashCode();
    }

    /**
     * Package-private; AbstractDomainEditor.dispose sets it to null after closing the work unit.
     */
    void setWorkUnit(final WorkUnit pWorkUnit) {
        this.mWorkUnit = pWorkUnit;
    }

    void setEditorSubject(final IDomainSubject pEditorSubject) {
        this.mEditorSubject = pEditorSubject;
        // Requires a non-null subject; its ID is read once here, so a later change to the
        // subject's ID does not affect equality or hashCode.
        this.mSubjectIDValue = pEditorSubject.getIDValue();
    }

    public IDValue getSubjectIDValue() {
        return mSubjectIDValue;
    }
}
