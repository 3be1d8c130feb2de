/*
 * Holds the state behind a manual merge between a data entry row and a hub row. That state is the
 * attributes mergeable in the current task and in previous tasks, one observable value per
 * attribute on each side, and one copy action per attribute. The constructor builds the data entry
 * observables and then the hub observables. An attribute whose view attribute is a foreign DN
 * reference gets an observable over the referenced row; any other gets a DataRowObservable over
 * its expression. Conflict checks compare the two rows directly and drive both the initial
 * show-all flag and whether a copy action is enabled, and copying moves the hub observable's value
 * into the data entry observable.
 */
package com.drarara.ui.platform.data.activity.dataentry.merge;

import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.InternalDataRowValuesUtil;
import com.drarara.ui.platform.data.widgets.DataRowObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Model for the manual merge dialog.
 */
public class ManualMergeModel {
    /**
	 * Observable for the manual merge wizard page data row (data entry, hub). This implementation actually gives access
	 * to foreign reference entity row.
	 *
	 */
	private class FDNDataRowObservable extends AbstractObservableValue {
		/**
		 * Cache of the resolved referenced row; null means "not resolved yet", so a lookup that
		 * yields null is repeated on every read.
		 */
		private IEntityDataRow mReferencedRow = null;
		private IEntityDataRow mDataRow;
		private IForeignDNViewAttribute mFDNViewAttribute;

		public FDNDataRowObservable(IEntityDataRow pDataRow, IForeignDNViewAttribute pViewAttribute) {
			this.mDataRow = pDataRow;
			this.mFDNViewAttribute = pViewAttribute;
		}

		@Override
		public Object getValueType() {
			return IEntityDataRow.class;
		}

		@Override
		protected Object doGetValue() {
			// Resolved on first read through the attribute's many-to-one node, then served from
			// the cache.
			if (this.mReferencedRow == null) {
				this.mReferencedRow = getForeignReferenceEntityRow(this.mDataRow, this.mFDNViewAttribute.getManyToOneNode());
			}
			return this.mReferencedRow;
		}

		@Override
		protected void doSetValue(Object pValue) {
			// Only a data entry row can take a new reference; on a hub row the set does nothing
			// and fires no change event.
			if (this.mDataRow instanceof DataEntryDataRow) {
				// Captured before the field is overwritten so the diff can report it; it is
				// whatever was cached, so it is null if the value was never read.
				IEntityDataRow oldValue = this.mReferencedRow;
				this.mReferencedRow = (IEntityDataRow) pValue;
				((DataEntryDataRow) this.mDataRow).setReference(this.mFDNViewAttribute.getManyToOneNode(), this.mReferencedRow);
				fireValueChange(new ValueDiff() {
					@Override
					public Object getOldValue() {
						return oldValue;
					}

					@Override
					public Object getNewValue() {
						return FDNDataRowObservable.this.mReferencedRow;
					}
				});
			}
		}

		@Override
		public synchronized void dispose() {
			super.dispose();
		}
	}

