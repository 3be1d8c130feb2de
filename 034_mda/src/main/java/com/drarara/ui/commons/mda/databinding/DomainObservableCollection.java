package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.util.databinding.CollectionToSetAdapater;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.databinding.observable.set.AbstractObservableSet;
import org.eclipse.core.databinding.observable.set.SetDiff;

/**
 * Implementation of IObservableCollection for JFACE Databinding
 */
public class DomainObservableCollection extends AbstractObservableSet {

	private INestedPropertyEventManager mEventMgr;
	private IDomainSubject mDomainSubject;
	private String mPropertyName;
	private ObservablePojoListener mListener;
	private Set mWrappedSet; // The internal set where the data is stored
	private Class<?> mElementType;

	private class ObservablePojoListener implements IPojoNestedPropertyListener {
		@Override
		public void propertyChanged(final NestedPropChangedEvent pChangeEvent) {
			// Only collection-content events are handled here. Other change types leave the
			// wrapped set as it is.
			if (pChangeEvent.getChangeType() == NestedPropChangedEvent.ChangeType.COLLECTION_CONTENT) {
				// Replace old value by new value (if necessary)
				final SetDiff diff = new SetDiff() {
					@Override
					public Set getRemovals() {
						return pChangeEvent.getRemovals();
					}

					@Override
					public Set getAdditions() {
						return pChangeEvent.getAdditions();
					}
				};

				// The event may arrive outside the realm, so the wrapped set is changed and the
				// change fired through the realm, where the set is read. The set is updated before
				// the change is fired, so listeners that read the set see the new content. The
				// diff holds the event's own removal and addition sets, not a copy.
				getRealm().exec(new Runnable() {
					@Override
					public void run() {
						mWrappedSet.removeAll(pChangeEvent.getRemovals());
						mWrappedSet.addAll(pChangeEvent.getAdditions());
						fireSetChange(diff);
					}
				});
			}

		}

	}

	/**
	 * Constructor
	 * @param pEventMgr The nested property event listener used to detect changes to the observed collection
	 * @param pDomainSubject The domain subject that owns the observed property
	 * @param pPropertyName The name of the observed property
	 * @param pElementType The type of elements in the observed collection
	 */
	public DomainObservableCollection(INestedPropertyEventManager pEventMgr, IDomainSubject pDomainSubject, String pPropertyName,
			Class<?> pElementType) {
		this.mEventMgr = pEventMgr;
		this.mDomainSubject = pDomainSubject;
		this.mPropertyName = pPropertyName;
		this.mElementType = pElementType;

		mListener = new ObservablePojoListener();
		// The listener is registered before the initial value is read, so a change made between
		// the two steps still reaches the set.
		mEventMgr.registerNestedPropertyListener(mListener, mDomainSubject, pPropertyName);

		Object observed = InvocationUtils.getSimpleProperty(pDomainSubject, pPropertyName);
		// A collection property is copied into a list before it is adapted, so later changes to
		// the domain collection reach this set only through events. A single non-collection value
		// becomes a one-element set, and null becomes an empty set.
		if (observed instanceof Collection) {
			mWrappedSet = new CollectionToSetAdapater(new ArrayList((Collection) observed));
		} else {
			mWrappedSet = new HashSet();
			if (observed != null) {
				mWrappedSet.add(observed);
			}
		}
	}

	@Override
	protected Set getWrappedSet() {
		return mWrappedSet;
	}

	public Object getElementType() {
		return mElementType;
	}

	private boolean mDisposed = false;

	@Override
	public synchronized void dispose() {
		// A second call does nothing, so the listener is never unregistered twice.
		if (!mDisposed) {
			mDisposed = true;
			if (mListener != null) {
				mEventMgr.unregisterNestedPropertyListener(mListener, mDomainSubject, mPropertyName);
			}
			super.dispose();
		}
	}
}
