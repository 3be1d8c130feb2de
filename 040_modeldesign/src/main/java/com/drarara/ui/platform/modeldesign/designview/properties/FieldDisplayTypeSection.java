/*
 * Lets the user pick the "fieldDisplayType" value of a selected display attribute from a read-only
 * combo, keeping the combo and the part's DesignViewModel in step in both directions. User
 * selections are written with model.setValue. Model property events for the same subject move the
 * combo, or, after a "semQLExpression" change, re-filter the offered constants. The
 * observeSelectionChange flag is cleared around every programmatic change to the combo, so those
 * changes are not written back. setInput registers this section as a listener on the current
 * model, dispose unregisters it, and select limits the section to AbstractDisplayAttribute
 * objects.
 */
package com.drarara.ui.platform.modeldesign.designview.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.util.widgets.FormBasedWidgetToolkit;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.modeldesign.designview.DesignViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Display Type section for display attributes.
 */
public class FieldDisplayTypeSection extends AbstractPropertySection implements
		IFilter, PropertyChangeListener {

	/**
	 * Supplies the label text, the full list of enum constants and their localized labels for the
	 * combo.
	 */
	private UIEnumDef componentDef;
	/**
	 * The part's model, and the object this section is registered on as a property change
	 * listener; it is replaced on each setInput.
	 */
	private DesignViewModel<?> model;
	private ComboViewer comboField;
	private IDomainSubject input;
	/**
	 * False while the combo is changed from code, so the selection listener does not write those
	 * changes to the model.
	 */
	private boolean observeSelectionChange = true;

	public FieldDisplayTypeSection(final UIEnumDef compDef) {
		this.componentDef = compDef;
	}

	@Override
	public void createControls(final Composite parent,
			final TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		final Composite composite = getWidgetFactory().createComposite(parent);
		// Two columns: the label and the combo.
		final GridLayout layout = UIComponentLayoutFactory
				.createSectionLayout(2, 8);
		layout.marginBottom = 5;
		layout.marginLeft = 3;
		composite.setLayout(layout);

		final Label label = MDAUIComponentUtils.createLabelForCompDef(
				new FormBasedWidgetToolkit(getWidgetFactory()), composite,
				this.componentDef, RWT.getLocale());
		label.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());

		this.comboField = new ComboViewer(composite, SWT.READ_ONLY);
		this.comboField.setContentProvider(ArrayContentProvider.getInstance());
		// The combo starts with every enum constant; setInput later filters them down to the
		// model's list of valid values.
		this.comboField.setInput(this.componentDef.getEnumConstants());
		this.comboField.setLabelProvider(new DomainEnumLabelProvider(
				this.componentDef, RWT.getLocale()));
		// A default ViewerComparator orders the entries by their label text.
		this.comboField.setComparator(new ViewerComparator());
		final Combo combo = this.comboField.getCombo();
		combo.setLayoutData(UIComponentLayoutFactory
				.createNonStrechedFieldEditorLayoutData());
		this.comboField.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				if (observeSelectionChange) {
					if (model != null && input != null) {
						final Object value;
						// Clearing the selection writes null to the model.
						if (event.getSelection().isEmpty()) {
							value = null;
						} else {
							value = ((IStructuredSelection) event
									.getSelection()).getFirstElement();
						}

						model.setValue("fieldDisplayType", input, value); //$NON-NLS-1$
					}
				}
			}
		});
	}

	@Override
	public final void dispose() {
		// Unregisters from the model so it no longer sends events to this disposed section.
		if (this.model != null) {
			this.model.removePropertyChangeListener(this);
		}
		super.dispose();
	}

	@Override
	public final void setInput(final IWorkbenchPart part,
			final ISelection selection) {
		// Selection events raised while the input and the filters change are ignored; the finally
		// block turns the flag back on even if a step throws.
		observeSelectionChange = false;
		try {
			super.setInput(part, selection);
			this.input = extractDomainSubject(selection);
			// Unregisters from the previous model before switching, so events from a model that is
			// no longer shown are not received.
			if (this.model != null) {
				this.model.removePropertyChangeListener(this);
			}
			this.model = (DesignViewModel<?>) part
					.getAdapter(DesignViewModel.class);
			if (this.model != null) {
				this.comboField.getControl().setEnabled(true);

				final List<Object> validValues = this.model.getListOfValues(
						"fieldDisplayType", this.input); //$NON-NLS-1$

				// The filter keeps only constants present in the list fetched at this moment; a
				// later change is picked up only through the "semQLExpression" event.
				this.comboField.setFilters(new ViewerFilter[] { new ViewerFilter() {

					@Override
					public boolean select(final Viewer viewer,
							final Object parentElement, final Object element) {
						return validValues.contains(element);
					}
				} });
				this.model.addPropertyChangeListener(this);
			} else {
				// Without a model the combo is disabled, and the listener's model check blocks any
				// writes.
				this.comboField.getControl().setEnabled(false);
			}
		} finally {
			this.observeSelectionChange = true;
		}
	}

	/**
	 * Returns the first selected element if it is a domain subject; a non-structured selection, an
	 * empty one or another element type gives null.
	 */
	protected IDomainSubject extractDomainSubject(final ISelection pSelection) {
		if (pSelection instanceof IStructuredSelection) {
			final Object sel = ((IStructuredSelection) pSelection)
					.getFirstElement();
			if (sel instanceof IDomainSubject) {
				return (IDomainSubject) sel;
			}
		}
		return null;
	}

	@Override
	public final void refresh() {
		observeSelectionChange = false;
		try {
			Object value = null;
			// Missing model or input, or a null model value, all clear the combo selection.
			if ((model != null) && (input != null)) {
				value = model.getValue("fieldDisplayType", input); //$NON-NLS-1$
			}
			if (value != null) {
				this.comboField.setSelection(new StructuredSelection(value));
			} else {
				this.comboField.setSelection(StructuredSelection.EMPTY);
			}
		} finally {
			this.observeSelectionChange = true;
		}
	}

	@Override
	public boolean select(final Object toTest) {
		// The section appears only for AbstractDisplayAttribute selections.
		return toTest instanceof AbstractDisplayAttribute;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		observeSelectionChange = false;
		try {
			// Events are matched to the shown subject by identity; changes on other subjects are
			// ignored.
			if ((this.model != null) && (evt.getSource() == this.input)) {
				if ("fieldDisplayType".equals(evt.getPropertyName())) {
					// A null new value leaves the current selection in place, unlike refresh,
					// which clears it.
					if (evt.getNewValue() != null) {
						this.comboField.setSelection(new StructuredSelection(
								evt.getNewValue()));
					}
				} else if ("semQLExpression".equals(evt.getPropertyName())) {
					// The valid values are fetched again and the filter replaced after the
					// subject's "semQLExpression" changes.
					final List<Object> validValues = this.model
							.getListOfValues("fieldDisplayType", this.input);
					this.comboField.setFilters(new ViewerFilter[] { new ViewerFilter() {
						@Override
						public boolean select(final Viewer viewer,
								final Object parentElement, final Object element) {
							return validValues.contains(element);
						}
					} });
				}
			}
		} finally {
			this.observeSelectionChange = true;
		}
	}

}
