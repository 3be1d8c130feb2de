/*
 * Builds one toolbar whose drop-down items stand for a fixed list of owner types, then fills those
 * items for a concrete subject. createContent must run before setInput, because it creates one
 * ToolItem per type and records it in mSubjectToolItems. setInput clears, walks the subject's
 * owner chain from the root down, finds each link's item by its type, stores the object on that
 * item and calls doSetItemInput.
 */
package com.drarara.ui.commons.util.widgets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;

public abstract class AbstractBreadCrumbViewer<U, V> {
	private List<V> mClassHie;
	/**
	 * Holds one item per distinct V; if the list repeats a V, only the last item created for it
	 * stays in the map.
	 */
	protected Map<V, ToolItem> mSubjectToolItems = new HashMap<V, ToolItem>();
	private ToolBar mSubjectHieToolBar;
	private IManagedForm mManagedForm;
	protected Locale mCurrentLocale;
	private Composite mBreadCrumbComposite;

	public AbstractBreadCrumbViewer(IManagedForm pManagedForm, List<V> pClassHie, Locale pCurrentLocale) {
		mClassHie = pClassHie;
		mCurrentLocale = pCurrentLocale;
		mManagedForm = pManagedForm;
	}

	public void createContent(Composite pParent) {
		mBreadCrumbComposite = mManagedForm.getToolkit().createComposite(pParent);
		mBreadCrumbComposite.setLayout(UIComponentLayoutFactory.createBreadCrumbLayout());

		mSubjectHieToolBar = new ToolBar(mBreadCrumbComposite, SWT.RIGHT | SWT.FLAT);
		mManagedForm.getToolkit().adapt(mSubjectHieToolBar);
		for (V clazz : mClassHie) {
			ToolItem item = new ToolItem(mSubjectHieToolBar, SWT.DROP_DOWN);
			fillToolItem(clazz, item);
			mSubjectToolItems.put(clazz, item);
		}
	}

	protected List<U> getObjectOwnershipHie(U pDomainSubject) {
		List<U> hie = new ArrayList<U>();
		// The same upward walk the cache performs, but it collects the objects themselves, root
		// first after the reversal.
		for (U current = pDomainSubject; current != null; current = getOwnerObject(current)) {
			hie.add(current);
		}
		Collections.reverse(hie);
		return hie;
	}

	protected abstract U getOwnerObject(U pSubject);

	protected abstract void doSetItemInput(U pSubject, V pCurrentClass);

	public Composite getBreadCrumbComposite() {
		return mBreadCrumbComposite;
	}

	protected abstract void fillToolItem(V pClazz, ToolItem pItem);

	protected abstract void clear();

	protected abstract V getToolItemTypeInstance(U pSubject);

	public void setInput(U pInput) {
		clear();
		List<U> ownershipHie = getObjectOwnershipHie(pInput);

		// Every subject in the chain must map to a V that createContent has already seen, or the
		// item lookup finds nothing.
		for (U subject : ownershipHie) {
			V currentClass = getToolItemTypeInstance(subject);
			ToolItem item = mSubjectToolItems.get(currentClass);
			item.setData(subject);
			doSetItemInput(subject, currentClass);
		}
	}

	public void dispose() {
		clear();
	}
}
