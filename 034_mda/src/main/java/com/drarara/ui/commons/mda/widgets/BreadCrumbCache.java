/*
 * Supplies the domain-specific hooks for the generic breadcrumb cache. Each object is walked up to
 * its owner and keyed by its runtime class. Every viewer the cache creates shares its editor, its
 * work unit and one DataBindingContext.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.util.widgets.AbstractBreadCrumbCache;
import com.drarara.ui.commons.util.widgets.AbstractBreadCrumbViewer;

import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

public class BreadCrumbCache extends AbstractBreadCrumbCache<IDomainSubject, Class<?>>
{
	private IWorkUnit mWorkUnit;
	private AbstractDomainEditor mFormEditor;
	private DataBindingContext mBindingContext;

	public BreadCrumbCache(IManagedForm pManagedForm, AbstractDomainEditor pFormEditor,
			Composite pBreadCrumbComposite)
	{
		super(pManagedForm,pBreadCrumbComposite);
		mWorkUnit = pFormEditor.getWorkUnit();
		// Every breadcrumb viewer made by this cache binds into this single context, so their
		// bindings collect in one place.
		mBindingContext = new DataBindingContext();
		mFormEditor = pFormEditor;
	}


	@Override
	protected IDomainSubject getOwnerObject(IDomainSubject pObject)
	{
		return pObject.getOwner();
	}
	
	protected AbstractBreadCrumbViewer<IDomainSubject, Class<?>> createBreadCrumbViewer(List<Class<?>> pClassHie)
	{
		return new BreadCrumbViewer(mFormEditor,mManagedForm,mWorkUnit,mBindingContext,pClassHie,mCurrentLocale);
	}
	
	@Override
	protected Class<?> getToolItemTypeInstance(IDomainSubject pObject)
	{
		// The key is the runtime class, so a subclass instance gets its own entry, separate from
		// its superclass.
		return pObject.getClass();
	}
}
