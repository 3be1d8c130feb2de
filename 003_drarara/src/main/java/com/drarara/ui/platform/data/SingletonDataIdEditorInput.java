/*
 * Editor input that identifies one editor per editor id and data access context. Equality extends
 * the superclass's identity with the data access context read from a DataUIContext at
 * construction, and hashCode follows the same fields.
 */
package com.drarara.ui.platform.data;

import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.editors.SingletonIdEditorInput;

/**
 * Definition of a {@link DataUIContext} specific editor
 *
 */
public class SingletonDataIdEditorInput extends SingletonIdEditorInput {

    private final IDataAccessContext mDataAccessContext;

    private final DataUIContext mDataUIContext;

    /**
     * pDataUIContext must not be null. Its data access context is read once here, so this input's
     * identity never changes afterwards.
     */
    protected SingletonDataIdEditorInput(DataUIContext pDataUIContext, String pEditorId) {
        super(pEditorId);

        mDataAccessContext = pDataUIContext.getDataAccessContext();
        mDataUIContext = pDataUIContext;
    }

    public DataUIContext getDataUIContext() {
        return mDataUIContext;
    }

    public IDataAccessContext getDataAccessContext() {
        return mDataAccessContext;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null context hashes as 0; hashing the same field that equals compares keeps equal
        // inputs in the same hash bucket.
        result = prime * result + (mDataAccessContext == null ? 0 : mDataAccessContext.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals this input.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SingletonDataIdEditorInput other = (SingletonDataIdEditorInput) obj;
        // Only the data access context is compared, not the DataUIContext, so two different UI
        // contexts with equal data access contexts give equal inputs.
        if (mDataAccessContext == null) {
            if (other.mDataAccessContext != null) {
                return false;
            }
        } else if (!mDataAccessContext.equals(other.mDataAccessContext)) {
            return false;
        }
        return true;
    }

}
