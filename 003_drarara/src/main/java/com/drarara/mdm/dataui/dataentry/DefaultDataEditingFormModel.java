/*
 * Form model that saves the edited row through the data-entry task service for one activity task,
 * and that locks or unlocks fields according to whether the current row allows writing them. Both
 * setFormObject and add recheck authorization: setting a new row rechecks every known field, and
 * adding a field checks just that field. The set authorizationLockedFields records which fields
 * this class made read-only, so a field can be made writable again when a later row allows it,
 * while fields that are read-only for other reasons stay read-only.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.ObservablePropertyAccessStrategy;
import com.drarara.mdm.dataui.binding.form.FieldMetadata;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.databinding.observable.value.IObservableValue;

final class DefaultDataEditingFormModel extends AbstractDataEditingFormModel {

    /**
     * Performs the actual save in doPersist.
     */
    private final IDataEntryTaskService dataEntryTaskService;
    private final UUID activityTaskUUID;
    /**
     * Holds the names of fields that are read-only only because an earlier row did not allow
     * writing them.
     */
    private final Set<String> authorizationLockedFields = new HashSet<String>();

    public DefaultDataEditingFormModel(ObservablePropertyAccessStrategy propertyAccessStrategy,
            IDataEntryTaskService dataEntryTaskService,
            UUID activityTaskUUID) {
        super(propertyAccessStrategy);
        this.dataEntryTaskService = Assert.assertArgumentNotNull(dataEntryTaskService);
        this.activityTaskUUID = Assert.assertArgumentNotNull(activityTaskUUID);
    }

    @Override
    protected void doPersist() {
        // The form object must be an IDataEntryDataRow at this point, otherwise the cast throws
        // ClassCastException.
        dataEntryTaskService.persistDataEntryRow(activityTaskUUID,
                (IDataEntryDataRow) getFormObject());
    }

    @Override
    public void setFormObject(Object formObject) {
        // The base form object is set first so updateFieldForAuthorization reads the new row.
        super.setFormObject(formObject);
        // Update all fields
        for (String fieldName : getFieldNames()) {
            updateFieldForAuthorization(fieldName);
        }
    }

    @Override
    public IObservableValue add(String propertyName, IObservableValue observableValue,
            FieldMetadata fieldMetadata) {
        IObservableValue value = super.add(propertyName, observableValue, fieldMetadata);
        // Checked after super.add so that the field's metadata is already registered when it is
        // looked up.
        updateFieldForAuthorization(propertyName);
        return value;
    }


    // Makes a writable field read-only when the row does not allow writing it, and writable again
    // when a later row allows it
    private void updateFieldForAuthorization(String fieldName) {
        // If the form object is not an IEntityDataRow, for example when it is null, nothing
        // changes and any earlier locks stay in place.
        if (getFormObject() instanceof IEntityDataRow) {
            FieldMetadata fieldMetadata = getFieldMetadata(fieldName);

            // Only fields that are writable, or were locked here by an earlier row, are changed;
            // fields read-only for other reasons never become writable.
            if (!fieldMetadata.isReadOnly() || authorizationLockedFields.contains(fieldName)) {
                // Any answer other than Boolean.TRUE, including null, locks the field; for
                // example, a writable field that gets FALSE from row A is locked and recorded, and
                // if row B then returns TRUE it becomes writable again and is removed from the
                // set.
                boolean locked =
                        Boolean.TRUE != ((IEntityDataRow) getFormObject()).isWriteAllowed(fieldName);
                fieldMetadata.setReadOnly(locked);
                if (locked) {
                    authorizationLockedFields.add(fieldName);
                } else {
                    authorizationLockedFields.remove(fieldName);
                }
            }
        }
    }

}
