/*
 * Keeps one editable row of a view for data entry, on top of the entity row. For each expression
 * changed on a row that is not new, it records the value the expression had before its first
 * change. Dirty checks, original values and revert compare against that record. setValue,
 * setReference and the recompute methods all write through setSemQLExpressionValue, which updates
 * the record, stores the value, notifies property listeners and resets the row ID when a
 * primary-key value changes. markAsSynced clears the record once the row matches what was stored.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.data.impl.DataRowImplUtil;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.BindValue;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryInternalUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

public class DataEntryDataRow extends EntityDataRow implements IDataEntryDataRow {

	/**
	 * Maps each expression changed on a non-new row to the value it held before its first change,
	 * or to NOT_LOADED if it was not in the row; the entry is dropped once the value returns to
	 * that original.
	 */
	private Map<String, Object> mLastDBValuesForChangedExpr = new HashMap<>();

	/**
	 * Marker for an expression that was absent from the row when first set; it is compared by
	 * identity, so it stays distinct from every real value, null included.
	 */
	private static final Object NOT_LOADED = new Object() {
		@Override
		public String toString() {
			return "NOT_LOADED";
		}
	};

	private boolean mNew;
	private PropertyChangeSupport propChangeSupport = new PropertyChangeSupport(this);

	private IDataAccessModelSecurityProvider mSecuProvider;

	/**
	 * Names of the view's table primary-key attributes, filled once in the constructor;
	 * createRowID reads them, and a change to any of them resets the row ID.
	 */
	private List<String> mPKAttrsSelectExpr;
	/**
	 * Set only by markPseudoNew and cleared by markAsSynced; in this class it is read only by
	 * isPseudoNew and has no effect on isNew.
	 */
	private boolean mPseudoNew;

	/**
	 * Copies the value maps and the change record into new maps, so later puts on the copy leave
	 * the source's maps alone; the values themselves are shared, and the copy starts with no
	 * property listeners.
	 */
	public DataEntryDataRow(DataEntryDataRow pDataRow) {
		this(pDataRow.getView(), pDataRow.mSecuProvider);
		mSelectExpressionsValues = new HashMap<>(pDataRow.mSelectExpressionsValues);
		mBindingExpressionsValues = new HashMap<>(pDataRow.mBindingExpressionsValues);
		mLastDBValuesForChangedExpr = new HashMap<>(pDataRow.mLastDBValuesForChangedExpr);

		mNew = pDataRow.mNew;
		mPseudoNew = pDataRow.mPseudoNew;
		this.setActualView(pDataRow.getActualView());
	}

	public DataEntryDataRow(IView pView, IDataAccessModelSecurityProvider pSecurityProvider) {
		super(pView);
		this.mSecuProvider = pSecurityProvider;
		// Caches the key attribute names so setSemQLExpressionValue can spot a key change with a
		// simple list lookup.
		List<IViewExprAttribute<?>> pkAttrs = DataAccessModelConstants.getTablePKAttributes(getView());
		mPKAttrsSelectExpr = new ArrayList<>();
		for (IViewExprAttribute<?> iViewExprAttribute : pkAttrs) {
			mPKAttrsSelectExpr.add(iViewExprAttribute.getName());
		}
	}

	@Override
	public boolean isNew() {
		return mNew;
	}

	@Override
	public boolean isDirty() {
		// A row is dirty if any loaded expression is dirty; the loop stops at the first one found.
		for (String expr : this.getSelectExpressions()) {
			if (isDirty(expr)) {
				return true;
			}
		}
		return false;
	}

	void setNew(boolean pNew) {
		mNew = pNew;
	}

	/**
	 * Replaces both value maps in place with the other row's contents, but leaves the new flag and
	 * the change record untouched and fires no property events, so dirty checks still compare
	 * against this row's own originals.
	 */
	public void copyDataFrom(DataEntryDataRow pDataRow) {
		mBindingExpressionsValues.clear();
		mBindingExpressionsValues.putAll(pDataRow.mBindingExpressionsValues);
		mSelectExpressionsValues.clear();
		mSelectExpressionsValues.putAll(pDataRow.mSelectExpressionsValues);
	}

	@Override
	public Object getBindingExpressionValue(String pSQLExpression) {

		// If the sql expression maps to an attribute expression that exists in
		// this row, use the row's value converted to its DB form

		for (IViewAttribute<? extends IAttribute> attribute : this.getView().getAttributes()) {
			if (attribute instanceof IViewExprAttribute<?>) {
				String attrSqlExpression = ((IViewExprAttribute<?>) attribute).getExpression();
				// Only expression attributes carry an SQL expression; the first match whose name
				// is loaded in this row supplies the value, otherwise the inherited lookup
				// answers.
				if (attrSqlExpression != null && pSQLExpression.equals(attrSqlExpression)) {
					String semQLExpr = attribute.getName();
					if (contains(semQLExpr)) {
						Object logicalValue = getValue(semQLExpr);
						// A UUID stays as is: the statement that binds it gives it its database's form.
						return logicalValue instanceof UUID ? logicalValue : DataConversionUtil.logicalToDB(logicalValue);
					}
				}
			}
		}
		return super.getBindingExpressionValue(pSQLExpression);
	}

	public void setValue(IViewAttribute<?> pViewAttribute, Object pObject) throws DataAccessPermissionDeniedException {
		this.setValue(pViewAttribute.getName(), pObject);
	}

	/**
	 * Each atomic part must be loaded, since getValue throws for a missing expression; nothing
	 * happens when the complex attribute itself is not loaded.
	 */
	private void recomputeComplexDN(IComplexViewAttribute pComplexViewAttribute) {
		if (!this.contains(pComplexViewAttribute.getName())) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		ListUtil.appendJoin(	builder,
								pComplexViewAttribute.getComplexAtomicViewAttributes(),
								pComplexViewAttribute.getDNSeparator(),
								new Function<IComplexAtomicViewAttribute, String>() {
									@Override
									public String apply(IComplexAtomicViewAttribute pElement) {
										Object value = getValue(pElement.getName());
										if (value == null) {
											return "<null>";
										}
										return String.valueOf(value);
									}
								});
		// Null parts are first written as <null> and then removed together with one neighbouring
		// separator; with separator '-' and parts A, null, C, "A-<null>-C" loses "<null>-" and
		// becomes "A-C".
		String result = builder.toString()
				.replace("<null>" + pComplexViewAttribute.getDNSeparator(), "")
				.replace(pComplexViewAttribute.getDNSeparator() + "<null>", "");
		this.setSemQLExpressionValue(pComplexViewAttribute.getName(), result);
	}

	@Override
	public boolean setSemQLExpressionValue(String pExpr, Object pValue) {
		// New rows keep no change record, because their original values are all null.
		if (!isNew()) {
			if (!mLastDBValuesForChangedExpr.containsKey(pExpr)) {
				// First change of an expression: save its prior value, or NOT_LOADED if it was not
				// in the row yet.
				if (!mSelectExpressionsValues.containsKey(pExpr)) {
					mLastDBValuesForChangedExpr.put(pExpr, NOT_LOADED);
				} else {
					Object oldValue = mSelectExpressionsValues.get(pExpr);
					// Writing the same value again records nothing, so the expression stays clean.
					if (!InternalDataRowValuesUtil.valueEqual(oldValue, pValue)) {
						mLastDBValuesForChangedExpr.put(pExpr, mSelectExpressionsValues.get(pExpr));
					}
				}
			} else {
				// We already have the start db value; if the new value is
				// equal to it, remove the expression from the changed ones
				Object dbValue = mLastDBValuesForChangedExpr.get(pExpr);
				if (InternalDataRowValuesUtil.valueEqual(dbValue, pValue)) {
					mLastDBValuesForChangedExpr.remove(pExpr);
				}
			}

		}

		// Read before the write so listeners receive the previous value; PropertyChangeSupport
		// fires nothing when old and new are equal and non-null.
		Object oldValue = mSelectExpressionsValues.get(pExpr);
		boolean changed = super.setSemQLExpressionValue(pExpr, pValue);
		propChangeSupport.firePropertyChange(pExpr, oldValue, pValue);

		// The row ID is built from the key values, so a real change to one of them makes the
		// cached ID stale.
		if (mPKAttrsSelectExpr.contains(pExpr)) {
			if (changed) {
				this.resetRowID();
			}
		}

		return changed;
	}

	/**
	 * Unloaded expressions, names the view does not know, and attributes not writable in the row's
	 * current new/existing state are never dirty; otherwise the current value is compared with
	 * internalOriginalValue, which is null on a new row.
	 */
	@Override
	public boolean isDirty(String pSelectExpression) {
		if (!mSelectExpressionsValues.containsKey(pSelectExpression)) {
			return false;
		}
		IViewAttribute<? extends IAttribute> attr = null;
		try {
			attr = getView().getAttribute(pSelectExpression);
		} catch (NoSuchAttributeException ex) {
			return false;
		}
		if (attr.isWritable(isNew())) {
			Object originalValue = internalOriginalValue(pSelectExpression);
			Object currentValue = mSelectExpressionsValues.get(pSelectExpression);

			return !InternalDataRowValuesUtil.valueEqual(originalValue, currentValue);
		} else {
			return false;
		}
	}

	@Override
	public Set<String> getDirtyExpressions() {
		Set<String> dirtyExprs = new HashSet<>();
		for (String expr : this.getSelectExpressions()) {
			if (this.isDirty(expr)) {
				dirtyExprs.add(expr);
			}
		}
		return dirtyExprs;
	}

	/**
	 * Callers never see the NOT_LOADED marker; an expression that was absent before its first
	 * change reports null.
	 */
	@Override
	public Object getOriginalValue(String pSelectExpression) {
		Object internalOriginalValue = internalOriginalValue(pSelectExpression);
		if (internalOriginalValue == NOT_LOADED) {
			return null;
		} else {
			return internalOriginalValue;
		}
	}

	/**
	 * A new row has no original values; on an existing row, an expression without a record is
	 * unchanged, so its current value is its original, and getValue throws if it is not loaded
	 * either.
	 */
	private Object internalOriginalValue(String pSelectExpression) {
		if (isNew()) {
			return null;
		} else {
			if (this.mLastDBValuesForChangedExpr.containsKey(pSelectExpression)) {
				return mLastDBValuesForChangedExpr.get(pSelectExpression);
			} else {
				return getValue(pSelectExpression);
			}
		}
	}

	/**
	 * Applies the key values that DataRowImplUtil derives from the referenced row (passing nulls
	 * when pToDataRow is null). It then stores the referenced row's display name in the foreign
	 * display-name attribute, or null to clear it. Every write goes through
	 * setSemQLExpressionValue, so each change is recorded and listeners are notified.
	 */
	@Override
	public void setReference(IManyToOneNode pManyToOneNode, IEntityDataRow pToDataRow) {

		Map<String, Object> toChange = DataRowImplUtil.setReferenceUtil(getView(), pManyToOneNode,
				pToDataRow == null ? null : pToDataRow.getEntity(),
				pToDataRow == null ? null : pToDataRow.getView(),
				pToDataRow == null ? null : pToDataRow.valueMap());
		for (Entry<String, Object> entry : toChange.entrySet()) {
			this.setSemQLExpressionValue(entry.getKey(), entry.getValue());
		}

		IViewAttribute<?> fdnAttribute = getView().getAttribute(DataAccessModelConstants.getToFDNAttributeName(pManyToOneNode));

		if (pToDataRow == null) {
			this.setSemQLExpressionValue(fdnAttribute.getName(), null);
		} else {
			this.setSemQLExpressionValue(fdnAttribute.getName(), pToDataRow.getDisplayName());
		}

	}

	public IDataAccessModelSecurityProvider getSecuProvider() {
		return mSecuProvider;
	}

	public void markAsNew() {
		setNew(true);
	}

	/**
	 * Call once the row's values match the store: the row stops being new or pseudo-new, and its
	 * current values become the originals, so isDirty returns false afterwards.
	 */
	public void markAsSynced() {
		setNew(false);
		mPseudoNew = false;
		mLastDBValuesForChangedExpr.clear();
	}

	@Override
	public Object getValue(String pExpr) {
		return super.getValue(pExpr);
	}

	@Override
	public String toString() {
		// Header line has the view name, the ID binding values (<NOT_DEFINED> for any missing from
		// the binding map) and a trailing * when dirty; the second line lists every loaded
		// expression with its value.
		StringBuilder bldr = new StringBuilder();
		bldr.append(getView().getViewName());

		final DataEntryDataRow instance = this;

		bldr.append("[");
		ListUtil.appendJoin(bldr,
							getView().getObjectByIDBinding().getBindValues(),
							", ",
							new Function<BindValue, String>() {
								@Override
								public String apply(BindValue pElement) {
									Object bindingExprValue = null;
									if (mBindingExpressionsValues.containsKey(pElement.getExpression())) {
										bindingExprValue = instance.getBindingExpressionValue(pElement.getExpression());
									} else {
										bindingExprValue = "<NOT_DEFINED>";
									}

									return pElement.getName() + "=" + bindingExprValue;
								}
							});
		bldr.append("]");
		if (isDirty()) {
			bldr.append("*");
		}

		bldr.append("\n");

		ListUtil.appendJoin(bldr,
							getSelectExpressions(),
							", ",
							new Function<String, String>() {
								@Override
								public String apply(String pSelectExpr) {
									return pSelectExpr + "=" + getValue(pSelectExpr);
								}
							});
		return bldr.toString();
	}

	/**
	 * Checks run in order: the name must be a view attribute, the write must be explicitly allowed
	 * (a null from isWriteAllowed counts as denied), and the attribute must be writable for a new
	 * or existing row. The attribute is returned to spare callers a second lookup.
	 */
	private IViewAttribute<? extends IAttribute> assertValidForSetValue(String pSelectExpr) throws DataAccessPermissionDeniedException {
		IViewAttribute<? extends IAttribute> viewAttribute = internalGetViewAttribute(pSelectExpr);
		if (!Boolean.TRUE.equals(isWriteAllowed(pSelectExpr))) {
			throw DataAccessPermissionDeniedException.writeAttributeDenied(viewAttribute);
		}
		if (!viewAttribute.isWritable(isNew())) {
			throw new InvalidDataAccessAPIUsageException("Attribute is not writable :" + viewAttribute);
		}
		return viewAttribute;
	}

	private IViewAttribute<? extends IAttribute> internalGetViewAttribute(String pSelectExpr) throws InvalidDataAccessAPIUsageException {
		IViewAttribute<? extends IAttribute> viewAttribute = null;
		try {
			viewAttribute = getView().getAttribute(pSelectExpr);
		} catch (NoSuchViewAttributeException e) {
			throw new InvalidDataAccessAPIUsageException("Select expression is not a attribute of current view:" + pSelectExpr);
		}
		return viewAttribute;
	}

	/**
	 * An explicit answer from the parent wins; otherwise a new row is writable and an existing row
	 * gets null, which assertValidForSetValue treats as denied.
	 */
	@Override
	public Boolean isWriteAllowed(String pSelectExpr) {
		Boolean res = super.isWriteAllowed(pSelectExpr);
		if (res != null) {
			return res;
		}
		if (isNew()) {
			return true;
		}
		return null;
	}

	/**
	 * Turns the assertion into a boolean; any runtime exception, including the permission denial,
	 * means not writable.
	 */
	@Override
	public boolean isWritable(IViewAttribute<?> pViewAttribute) {
		try {
			assertValidForSetValue(pViewAttribute.getName());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Only the permission on the node's foreign display-name attribute is consulted; its
	 * writability is not checked here.
	 */
	@Override
	public boolean isWritable(IManyToOneNode pManyToOneNode) {
		return Boolean.TRUE.equals(isWriteAllowed(pManyToOneNode.getForeignDNAttribute().getName()));
	}

	@Override
	public boolean isWritable(String pSelectExpr) {
		try {
			assertValidForSetValue(pSelectExpr);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Validates before any write: permission and writability, value type, and, for an existing
	 * row, that the expression is already loaded, so only loaded columns can be edited there.
	 */
	public void setValue(String pSelectExpr, Object pValue) {
		IViewAttribute<? extends IAttribute> viewAttribute = assertValidForSetValue(pSelectExpr);
		DataRowImplUtil.assertValueType(viewAttribute, pValue);
		if (!isNew()) {
			this.assertContainsExpr(pSelectExpr);
		}
		boolean changed = this.setSemQLExpressionValue(pSelectExpr, pValue);
		/*
		 * Recompute dn attributes automatically if needed.
		 */
		if (changed) {
			// After a real change, an atomic part of a complex attribute triggers a rebuild of the
			// complex display name, and a foreign attribute clears the stored foreign display name
			// of its many-to-one node.
			if (viewAttribute instanceof IComplexAtomicViewAttribute) {
				IComplexAtomicViewAttribute complexAtomicViewAttribute = (IComplexAtomicViewAttribute) viewAttribute;
				recomputeComplexDN(complexAtomicViewAttribute.getComplexViewAttribute());
			} else if (viewAttribute instanceof IForeignViewAttribute) {
				IForeignViewAttribute foreignViewAttribute = (IForeignViewAttribute) viewAttribute;
				recomputeForeignDN(foreignViewAttribute.getManyToOneNode());
			}
		}

	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener pListener) {
		propChangeSupport.addPropertyChangeListener(pListener);

	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener pListener) {
		propChangeSupport.removePropertyChangeListener(pListener);
	}

	@Override
	public void addPropertyChangeListener(String pPropertyName, PropertyChangeListener pListener) {
		propChangeSupport.addPropertyChangeListener(pPropertyName, pListener);
	}

	@Override
	public void removePropertyChangeListener(String pPropertyName, PropertyChangeListener pListener) {
		propChangeSupport.removePropertyChangeListener(pPropertyName, pListener);

	}

	/**
	 * Skipped silently when the attribute is not loaded, and rejected with
	 * IllegalArgumentException when DataEntryInternalUtils does not treat it as computed; computed
	 * attributes of other kinds are left as they are.
	 */
	public void recompute(IViewAttribute<?> pViewAttribute) {

		if (!this.contains(pViewAttribute.getName())) {
			return;
		}

		if (!DataEntryInternalUtils.isComputed(pViewAttribute)) {
			throw new IllegalArgumentException();
		}

		if (pViewAttribute instanceof IForeignDNViewAttribute) {
			IForeignDNViewAttribute foreignDNViewAttribute = (IForeignDNViewAttribute) pViewAttribute;
			recomputeForeignDN(foreignDNViewAttribute.getManyToOneNode());
		} else if (pViewAttribute instanceof IComplexViewAttribute) {
			IComplexViewAttribute complexViewAttribute = (IComplexViewAttribute) pViewAttribute;
			recomputeComplexDN(complexViewAttribute);
		}
	}

	/**
	 * Clears the foreign display name instead of recalculating it, and only when it is loaded.
	 */
	private void recomputeForeignDN(IManyToOneNode pManyToOneNode) {
		String fdnattrName = DataAccessModelConstants.getToFDNAttributeName(pManyToOneNode);
		if (!this.contains(fdnattrName)) {
			return;
		}
		this.setSemQLExpressionValue(fdnattrName, null);
	}

	@Override
	protected EntityRowID createRowID() {
		// Keys the ID values by attribute name and pairs them with the actual view; getValue
		// throws if a key attribute is not loaded.
		Map<String, Object> idValues = new HashMap<>();
		for (String pkAttrSelectExpr : mPKAttrsSelectExpr) {
			idValues.put(	pkAttrSelectExpr,
							this.getValue(pkAttrSelectExpr));
		}
		return new EntityRowID(getActualView(), idValues);
	}

	@Override
	public void setReference(String pManyToOneNodeName, IEntityDataRow pReferenced) throws DataAccessPermissionDeniedException {
		setReference(getView().getManyToOneNode(pManyToOneNodeName), pReferenced);
	}

	/**
	 * Valid only on existing rows. Each recorded expression gets its saved value back and fires
	 * one change event. For example, a saved 5 over a current 7 puts 5 back and fires 7 -> 5. The
	 * record is then emptied.
	 */
	@Override
	public void revert() {
		if (this.isNew()) {
			throw new InvalidDataAccessAPIUsageException("revert method is not valid when called on a new row");
		}
		Map<String, Object> changedExprs = new HashMap<>(mLastDBValuesForChangedExpr);
		for (Entry<String, Object> changedExpr : changedExprs.entrySet()) {
			String expr = changedExpr.getKey();
			Object oldValue = mSelectExpressionsValues.get(expr);
			Object newValue = internalOriginalValue(expr);
			// An expression that was absent before its first change is removed again, and
			// listeners see null as its new value.
			if (newValue == NOT_LOADED) {
				mSelectExpressionsValues.remove(expr);
				newValue = null;
			} else {
				mSelectExpressionsValues.put(	expr,
												newValue);
			}
			propChangeSupport.firePropertyChange(	expr,
													oldValue,
													newValue);
		}
		mLastDBValuesForChangedExpr.clear();
		// Values written outside the change record, such as through copyDataFrom, can keep the row
		// dirty; this is only logged.
		if (isDirty()) {
			IDataManager.LOGGER.warn("DataRow Still dirty after revert!!!");
		}
	}

	public void markPseudoNew() {
		mPseudoNew = true;
	}

	public boolean isPseudoNew() {
		return mPseudoNew;
	}

}
