/*
 * Holds the state behind a manual merge between a data-entry row and a hub row, attribute by
 * attribute. The constructor copies the current-task and previous-tasks attribute sets and binds
 * one observable per attribute to the data-entry row, so every later read or write of a data-entry
 * value goes through that observable. Hub values are read directly from the hub row by each
 * attribute's SemQL expression. Each per-attribute public method first checks that the attribute
 * belongs to one of the two sets, and the copy actions it hands out write the hub value into the
 * data-entry observable.
 */
package com.drarara.ui.platform.data.activity.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelUtil;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.platform.data.widgets.DataRowObservable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.rap.rwt.RWT;

public class ManualMergeModel {
	/**
	 * Orders attributes by ascending position; ties compare as 0, so Collections.sort, being
	 * stable, leaves them in the order the source HashSet iterated them.
	 */
	private static final Comparator<AttributeMetadata> BY_POSITION_ATTRIBUTE_COMPARATOR = new Comparator<AttributeMetadata>() {
		@Override
		public int compare(AttributeMetadata o1, AttributeMetadata o2) {
			if(o1.getPosition() > o2.getPosition()) {
				return 1;
			} else if (o1.getPosition() < o2.getPosition()) {
				return -1;
			} else {
				return 0;
			}
		}
	};

	/**
	 * Attributes are deduplicated by SemQL expression alone, because AttributeMetadata.equals and
	 * hashCode compare only that.
	 */
	private Set<AttributeMetadata> mCurrentTaskMergeableAttributes = new HashSet<AttributeMetadata>();
	
	private Set<AttributeMetadata> mPreviousTasksMergeableAttributes = new HashSet<AttributeMetadata>();
	
	private IDataEntryDataRow mDataEntryDataRow;
	private IEntityDataRow mHubDataRow;
	/**
	 * One observable per attribute in either set, filled once by the constructor;
	 * getDataEntryValue and the copy actions both use these entries, so this class writes
	 * data-entry values only through them.
	 */
	private Map<AttributeMetadata,IObservableValue> mMergeableAttributeValues = new HashMap<AttributeMetadata, IObservableValue>();
	/**
	 * Caches one copy action per attribute, so repeated calls for the same attribute return the
	 * same instance.
	 */
	private Map<AttributeMetadata,IAction> mCopyHubValueActions = new HashMap<AttributeMetadata, IAction>();


	public ManualMergeModel(IDataEntryDataRow pDataEntryDataRow, IEntityDataRow pHubDataRow, Set<AttributeMetadata> pCurrentTaskAttributes,Set<AttributeMetadata> pPreviousTasksAttributes) {
		this.mDataEntryDataRow = pDataEntryDataRow;
		this.mHubDataRow = pHubDataRow;
		this.mCurrentTaskMergeableAttributes.addAll(pCurrentTaskAttributes);
		this.mPreviousTasksMergeableAttributes.addAll(pPreviousTasksAttributes);
		// Must run after both sets are filled, since it builds observables for their union.
		this.initMergeableAttributeValues();
	}

	private void initMergeableAttributeValues() {
		// The union removes duplicates, so an attribute in both sets gets a single observable.
		Set<AttributeMetadata> attributes = new HashSet<AttributeMetadata>();
		attributes.addAll(mCurrentTaskMergeableAttributes);
		attributes.addAll(mPreviousTasksMergeableAttributes);
		for(AttributeMetadata attr : attributes) {
			// getViewAttribute yields null when the data-entry view has no attribute with this
			// expression, and that null is passed to the observable as-is.
			mMergeableAttributeValues.put(attr, new DataRowObservable(this.mDataEntryDataRow, attr.getSemQLExpression(), attr.getViewAttribute(getDataEntryView())));
		}
		
	}

	public IDataEntryDataRow getDataEntryDataRow() {
		return this.mDataEntryDataRow;
	}

	public IEntityDataRow getHubDataRow() {
		return this.mHubDataRow;
	}

