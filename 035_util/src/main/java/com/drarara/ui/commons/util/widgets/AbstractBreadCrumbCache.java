/*
 * Shows one breadcrumb bar per distinct chain of owner types, stacked in one composite so that
 * only the bar for the current subject is visible. displayBreadCrumb maps the subject's owner
 * chain to a list of V values and uses that list as a cache key. A viewer is built through
 * createBreadCrumbViewer only the first time a key is seen; it then receives the subject and is
 * raised to the top of the StackLayout.
 */
package com.drarara.ui.commons.util.widgets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

public abstract class AbstractBreadCrumbCache<U, V> {
	protected IManagedForm mManagedForm;
	/**
	 * Keyed by list equality, so subjects whose owner chains map to equal V values in the same
	 * order share one viewer.
	 */
	protected Map<List<V>, AbstractBreadCrumbViewer<U, V>> mBreadCrumbCache;
	protected StackLayout mStackLayout;
	protected Composite mBreadCrumbComposite;
	protected Locale mCurrentLocale;

	public AbstractBreadCrumbCache(IManagedForm pManagedForm, Composite pBreadCrumbComposite) {
		mManagedForm = pManagedForm;
		mCurrentLocale = RWT.getLocale();
		mBreadCrumbComposite = pBreadCrumbComposite;

		mStackLayout = new StackLayout();
		mBreadCrumbComposite.setLayout(mStackLayout);
		mBreadCrumbComposite.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false));
		mBreadCrumbCache = new HashMap<List<V>, AbstractBreadCrumbViewer<U, V>>();
	}

	private List<V> getClassOwnershipHie(U pDomainSubject) {
		List<V> hie = new ArrayList<V>();
		// Walks upward until getOwnerObject returns null, and the reversal puts the root first: a
		// subject C owned by B, owned by A, gives the types of [A, B, C].
		for (U current = pDomainSubject; current != null; current = getOwnerObject(current)) {
			hie.add(getToolItemTypeInstance(current));
		}
		Collections.reverse(hie);
		return hie;
	}

	protected abstract V getToolItemTypeInstance(U pDomainSubject);

	public void displayBreadCrumb(U pDomainSubject) {
		// A null subject leaves the bar that is currently shown unchanged.
		if (pDomainSubject != null) {
			List<V> classHie = getClassOwnershipHie(pDomainSubject);
			AbstractBreadCrumbViewer<U, V> viewer = mBreadCrumbCache.get(classHie);
			if (viewer == null) {
				viewer = createBreadCrumbViewer(classHie);
				// Widgets are created under the stacked composite before caching, so each key
				// keeps its own control for reuse.
				viewer.createContent(mBreadCrumbComposite);
				mBreadCrumbCache.put(classHie, viewer);
			}
			viewer.setInput(pDomainSubject);
			mStackLayout.topControl = viewer.getBreadCrumbComposite();
			mBreadCrumbComposite.layout(true, false);
		}
	}

	protected abstract U getOwnerObject(U pDomainSubject);

	protected abstract AbstractBreadCrumbViewer<U, V> createBreadCrumbViewer(List<V> pClassHie);

	public void dispose() {
		for (AbstractBreadCrumbViewer<U, V> viewer : mBreadCrumbCache.values()) {
			viewer.dispose();
		}
	}
}
