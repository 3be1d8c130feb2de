/*
 * Builds a property sheet section's widgets lazily from metadata. createControls only remembers
 * the parent composite; the first setInput creates one viewer per component definition of the
 * section, optionally inside a titled, expandable Section; later setInput calls only replace the
 * stored input. refresh pushes that input to every child viewer, so setInput has to run first. The
 * viewers share one DataBindingContext and a component context that carries the part's work unit
 * and change-listener adapters, the locale and a read-only flag. dispose releases the viewers
 * first, then the binding context.
 */
package com.drarara.ui.commons.mda.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class MDASection extends AbstractPropertySection {

	/**
	 * Filled once by the first setInput in metadata order, then refreshed and disposed together.
	 */
	protected List<AbstractUIComponentViewer<?, IDomainSubject>> childComponents = new ArrayList<AbstractUIComponentViewer<?, IDomainSubject>>();
	protected UISectionDef componentDef;
	private Composite parent;
	private IDomainSubject input;
	/**
	 * Set after the first setInput even when no components are defined, so the build is never
	 * retried.
	 */
	private boolean created = false;
	/**
	 * When true, the components are wrapped in a titled, expandable Section; otherwise they go
	 * straight into the parent.
	 */
	private final boolean displayLabel;
	private DataBindingContext databindingContext;

	public MDASection(UISectionDef pSectionDef, boolean displayLabel) {
		super();
		this.componentDef = pSectionDef;
		this.displayLabel = displayLabel;
	}

	@Override
	public void createControls(Composite pParent, TabbedPropertySheetPage pATabbedPropertySheetPage) {
		super.createControls(pParent, pATabbedPropertySheetPage);
		// Stored because the widgets are built on the first setInput, not here.
		parent = pParent;
	}


	/**
	 * Dispose children controls
	 */
	@Override
	public final void dispose() {
		// Dispose children
		for (AbstractUIComponentViewer<?, IDomainSubject> component : childComponents) {
			component.dispose();
		}
		// Should be empty, ultra safe do do this only if we created a data binding context
		if (databindingContext != null) {
			databindingContext.dispose();
		}
		super.dispose();
	}

	@Override
	public final void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// The first element of a structured selection if it is a domain subject, otherwise null;
		// refresh hands this to the viewers.
		input = extractDomainSubject(selection);
		if (!created) {
			List<UIComponentDef> compDefs = componentDef.getUIMetaModel().getSectionComponents(componentDef);
			// With a null or empty component list, no composite, binding context or viewer is
			// created, so dispose skips the binding context.
			if (compDefs != null && compDefs.size() > 0) {
			    Composite composite;
			    
			    if (displayLabel) {
	                final Section section = getWidgetFactory().createSection(parent, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
	                section.setText(componentDef.getLabel());
	                composite = getWidgetFactory().createComposite(section);
	                section.setClient(composite);
			    } else {
			        composite = getWidgetFactory().createComposite(parent);
			    }

				GridLayout layout = UIComponentLayoutFactory.createSectionLayout(2, 0);
				layout.marginLeft = 3;
				composite.setLayout(layout);

				databindingContext = new DataBindingContext();
				
				// Editing is allowed unless the part is an AbstractDomainEditor whose access type
				// is anything other than READ_WRITE; any other kind of part leaves the section
				// editable.
				boolean readOnly = false;
				if (getPart() instanceof AbstractDomainEditor) {
				    readOnly = ((AbstractDomainEditor) getPart()).getEditorAccessType() != IMDASecurityProvider.MDAAccessType.READ_WRITE;
				}

				// The work unit and value-change listener come from the part's adapters;
				// getAdapter returns null when the part offers no such adapter.
				MDAUIComponentContext context = new MDAUIComponentContext(
						part.getAdapter(IWorkUnit.class), databindingContext,
						part.getAdapter(IValueChangeListener.class),
						new ManagedFormAdapter(getWidgetFactory(), parent), RWT.getLocale(), part.getSite(), readOnly);
				for (UIComponentDef compDef : compDefs) {
					// Each viewer builds its controls into the shared composite; the width hint is
					// overridden only when its layout data is GridData.
					AbstractUIComponentViewer<?, IDomainSubject> viewer = MDAUIComponentUtils.instantiateViewer(context, compDef);
					viewer.createContent(composite);
					if (viewer.getControl().getLayoutData() instanceof GridData) 
						((GridData)viewer.getControl().getLayoutData()).widthHint = 42;
					childComponents.add(viewer);
				}

			}
			created = true;
		}
	}

	protected IDomainSubject extractDomainSubject(ISelection pSelection) {
		if (pSelection instanceof IStructuredSelection) {
			Object sel = ((IStructuredSelection) pSelection).getFirstElement();
			if (sel instanceof IDomainSubject) {
				return (IDomainSubject) sel;
			}
		}
		return null;
	}

	/**
	 * Sets the last input stored by setInput on every child viewer; with no viewers it does
	 * nothing.
	 */
	public final void refresh() {
		for (AbstractUIComponentViewer<?, IDomainSubject> component : childComponents) {
			component.setInput(input);
		}
	}

}
