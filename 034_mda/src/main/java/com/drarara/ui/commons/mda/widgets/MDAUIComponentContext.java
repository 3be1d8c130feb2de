/*
 * Adds MDA state, the work unit and its metadata provider, to the generic UI component context,
 * and installs an MDAEnableObservableFactory so that enabled states follow the component
 * definitions. The work unit also serves as the property event manager handed to that factory and
 * returned by getEventMgr. The copy constructor reuses the source context's enable factory instead
 * of making its own.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.widgets.UICompContext;

import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.IManagedForm;

public class MDAUIComponentContext extends UICompContext {
	
	private IMDADomainMetadata domainMetaData;
	
	private IWorkUnit workUnit;
	
	public MDAUIComponentContext(IWorkUnit pWorkUnit, DataBindingContext pContext, IValueChangeListener pValueChangeListener,
			IManagedForm pManagedForm, Locale pLocale, IWorkbenchPartSite pWorkbenchSite) {
		super(pContext, pValueChangeListener, pManagedForm, pLocale, pWorkbenchSite);
		domainMetaData = pWorkUnit.getMetadataProvider();
		workUnit = pWorkUnit;
		// The work unit is passed as the factory's event manager.
		setEnableObservableFactory(new MDAEnableObservableFactory(pWorkUnit));
	}
	
	public MDAUIComponentContext(IWorkUnit pWorkUnit, DataBindingContext pContext, IValueChangeListener pValueChangeListener,
			IManagedForm pManagedForm, Locale pLocale, IWorkbenchPartSite pWorkbenchSite, boolean readOnly) {
		super(pContext, pValueChangeListener, pManagedForm, pLocale, pWorkbenchSite);
		domainMetaData = pWorkUnit.getMetadataProvider();
		workUnit = pWorkUnit;
		MDAEnableObservableFactory enableObsFactory = new MDAEnableObservableFactory(pWorkUnit);
		// The read-only flag applies only to the factory this constructor creates.
		enableObsFactory.setForceReadOnly(readOnly);
		setEnableObservableFactory(enableObsFactory);
	}
	
	public MDAUIComponentContext(MDAUIComponentContext pContext, IValueChangeListener pChangeListener) {
		this(pContext.getWorkUnit(), pContext.getBindingContext(), pChangeListener, 
				pContext.getManagedForm(), pContext.getLocale(), pContext.getSite());
		// Replaces the fresh factory made by this(...) with the source's factory, so both contexts
		// share one force-read-only flag and setting it through either one affects observables
		// from both.
		this.setEnableObservableFactory(pContext.getEnabledObservableFactory());
	}
	
	public INestedPropertyEventManager getEventMgr() {
		return workUnit;
	}
	
	public IMDADomainMetadata getMetaData() {
		return domainMetaData;
	}
	
	public UIMetaModel getUIMetaModel() {
		// The UI metamodel is looked up by realm ID on every call rather than cached.
		return MDAUIContext.instance().getUiMetaModel(workUnit.getRealmID());
	}
	
	/**
	 * Creates and returns a {@link Label} based on the label and label position in the {@link UIComponentDef} and a parent {@link Composite}. 
	 * 
	 * @param pParent Parent Composite
	 * @param pComponentDef {@link UIComponentDef} of the label and control pair.
	 * @return label
	 */
	public Label createLabelForCompDef(Composite pParent, UIComponentDef pComponentDef) {
		// Delegates to MDAUIComponentUtils and passes this context's locale.
		return MDAUIComponentUtils.createLabelForCompDef(this, pParent, pComponentDef, getLocale());
	}
	
	public IWorkUnit getWorkUnit() {
		return workUnit;
	}

}