	/**
	 * @return the mergeableAttributes
	 */
	public List<AttributeMetadata> getCurrentTaskMergeableAttributes() {
		// Sorting a copy leaves the backing set untouched; the caller gets a read-only,
		// position-ordered snapshot.
		List<AttributeMetadata> attributes = new ArrayList<>(this.mCurrentTaskMergeableAttributes);
		Collections.sort(attributes, BY_POSITION_ATTRIBUTE_COMPARATOR);
		return Collections.unmodifiableList(attributes);
	}	
	public List<AttributeMetadata> getPreviousTasksMergeableAttributes() {
		List<AttributeMetadata> attributes = new ArrayList<>(this.mPreviousTasksMergeableAttributes);
		// Attributes also in the current task are dropped, so for example previous {A,B} and
		// current {B,C} yield only [A], and B is listed only with the current task.
		for(AttributeMetadata attr : this.mCurrentTaskMergeableAttributes) {
			attributes.remove(attr);
		}		
		Collections.sort(attributes, BY_POSITION_ATTRIBUTE_COMPARATOR);
		return Collections.unmodifiableList(attributes);
	}




	public IView getDataEntryView() {
		return this.mDataEntryDataRow.getActualView();
	}

	public IView getHubView() {
		return this.mHubDataRow.getActualView();
	}

	private void assertValidAttribute(AttributeMetadata pAttribute) {
		// Membership uses the expression-based equals, so a different AttributeMetadata instance
		// with the same expression passes.
		if(!this.mCurrentTaskMergeableAttributes.contains(pAttribute) 
		&& !this.mPreviousTasksMergeableAttributes.contains(pAttribute)) {
			throw new IllegalArgumentException(new StringBuilder("Unknown attribute [").append(pAttribute).append("] for manual merge").toString());
		}
	}

	private void copyHubValue(AttributeMetadata pAttribute) {
		assertValidAttribute(pAttribute);
		// Writing through the observable rather than the row lets anything bound to it see the new
		// value. The hub value is read without the applicability check; the copy action is created
		// disabled when the hub row lacks the expression.
		this.mMergeableAttributeValues.get(pAttribute).setValue(this.mHubDataRow.getValue(pAttribute.getSemQLExpression()));
	}
	
	public IObservableValue getDataEntryValue(AttributeMetadata pAttribute) {
		assertValidAttribute(pAttribute);
		return this.mMergeableAttributeValues.get(pAttribute);
	}

	public Object getHubValue(AttributeMetadata pAttribute) {
		assertValidAttribute(pAttribute);
		// Returns null when the hub row lacks the expression, which isSameAttributeValue then
		// treats like a null hub value.
		if(this.isApplicableForHubDataRow(pAttribute)) {
			return this.mHubDataRow.getValue(pAttribute.getSemQLExpression());
		}
		return null;
	}

	public boolean isApplicableForHubDataRow(AttributeMetadata pAttribute) {
		assertValidAttribute(pAttribute);
		return this.mHubDataRow.contains(pAttribute.getSemQLExpression());
	}

	public IAction getCopyHubValueAction(final AttributeMetadata pAttribute) {
		assertValidAttribute(pAttribute);
		if(!this.mCopyHubValueActions.containsKey(pAttribute)) {
			// The "<" label is fixed text, not a localized message.
			IAction copy = new Action("<"){
				
				@Override
				public void run() {
					copyHubValue(pAttribute);
				}
			};
			// The enabled state is computed once, when the action is first created, and stays with
			// the cached instance.
			copy.setEnabled(canCopyHubValue(pAttribute));
			this.mCopyHubValueActions.put(pAttribute, copy);
		}
		return this.mCopyHubValueActions.get(pAttribute);
	}

	private boolean canCopyHubValue(AttributeMetadata pAttribute) {
		// Copying is offered only when the hub row holds the expression, the two values differ,
		// the hub view allows reading and the data-entry view allows writing; the value comparison
		// runs before the view permission checks.
		return isApplicableForHubDataRow(pAttribute) && !isSameAttributeValue(pAttribute) && pAttribute.isReadable(getHubView()) && pAttribute.isWritable(getDataEntryView());
	}

