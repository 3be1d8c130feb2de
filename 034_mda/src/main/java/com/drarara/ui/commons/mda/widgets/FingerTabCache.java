/*
 * Shows one finger tab viewer at a time inside the given composite, using a StackLayout. Viewers
 * are created lazily, one per runtime class of the displayed subject, and cached. A later subject
 * of the same class reuses the cached viewer with the new input. Each display call sets the input,
 * selects either the subject's class or the given navigation node, and then brings that viewer's
 * composite to the top.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

public class FingerTabCache
{
	private Map<Class<?>, FingerTabViewer> mCache;
	private IWorkUnit mWorkUnit;
	private AbstractDomainEditor mFormEditor;
	private Locale mCurrentLocale;
	private Composite mFingerTabComposite;
	private StackLayout mStackLayout;
	private IManagedForm mManagedForm;

	public FingerTabCache(IManagedForm pManagedForm,
			AbstractDomainEditor pFormEditor, Composite pBreadCrumbComposite)
	{
		mWorkUnit = pFormEditor.getWorkUnit();
		mManagedForm = pManagedForm;
		mFormEditor = pFormEditor;
		// The locale is read once here and passed to every viewer created later.
		mCurrentLocale = RWT.getLocale();
		
		mFingerTabComposite = pBreadCrumbComposite;
		mStackLayout = new StackLayout();
		// Replaces any layout the composite had. Every cached viewer's composite is a child
		// stacked in it.
		mFingerTabComposite.setLayout(mStackLayout);
		
		mFingerTabComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false,true));
		
		mCache = new HashMap<Class<?>, FingerTabViewer>();
	}

	public void displayFingerTab(IDomainSubject pDomainSubject)
	{
		// A null subject does nothing, so the current tab stays on top.
		if(pDomainSubject!=null)
		{
			FingerTabViewer viewer = getFingerTabViewer(pDomainSubject.getClass());
		
			viewer.setInput(pDomainSubject);
			viewer.setSelection(pDomainSubject.getClass());
			bringToTop(viewer.getFingerTabComposite());
		}
	}

	private void bringToTop(Composite pViewerComposite)
	{
		// StackLayout shows only topControl, so the parent must be laid out again for the switch
		// to appear.
		mStackLayout.topControl = pViewerComposite;
		pViewerComposite.layout(true,true);

		// The composite gets a fresh GridData each time, and its parent is laid out again right
		// after.
		mFingerTabComposite.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false,true));

		mFingerTabComposite.layout(true,true);
	}

	private FingerTabViewer getFingerTabViewer(Class<?> pClass)
	{
		FingerTabViewer viewer = mCache.get(pClass);
		if(viewer==null)
		{
			viewer = new FingerTabViewer(mFormEditor,mManagedForm,mWorkUnit,pClass,mCurrentLocale);
			// Content is created once, under the stack composite, before the viewer is cached.
			viewer.createContent(mFingerTabComposite);
			mCache.put(pClass,viewer);
		}
		return viewer;
	}

	public void displayFingerTab(IDomainSubject pDomainSubject,UINavNodeDef pNode)
	{
		if(pDomainSubject!=null)
		{
			FingerTabViewer viewer = getFingerTabViewer(pDomainSubject.getClass());
		
			viewer.setInput(pDomainSubject);
			// Selects the navigation node instead of the class, unlike the other overload.
			viewer.setSelection(pNode);
			bringToTop(viewer.getFingerTabComposite());
		}
	}
}
