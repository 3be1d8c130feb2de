package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;

import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * This class is a viewer of components, to use in wizard pages. It provides an
 * easier way to create a form in a wizard page.
 *
 */
public class WizardPageViewer {

	private MDAUIComponentContext mContext;

	private IDomainSubject mInput;

	/**
	 * Instantiates a new wizard page viewer.
	 * 
	 * @param pWorkUnit
	 *            the work unit
	 * @param pValueChangeListener
	 *            the value change listener
	 * @param pDataBindingContext
	 *            the data binding context
	 * @param pCurrentLocale
	 *            the current locale
	 */
	public WizardPageViewer(IWorkUnit pWorkUnit,
			IValueChangeListener pValueChangeListener,
			DataBindingContext pDataBindingContext, Locale pCurrentLocale,
			IWorkbenchPartSite pSite, IDomainSubject pInput) {
		// The context is built with a null fourth argument; the same context is shared by every
		// component and table this viewer creates.
		this(new MDAUIComponentContext(pWorkUnit, pDataBindingContext,
				pValueChangeListener, null, pCurrentLocale, pSite), pInput);
	}

	public WizardPageViewer(MDAUIComponentContext pContext, IDomainSubject pInput) {
		this.mContext = pContext;
		this.mInput = pInput;
	}

	public MDAUIComponentContext getContext() {
		return this.mContext;
	}

	/**
	 * Creates the component. This component is automatically associated with the
	 * given {@link IDomainSubject}, if any.
	 * 
	 * @param pComposite
	 *            the composite
	 * @param pComponentDef
	 *            the component def
	 * @return the created viewer
	 */
	public AbstractUIComponentViewer<?, IDomainSubject> createComponent(
			Composite pComposite, UIComponentDef pComponentDef) {
		MDAUIComponentContext context = this.mContext;
		// Content is created before the input is set, so the viewer's controls exist when it
		// receives the subject.
		AbstractUIComponentViewer<?, IDomainSubject> viewer = MDAUIComponentUtils
				.instantiateViewerForWizard(pComponentDef, context);
		viewer.createContent(pComposite);
		// With a null input the component is created but left without a subject.
		if (this.mInput != null) {
			viewer.setInput(this.mInput);
		}
		return viewer;
	}

	public UITableSectionViewer createTable(Composite pParent,
			UITableSectionDef pSectionDef, UINavNodeDef pNavNode,
			ITableSectionCustomizer pCustomizer) {
		UITableSectionViewer viewer = new UITableSectionViewer(this.mContext,
				pSectionDef, pNavNode, true, SWT.NONE);
		// Double-click is turned off so a wizard table never opens an editor.
		viewer.setOpenEditorOnDoubleClickedSubject(false);
		// The customizer is applied before createContent so it can influence how the table is
		// built.
		if (pCustomizer != null) {
			viewer.setTableSectionCustomizer(pCustomizer);
		}
		viewer.createContent(pParent);
		if (this.mInput != null) {
			viewer.setInput(this.mInput);
		}
		return viewer;
	}

}