	public boolean isSameAttributeValue(
			AttributeMetadata pAttribute) {
		assertValidAttribute(pAttribute);
		Object deVal = this.getDataEntryValue(pAttribute).getValue();
		Object hubVal = this.getHubValue(pAttribute);
		// Both null counts as equal; a null data-entry value against a non-null hub value is
		// different; a non-null data-entry value against a null hub value goes to equals, which
		// returns false for null.
		if(deVal == null && hubVal == null) {
			return true;
		} else if(deVal == null) {
			return false;
		}
		return deVal.equals(hubVal);
	}
	
	public boolean hasUnauthorizedAttributes() {
		return true;
	}

	/**
	 * Describes one mergeable attribute: its form attribute, data type, display position, and the
	 * model and security provider used for labels and permissions. Its identity is the SemQL
	 * expression of the form attribute.
	 */
	public static class AttributeMetadata {
		private int mPosition; 
		private IFormAttribute mFormAttribute;
		private DataTypeInfo mDataTypeInfo;
		private IDataAccessModel mDataAccessModel;
		private IDataAccessModelSecurityProvider mSecurityProvider;
		
		public AttributeMetadata(IFormAttribute pFormAttribute, DataTypeInfo pDataTypeInfo, int pPosition, IDataAccessModel pDataAccessModel, IDataAccessModelSecurityProvider pSecurityProvider) {
			this.mFormAttribute = pFormAttribute;
			this.mDataTypeInfo = pDataTypeInfo;
			this.mPosition = pPosition;
			this.mDataAccessModel = pDataAccessModel;
			this.mSecurityProvider = pSecurityProvider;
		}

		public int getPosition() {
			return this.mPosition;
		}

		public String getLabel() {
			// Label and description are resolved on each call for the current RWT session locale.
			return ExpressionLabelUtil.getLabel(mFormAttribute, mDataAccessModel,RWT.getLocale());
		}
		
		public String getDescription() {
			return ExpressionLabelUtil.getDescription(mFormAttribute, mDataAccessModel,RWT.getLocale());
		}
		
		public boolean isViewAttribute(IView pTargetView) {
			Assert.assertArgumentNotNull(pTargetView, "pTargetView");
			// Throws on a null view before querying it; getViewAttribute, isWritable and
			// isReadable all go through this check.
			return pTargetView.containsAttribute(this.getSemQLExpression());
		}
		
		public IViewAttribute<?> getViewAttribute(IView pTargetView) { 
			if(isViewAttribute(pTargetView)) {
				return pTargetView.getAttribute(this.getSemQLExpression());
			}
			return null;
		}
		
		public boolean isWritable(IView pTargetView) {
			if(isViewAttribute(pTargetView)) {
				IViewAttribute<?> viewAttribute = this.getViewAttribute(pTargetView); 
				// Both the security provider and the view attribute itself must allow writing; an
				// attribute not in the view is never writable.
				return this.mSecurityProvider.isWriteAuthorized(viewAttribute)
						&& viewAttribute.isWritable(false);
			} else {
				return false;
			}
		}

		public boolean isReadable(IView pTargetView) {
			if(isViewAttribute(pTargetView)) {
				IViewAttribute<?> viewAttribute = this.getViewAttribute(pTargetView); 
				return this.mSecurityProvider.isReadAuthorized(viewAttribute);
			} else {
				// An attribute absent from the view is reported as readable.
				return true;
			}
		}
		
		public String getSemQLExpression() {
			return this.mFormAttribute.getSemQLExpression();
		}

		/**
		 * @return the datatype
		 */
		public DataTypeInfo getDataTypeInfo() {
			return mDataTypeInfo;
		}

		/**
		 * @return the form attribute name
		 */
		@Override
		public String toString() {
			return this.mFormAttribute.getName();
		}

		/**
		 * Hash and equality use only the SemQL expression, so position, data type and label play
		 * no part; two instances with the same expression collapse to one entry in the sets and
		 * maps of the enclosing model.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ getSemQLExpression().hashCode();
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AttributeMetadata other = (AttributeMetadata) obj;
			return getSemQLExpression().equals(
					other.getSemQLExpression());
		}
		
	}


}
