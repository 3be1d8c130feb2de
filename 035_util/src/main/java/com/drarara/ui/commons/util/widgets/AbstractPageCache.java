/*
 * Base class for switching between page composites stacked in one body. The body gets a
 * PackedStackLayout and fills its grid cell, and subclasses show a page through bringToTop. This
 * class owns a DataBindingContext, which dispose releases; mSizeCache is keyed by identity, so
 * separate composites never share an entry.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.ui.commons.util.layout.PackedStackLayout;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

public abstract class AbstractPageCache {

	protected IManagedForm mManagedForm;
	protected Composite mPageBody;
	protected StackLayout mStackLayout;
	protected DataBindingContext mBindingContext;
	protected Locale mCurrentLocale;
	protected Map<Composite, Point> mSizeCache = new IdentityHashMap<Composite, Point>();

	public AbstractPageCache(IManagedForm pManagedForm, Composite pPageBody) {
		mManagedForm = pManagedForm;
		mPageBody = pPageBody;
		mStackLayout = new PackedStackLayout();
		mPageBody.setLayout(mStackLayout);
		mPageBody.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mBindingContext = new DataBindingContext();
		mCurrentLocale = RWT.getLocale();
	}

	protected void bringToTop(Composite pPageContent) {
		// The body is reset to zero size, then the parent's whole subtree is laid out with caches
		// flushed, so the body's size comes from that layout pass.
		mPageBody.setSize(0, 0);
		mStackLayout.topControl = pPageContent;
		mPageBody.getParent().layout(true, true);
	}

	public void dispose() {
		mBindingContext.dispose();
	}
}
