package com.drarara.commons.mda.objmgr.events;

import java.util.Collections;
import java.util.Set;

/**
 * A change of the property observed by an {@link IPojoNestedPropertyListener}: a new value of a
 * simple property or reference, or objects added to or removed from a list of referencing
 * objects.
 */
public class NestedPropChangedEvent {

	/**
	 * Tells which fields hold the change: old and new value for PROPERTY_VALUE, additions and
	 * removals for COLLECTION_CONTENT.
	 */
	public enum ChangeType {
		/** The value of the observed property changed. */
		PROPERTY_VALUE,
		/** Objects were added to or removed from the observed list. */
		COLLECTION_CONTENT
	}

	private final Object mObservedObject;
	private final String mObservedPropertyName;
	private final ChangeType mChangeType;
	private final Object mOldValue;
	private final Object mNewValue;
	private final Set<?> mAdditions;
	private final Set<?> mRemovals;

	private NestedPropChangedEvent(Object pObservedObject, String pObservedPropertyName, ChangeType pChangeType,
			Object pOldValue, Object pNewValue, Set<?> pAdditions, Set<?> pRemovals) {
		mObservedObject = pObservedObject;
		mObservedPropertyName = pObservedPropertyName;
		mChangeType = pChangeType;
		mOldValue = pOldValue;
		mNewValue = pNewValue;
		mAdditions = pAdditions;
		mRemovals = pRemovals;
	}

	public static NestedPropChangedEvent valueChanged(Object pObservedObject, String pObservedPropertyName,
			Object pOldValue, Object pNewValue) {
		// A value change carries empty addition and removal sets, never null, so listeners can
		// iterate them without a check.
		return new NestedPropChangedEvent(pObservedObject, pObservedPropertyName, ChangeType.PROPERTY_VALUE, pOldValue,
				pNewValue, Collections.emptySet(), Collections.emptySet());
	}

	public static NestedPropChangedEvent collectionChanged(Object pObservedObject, String pObservedPropertyName,
			Set<?> pAdditions, Set<?> pRemovals) {
		// Old and new values are null for a collection change. The sets are wrapped unmodifiable,
		// so listeners cannot alter them, but they are views: later changes to the passed sets
		// still show. A null set throws NullPointerException.
		return new NestedPropChangedEvent(pObservedObject, pObservedPropertyName, ChangeType.COLLECTION_CONTENT, null,
				null, Collections.unmodifiableSet(pAdditions), Collections.unmodifiableSet(pRemovals));
	}

	/**
	 * @return the event seen by a listener of the nested property pPath registered on pObserved
	 */
	public NestedPropChangedEvent forObserver(Object pObserved, String pPath) {
		// Keeps the change but swaps the observed object and path, so one change can be relayed to
		// listeners of nested paths. The sets are shared, not copied.
		return new NestedPropChangedEvent(pObserved, pPath, mChangeType, mOldValue, mNewValue, mAdditions, mRemovals);
	}

	/**
	 * @return the object on which the listener observes the property
	 */
	public Object getObservedObject() {
		return mObservedObject;
	}

	/**
	 * @return the property (a path for a nested property) the listener observes
	 */
	public String getObservedPropertyName() {
		return mObservedPropertyName;
	}

	public ChangeType getChangeType() {
		return mChangeType;
	}

	public Object getObservedPropertyOldValue() {
		return mOldValue;
	}

	public Object getObservedPropertyNewValue() {
		return mNewValue;
	}

	@SuppressWarnings("rawtypes")
	public Set getAdditions() {
		return mAdditions;
	}

	@SuppressWarnings("rawtypes")
	public Set getRemovals() {
		return mRemovals;
	}

	@Override
	public String toString() {
		// A value change prints as "old -> new", a collection change as "+[added] -[removed]".
		return mChangeType + " " + mObservedPropertyName + " " //$NON-NLS-1$ //$NON-NLS-2$
				+ (mChangeType == ChangeType.PROPERTY_VALUE ? mOldValue + " -> " + mNewValue : "+" + mAdditions + " -" + mRemovals); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
