/*
 * A data row bound to its query view and to the "actual" view of a concrete entity. Its identity
 * is an EntityRowID built lazily from raw binding-expression values. Binding values must be filled
 * first, and initActualEntity or setActualView must run before getRowID, getEntity, equals,
 * hashCode or toString. All these paths read the actual view, and the id also reads the binding
 * values. Permission queries delegate to the shared DataRowPriv.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.mdm.runtime.model.dataaccess.BindValue;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementation of a Entity Data Row.
 * <p>
 * This type of data row is bound to a view and an entity.
 *
 */
public class EntityDataRow extends DataRow implements IEntityDataRow {

    /**
     * Maps SQL binding expression text to the raw database value. A key mapped to null still
     * counts as present.
     */
    protected Map<String, Object> mBindingExpressionsValues = new HashMap<String, Object>();

    private String                mDisplayName;
    private EntityRowID           mRowID;
    private DataRowPriv           mDataRowPriv              = new DataRowPriv();
    /**
     * Null until initActualEntity or setActualView runs; getEntity throws a NullPointerException
     * before then.
     */
    private IView                 mActualView;

    public EntityDataRow(final IView pView) {
        super(pView);
    }

    @Override
    public IView getActualView() {
        return mActualView;
    }

    /**
     * Tells an absent expression (throws IllegalArgumentException) apart from one present with a
     * null value (returns null).
     */
    public Object getBindingExpressionValue(final String pSQLExpression) {
        if (mBindingExpressionsValues.containsKey(pSQLExpression)) {
            return mBindingExpressionsValues.get(pSQLExpression);
        } else {
            throw new IllegalArgumentException(MessageFormat.format( //
                    "This binding expression \"{0}\" is not present in this row", pSQLExpression));
        }
    }

    /**
     * Sets The value of an SQL binding expression.
     *
     * @param pBindingExpr The binding expression
     * @param pValue the value
     */
    public void setBindingExpressionsValue(final String pBindingExpr, final Object pValue) {
        // The row id is cached. Changing a value after getRowID has no effect on it until
        // resetRowID is called.
        this.mBindingExpressionsValues.put(pBindingExpr, pValue);
    }

    /**
     * Initializes the actual view from the entity with the given name.
     *
     * @param pDataAccessModel Model providing the entity and its view.
     * @param pEntityName Name of the actual entity.
     */
    public void initActualEntity(final IDataAccessModel pDataAccessModel, final String pEntityName) {

        // The entity is looked up by name. The actual view is that entity's view of the same view
        // type as this row's own view.
        final IEntity actualEntity = pDataAccessModel.getModel().getEntity(pEntityName);
        setActualView(pDataAccessModel.getView(actualEntity, getView().getViewType()));
    }

    protected void setActualView(final IView pActualView) {
        this.mActualView = pActualView;
    }

    @Override
    public IEntity getEntity() {
        return this.mActualView.getEntity();
    }

    @Override
    public String getDisplayName() {
        // The order is: explicit display name, then row id text, then entity name. getRowID builds
        // the id on demand, so it may throw if binding values are missing.
        if (this.mDisplayName != null) {
            return this.mDisplayName;
        } else if (getRowID() != null) {
            return getRowID().toString();
        } else {
            return getEntity().getName();
        }
    }

    protected void setDisplayName(final String pDisplayName) {
        this.mDisplayName = pDisplayName;
    }

    @Override
    public boolean equals(final Object pObj) {
        if (this == pObj) {
            return true;
        } else if (pObj instanceof IEntityDataRow) {
            // Rows are equal when their row ids are equal. A row also counts as equal to a bare
            // EntityRowID with the same value.
            return getRowID().equals(((IEntityDataRow) pObj).getRowID());
        } else if (pObj instanceof EntityRowID) {
            return getRowID().equals(pObj);
        } else {
            return false;
        }
    }

    @Override
    public EntityRowID getRowID() {
        // Built once on first use and reused until resetRowID.
        if (this.mRowID == null) {
            this.mRowID = createRowID();
        }
        return this.mRowID;
    }

    protected EntityRowID createRowID() {

        // The bind values come from this row's own view, but the id is attached to the actual
        // view. Every bind expression must be present in the map. Each value is converted from
        // database to logical form, keyed by view attribute name.
        final List<BindValue> bindValues = getView().getObjectByIDBinding().getBindValues();
        final Map<String, Object> idValues = new HashMap<String, Object>();
        for (final BindValue bindValue : bindValues) {
            idValues.put(bindValue.getViewAttribute().getName(),
                    DataConversionUtil.dbToLogical(getBindingExpressionValue(bindValue.getExpression()), bindValue.getViewAttribute().getDataTypeInfo(),
                            null));
        }
        return new EntityRowID(getActualView(), idValues);
    }

    /**
     * Resets the RowID forcing it to be recreated at the next call.
     */
    protected void resetRowID() {
        this.mRowID = null;
    }

    @Override
    public int hashCode() {
        // Hashes the row id so that it matches equals.
        return getRowID().hashCode();
    }

    public DataRowPriv getDataRowPriv() {
        return this.mDataRowPriv;
    }

    public void setDataRowPriv(final DataRowPriv pDataRowPriv) {
        this.mDataRowPriv = pDataRowPriv;
    }

    @Override
    public Boolean isExportAllowed() {
        return this.mDataRowPriv.isExportAllowed();
    }

    @Override
    public Boolean isReadAllowed(final String pSelectExpr) {
        return this.mDataRowPriv.isReadAllowed(pSelectExpr);
    }

    @Override
    public Boolean isWriteAllowed(final String pSelectExpr) {
        return this.mDataRowPriv.isWriteAllowed(pSelectExpr);
    }

    public Boolean isCreateAllowed() {
        return this.mDataRowPriv.isCreateAllowed();
    }

    /**
     * Checkout permission is answered from the create flag.
     */
    @Override
    public Boolean isCheckoutAllowed() {
        return this.mDataRowPriv.isCreateAllowed();
    }

    @Override
    public String toString() {
        // Appends the id as, for example, ", RowID={ID=42}", in the order given by
        // getIDAttributeNames.
        final StringBuilder builder = new StringBuilder(super.toString());
        final EntityRowID id = getRowID();
        builder.append(", RowID={");
        final Iterator<String> i = id.getIDAttributeNames().iterator();
        while (i.hasNext()) {
            final String name = i.next();
            builder.append(name).append("=").append(id.getIDAttributeValue(name));
            if (i.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("}");
        return builder.toString();
    }
}