    /**
     * Sorts by ascending position; ties compare as 0, so Collections.sort, being stable, keeps
     * tied attributes in the order the copied HashSet yielded them.
     */
    private static final Comparator<AttributeMetadata> BY_POSITION_ATTRIBUTE_COMPARATOR = new Comparator<AttributeMetadata>() {
        public int compare(AttributeMetadata o1, AttributeMetadata o2) {
            if (o1.getPosition() > o2.getPosition()) {
                return 1;
            } else if (o1.getPosition() < o2.getPosition()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * The two sets may overlap; an attribute in both is listed only as a current-task attribute.
     */
    private Set<AttributeMetadata> mCurrentTaskMergeableAttributes = new HashSet<AttributeMetadata>();
    private Set<AttributeMetadata> mPreviousTasksMergeableAttributes = new HashSet<AttributeMetadata>();
    private IDataEntryDataRow mDataEntryDataRow;
    private IEntityDataRow mHubDataRow;
    /**
     * Filled once by the constructor for the union of both sets, so every attribute that passes
     * assertValidAttribute has an entry here and in mHubAttributeValues.
     */
    private Map<AttributeMetadata, IObservableValue> mDataEntryAttributeValues = new HashMap<AttributeMetadata, IObservableValue>();
    private Map<AttributeMetadata, IObservableValue> mHubAttributeValues = new HashMap<AttributeMetadata, IObservableValue>();

    /**
     * Filled lazily by getCopyHubValueAction, so each attribute gets a single action instance that
     * is reused on later calls.
     */
    private Map<AttributeMetadata, IAction> mCopyHubValueActions = new HashMap<AttributeMetadata, IAction>();

    /**
     * Starts false and is switched to true during initialisation only when no attribute conflicts.
     */
    private IObservableValue mShowAllAttributesHolder = new WritableValue(false, Boolean.class);
    private IDataManager mDataManager;
    private IDataAccessModel mDataAccessModel;

    public ManualMergeModel(IDataEntryDataRow pDataEntryDataRow, IEntityDataRow pHubDataRow,
                            Set<AttributeMetadata> pCurrentTaskAttributes, Set<AttributeMetadata> pPreviousTasksAttributes,
                            IDataAccessModel pDataAccessModel, IDataManager pDataManager) {
        mDataEntryDataRow = pDataEntryDataRow;
        mHubDataRow = pHubDataRow;
        mCurrentTaskMergeableAttributes.addAll(pCurrentTaskAttributes);
        mPreviousTasksMergeableAttributes.addAll(pPreviousTasksAttributes);
        // mDataManager and mDataAccessModel must be set before the init calls, because the
        // conflict check inside initDataEntryAttributeValues resolves foreign references through
        // them.
        mDataManager = pDataManager;
        mDataAccessModel = pDataAccessModel;
        initDataEntryAttributeValues();
        initHubAttributeValues();
    }

    private void initDataEntryAttributeValues() {
        // The union gives an attribute found in both sets just one observable.
        Set<AttributeMetadata> attributes = new HashSet<AttributeMetadata>();
        attributes.addAll(mCurrentTaskMergeableAttributes);
        attributes.addAll(mPreviousTasksMergeableAttributes);
        for (AttributeMetadata attr : attributes) {
        	IViewAttribute<?> viewAttribute = attr.getViewAttribute(getDataEntryView());
			// The view attribute's kind is decided against the data entry row's actual view.
			if (viewAttribute instanceof IForeignDNViewAttribute) {
				mDataEntryAttributeValues.put(attr, new FDNDataRowObservable(mDataEntryDataRow, (IForeignDNViewAttribute)viewAttribute));
			} else {
				mDataEntryAttributeValues.put(attr, new DataRowObservable(mDataEntryDataRow, attr.getSemQLExpression(), viewAttribute));
			}
        }
        // The conflict lists read the rows themselves, not the observables just created. If both
        // lists are empty, the UI starts out showing all attributes.
        if (getConflictingCurrentTaskMergeableAttributes().isEmpty() && getConflictingPreviousTasksMergeableAttributes().isEmpty()) {
            mShowAllAttributesHolder.setValue(true);
        }
    }

    private void initHubAttributeValues() {
        Set<AttributeMetadata> attributes = new HashSet<AttributeMetadata>();
        attributes.addAll(mCurrentTaskMergeableAttributes);
        attributes.addAll(mPreviousTasksMergeableAttributes);
        for (AttributeMetadata attr : attributes) {
            // Attributes the hub row does not contain get a placeholder that always reads null.
            // Because it does not override doSetValue, any attempt to set it throws
            // UnsupportedOperationException.
            if (isApplicableForHubDataRow(attr)) {
            	IViewAttribute<?> viewAttribute = attr.getViewAttribute(getHubView());
            	if (viewAttribute instanceof IForeignDNViewAttribute) {
            		mHubAttributeValues.put(attr,
    						new FDNDataRowObservable(mHubDataRow, (IForeignDNViewAttribute) viewAttribute));
            	} else {
            		mHubAttributeValues.put(attr, new DataRowObservable(mHubDataRow, attr.getSemQLExpression(), viewAttribute));
            	}
            } else {
                mHubAttributeValues.put(attr, new AbstractObservableValue() {
                    public Object getValueType() {
                        return Object.class;
                    }

                    protected Object doGetValue() {
                        return null;
                    }
                });
            }
        }
    }
    
    /**
	 * Resolves the row referenced by the primary row through the given many-to-one relationship.
	 */
	private IEntityDataRow getForeignReferenceEntityRow(final IEntityDataRow pPrimaryDataRow,
			final IManyToOneNode pManyToOneRelationship) {
		// The target row is looked up through the data entry lookup view of the referenced entity.
		IView targetView = mDataAccessModel.getDataEntryLookupView(pManyToOneRelationship.getToView().getEntity());

		EntityRowID targetRowID = null;

		// For a fuzzy entity, the row ID comes from the publisher ID and source ID attributes on
		// the primary row. Otherwise it comes from the single UDPK attribute with a null
		// publisher.
		if (targetView.getEntity().isFuzzy()) {
			targetRowID = EntityRowID.createSourceRowID(targetView,
					(String) pPrimaryDataRow.getValue(DataAccessModelConstants.getToSDPKPublisherIDAttributeName(pManyToOneRelationship)),
					pPrimaryDataRow.getValue(DataAccessModelConstants.getToSDPKSourceIDAttributeName(pManyToOneRelationship)));
		} else {
			targetRowID = EntityRowID.createSourceRowID(targetView, null,
					pPrimaryDataRow.getValue(DataAccessModelConstants.getToUDPKAttributeName(pManyToOneRelationship)));
		}

		if (targetRowID != null) {
			return mDataManager.getById(targetRowID);
		}
		return null;
	}

    public IDataEntryDataRow getDataEntryDataRow() {
        return mDataEntryDataRow;
    }

    public IEntityDataRow getHubDataRow() {
        return mHubDataRow;
    }

    public IObservableValue getShowAllAttributesHolder() {
        return mShowAllAttributesHolder;
    }

    public boolean isShowAllAttributes() {
        // Unboxes the holder's value, so the holder must hold a non-null Boolean.
        return (Boolean) getShowAllAttributesHolder().getValue();
    }

    public boolean isConflictingAttribute(AttributeMetadata pAttribute) {
        // An attribute the hub row lacks never counts as conflicting; this call also throws for
        // attributes outside both sets.
        if (!isApplicableForHubDataRow(pAttribute)) {
            return false;
        } else {
        	Object dataEntryValue = null;
        	Object hubValue = null;
        	// For foreign references, the referenced rows are resolved afresh, bypassing the
        	// observables' caches. The kind is taken from the data entry view, and the hub view's
        	// attribute is then cast the same way.
        	if (pAttribute.getViewAttribute(getDataEntryView()) instanceof IForeignDNViewAttribute) {
        		dataEntryValue = getForeignReferenceEntityRow(mDataEntryDataRow,
						((IForeignDNViewAttribute) pAttribute.getViewAttribute(getDataEntryView())).getManyToOneNode());
				hubValue = getForeignReferenceEntityRow(mHubDataRow,
						((IForeignDNViewAttribute) pAttribute.getViewAttribute(getHubView())).getManyToOneNode());
        	} else {
        		dataEntryValue = mDataEntryDataRow.getValue(pAttribute.getSemQLExpression());
        		hubValue = mHubDataRow.getValue(pAttribute.getSemQLExpression());
        	}
            
            // Conflicting means the two values are not equal according to
            // InternalDataRowValuesUtil.valueEqual.
            return ! InternalDataRowValuesUtil.valueEqual(dataEntryValue, hubValue);
        }
    }

    public boolean isEmptyManualMerge() {
        // True only when both sets are empty; a single attribute in either set makes the merge
        // non-empty.
        if (mCurrentTaskMergeableAttributes.isEmpty() && mPreviousTasksMergeableAttributes.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public List<AttributeMetadata> getAllCurrentTaskMergeableAttributes() {
        List<AttributeMetadata> attributes = new ArrayList<AttributeMetadata>(mCurrentTaskMergeableAttributes);
        Collections.sort(attributes, BY_POSITION_ATTRIBUTE_COMPARATOR);
        return Collections.unmodifiableList(attributes);
    }

    public List<AttributeMetadata> getAllPreviousTasksMergeableAttributes() {
        List<AttributeMetadata> attributes = new ArrayList<AttributeMetadata>(mPreviousTasksMergeableAttributes);
        // Removing the current-task attributes keeps an attribute that sits in both sets out of
        // this list. For example, with current {A} and previous {A, B}, only B is returned.
        for (AttributeMetadata attr : mCurrentTaskMergeableAttributes) {
            attributes.remove(attr);
        }
        Collections.sort(attributes, BY_POSITION_ATTRIBUTE_COMPARATOR);
        return Collections.unmodifiableList(attributes);
    }

    public List<AttributeMetadata> getConflictingCurrentTaskMergeableAttributes() {
        List<AttributeMetadata> attributes = new ArrayList<AttributeMetadata>();
        // Conflicts are recomputed on each call, so the result reflects the rows' values at that
        // moment, including values changed by copies.
        for (AttributeMetadata attr : mCurrentTaskMergeableAttributes) {
            if (isConflictingAttribute(attr)) {
                attributes.add(attr);
            }
        }
        Collections.sort(attributes, BY_POSITION_ATTRIBUTE_COMPARATOR);
        return Collections.unmodifiableList(attributes);
    }

    public List<AttributeMetadata> getConflictingPreviousTasksMergeableAttributes() {
        List<AttributeMetadata> attributes = new ArrayList<AttributeMetadata>();
        for (AttributeMetadata attr : mPreviousTasksMergeableAttributes) {
            // Attributes also in the current-task set are skipped, as in
            // getAllPreviousTasksMergeableAttributes.
            if (isConflictingAttribute(attr) && !mCurrentTaskMergeableAttributes.contains(attr)) {
                attributes.add(attr);
            }
        }
        Collections.sort(attributes, BY_POSITION_ATTRIBUTE_COMPARATOR);
        return Collections.unmodifiableList(attributes);
    }

    public IView getDataEntryView() {
        return mDataEntryDataRow.getActualView();
    }

    public IView getHubView() {
        return mHubDataRow.getActualView();
    }

    private void assertValidAttribute(AttributeMetadata pAttribute) {
        // An attribute found in neither set is rejected with IllegalArgumentException before any
        // map lookup.
        if (!mCurrentTaskMergeableAttributes.contains(pAttribute) && !mPreviousTasksMergeableAttributes.contains(pAttribute)) {
            throw new IllegalArgumentException("Unknown attribute [" + pAttribute + "] for manual merge");
        }
    }

    private void copyHubValue(AttributeMetadata pAttribute) {
        assertValidAttribute(pAttribute);
        // Reads the hub side's observable and writes through the data entry side's. For a foreign
        // reference, this sets the reference on the data entry row and fires a value change.
        mDataEntryAttributeValues.get(pAttribute).setValue(mHubAttributeValues.get(pAttribute).getValue());
    }

    public IObservableValue getDataEntryValue(AttributeMetadata pAttribute) {
        assertValidAttribute(pAttribute);
        return mDataEntryAttributeValues.get(pAttribute);
    }

    public IObservableValue getHubValue(AttributeMetadata pAttribute) {
        assertValidAttribute(pAttribute);
        return mHubAttributeValues.get(pAttribute);
    }

    public boolean isApplicableForHubDataRow(AttributeMetadata pAttribute) {
        assertValidAttribute(pAttribute);
        return mHubDataRow.contains(pAttribute.getSemQLExpression());
    }

    public IAction getCopyHubValueAction(AttributeMetadata pAttribute) {
        assertValidAttribute(pAttribute);
        if (!mCopyHubValueActions.containsKey(pAttribute)) {
            IAction copy = new Action("<") {
                public void run() {
                    copyHubValue(pAttribute);
                }
            };
            // The enabled state is computed once, when the action is first created, and is not
            // recomputed by this model when values change afterwards.
            copy.setEnabled(canCopyHubValue(pAttribute));
            mCopyHubValueActions.put(pAttribute, copy);
        }
        return mCopyHubValueActions.get(pAttribute);
    }

    private boolean canCopyHubValue(AttributeMetadata pAttribute) {
        // True only when the hub row has the attribute and its value differs from the data entry
        // value.
        if (isApplicableForHubDataRow(pAttribute) && isConflictingAttribute(pAttribute)) {
            return true;
        } else {
            return false;
        }
    }

}
