/*
 * Data input of the data entry dialog that exposes the presentation model through getAdapter. It
 * returns the current entity row or the paginated data provider, read from the model on every
 * call. Refreshing and opening items do nothing here.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;

import java.util.List;

/**
 * Read only data input for data entry dialogs <br>
 * Refresh does nothing in this context.
 */
class DEDialogDataInput implements IUIDataInput {

    private DataEntryDialogPM mPresMod;

    DEDialogDataInput(DataEntryDialogPM pPresModel) {
        this.mPresMod = pPresModel;
    }

    @Override
    public void refresh(List<String> pSelectExprs) {
        // do nothing
    }

    @Override
    public Object getItemToOpen(Object pRow) {
        return null;
    }

    /**
     * Matching uses exact class equality, so asking for a subtype or supertype of the two
     * supported types returns null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAdapter(Class<T> pInput) {
        if (IEntityDataRow.class.equals(pInput)) {
            return (T) mPresMod.currentRow();
        } else if (IPaginatedDataProvider.class.equals(pInput)) {
            return (T) mPresMod.getPaginatedDataProvider();
        } else {
            return null;
        }
    }
}
