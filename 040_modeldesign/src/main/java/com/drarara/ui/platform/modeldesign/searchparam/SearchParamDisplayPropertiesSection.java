/*
 * Property-sheet section for a search parameter that shows a display-type editor and, below it, a
 * second form whose fields depend on the chosen display type and the parameter's atomic type.
 * createControls only remembers the parent, and the first setInput builds the component context
 * and the display-type viewer. Each setInput then rebinds an observable on the parameter's
 * displayType property. The observable's listener disposes the dependent form and rebuilds it from
 * a UI meta-model form section. dispose releases the binding context, viewers, observable and
 * composites.
 */
package com.drarara.ui.platform.modeldesign.searchparam;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIFormSectionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.mdm.runtime.model.logical.SearchDisplayType;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.properties.ManagedFormAdapter;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class SearchParamDisplayPropertiesSection extends
		AbstractPropertySection {

	/**
	 * Kept from createControls because the controls are built later, in setInput, and the relayout
	 * goes through its shell.
	 */
	private Composite parent;

	/**
	 * Outer composite. It is null until the first setInput, which is how setInput and
	 * updateDisplayPropertiesForm tell whether the controls exist.
	 */
	private Composite section;

	private DisplayPropertiesForm displayPropertiesForm;

	/**
	 * Editor for the display type itself, built from the "SearchParameter.DisplayType" component
	 * definition.
	 */
	private AbstractUIComponentViewer<?, IDomainSubject> displayTypeViewer;

	/**
	 * Builds the form once when constructed and again on every display-type change, so registering
	 * a new handler also brings the form in line with the current selection.
	 */
	private class DisplayTypeChangeHandler implements IValueChangeListener {

		public DisplayTypeChangeHandler() {
			updateDisplayPropertiesForm();
		}

		@Override
		public void handleValueChange(ValueChangeEvent event) {
			updateDisplayPropertiesForm();
		}
	}

	/**
	 * Composite holding the viewers of one form section in a two-column grid; it owns those
	 * viewers and disposes them before itself.
	 */
	private static class DisplayPropertiesForm extends Composite {

		private List<AbstractUIComponentViewer<?, IDomainSubject>> displayPropertiesComponents;

		public DisplayPropertiesForm(
				Composite parent,
				List<AbstractUIComponentViewer<?, IDomainSubject>> displayPropertiesComponents) {
			super(parent, SWT.NONE);
			// An immutable copy, so later changes to the caller's list do not change which viewers
			// get input or are disposed.
			this.displayPropertiesComponents = ImmutableList
					.copyOf(displayPropertiesComponents);

			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(this);

			for (AbstractUIComponentViewer<?, ?> comp : displayPropertiesComponents) {
				comp.createContent(this);
			}
		}

		@Override
		public void dispose() {
			for (AbstractUIComponentViewer<?, ?> component : displayPropertiesComponents) {
				component.dispose();
			}
			super.dispose();
		}
		
		/**
		 * Pushes the same parameter into every viewer of the form.
		 */
		public void setSearchParameter(SearchParameter p){
			for (AbstractUIComponentViewer<?, IDomainSubject> component : displayPropertiesComponents) {
				component.setInput(p);
			}			
		}
	}

	/** Specific binding context for this tab. */
	private final DataBindingContext dataBindingContext = new DataBindingContext();

	/** Current UI component context. */
	private MDAUIComponentContext context;
	/**
	 * Observable on the current parameter's displayType; replaced on each setInput.
	 */
	private IObservableValue displayTypeObservableValue;

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		this.parent = parent;
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Controls are built only on the first call, because the context needs the work unit,
		// listener and site adapted from the workbench part.
		if (section == null) {
			context = new MDAUIComponentContext(
					part.getAdapter(IWorkUnit.class),
					dataBindingContext,
					part
							.getAdapter(IValueChangeListener.class),
					new ManagedFormAdapter(getWidgetFactory(), parent),
					RWT.getLocale(), part.getSite());
			doCreateSectionControls(parent);
		}

		// The previous observable is tied to the former selection; disposing it stops that
		// parameter's changes from rebuilding the form.
		if (displayTypeObservableValue != null) {
			displayTypeObservableValue.dispose();
		}
		
		displayTypeObservableValue = new DomainObservableValue(
				context.getEventMgr(), getSearchParameter(), "displayType",
				SearchDisplayType.class);
		// Creating the handler rebuilds the form at once for the new selection, then it starts
		// listening.
		displayTypeObservableValue
				.addValueChangeListener(new DisplayTypeChangeHandler());
	}

	private void doCreateSectionControls(Composite parent) {
		section = getWidgetFactory().createComposite(parent);
		GridLayoutFactory.fillDefaults().margins(5, 0).extendedMargins(3, 0, 0, 0).applyTo(section);

		Composite displayTypeComposite = new Composite(section, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).grab(true, true).applyTo(displayTypeComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(displayTypeComposite);

		displayTypeViewer = MDAUIComponentUtils.<IDomainSubject> instantiateViewer(
				context,
				context.getUIMetaModel().getComponentDef(
						"SearchParameter.DisplayType"));
		displayTypeViewer.createContent(displayTypeComposite);

	}

	@Override
	public void refresh() {
		// Before the first setInput the viewer is null and there is nothing to refresh.
		if (displayTypeViewer != null){
			displayTypeViewer.setInput(this.getSearchParameter());
		}
	}

	private SearchParameter getSearchParameter() {
		// Assumes a structured selection and uses only its first element; any other selection type
		// makes the cast throw.
		return (SearchParameter) ((IStructuredSelection) getSelection()).getFirstElement();
	}

	/**
	 * Does nothing until the section exists. Otherwise the old form is disposed first, and a new
	 * one is built only when a form section matches. With no match, the area under the display
	 * type stays empty.
	 */
	private void updateDisplayPropertiesForm() {
		if (section != null) {
			if (displayPropertiesForm != null) {
				displayPropertiesForm.dispose();
			}

			UIFormSectionDef formSectionDef = getFormSectionDef(
					getSearchParameter().getAbstractAtomicType(),
					getSearchParameter().getDisplayType());
			if (formSectionDef != null) {
				List<AbstractUIComponentViewer<?, IDomainSubject>> components = new ArrayList();
				for (UIComponentDef compDef : context.getUIMetaModel()
						.getSectionComponents(formSectionDef)) {
					components.add(MDAUIComponentUtils
							.<IDomainSubject> instantiateViewer(context,
									compDef));
				}
				displayPropertiesForm = new DisplayPropertiesForm(section,
						components);
				GridDataFactory.fillDefaults().grab(true, true).applyTo(displayPropertiesForm);
				
				displayPropertiesForm.setSearchParameter(this.getSearchParameter());
			}

			// Lays out the whole shell recursively with flushed caches, so the added or removed
			// form takes or gives back its space.
			parent.getShell().layout(true, true);
		}
	}

	/**
	 * DROP_DOWN matches only when the atomic type is an LOV type, while VALUE_PICKER matches any
	 * type. For example, DROP_DOWN with a non-LOV type, or a null display type, returns null, so
	 * no form is shown.
	 */
	private UIFormSectionDef getFormSectionDef(AbstractAtomicType atomicType,
			SearchDisplayType displayType) {
		UIMetaModel metamodel = context.getUIMetaModel();

		if (displayType == SearchDisplayType.DROP_DOWN
				&& atomicType instanceof LOVType) {
			return (UIFormSectionDef) metamodel
					.getSectionDef("FormSection_SearchParameter_LOV_DROP_DOWN");
		}
		if (displayType == SearchDisplayType.VALUE_PICKER) {
			return (UIFormSectionDef) metamodel
					.getSectionDef("FormSection_SearchParameter_VALUE_PICKER");
		}
		return null;
	}

	/**
	 * Releases the binding context first, then the viewers and observable, then the form and outer
	 * composite, and the superclass last.
	 */
	@Override
	public void dispose() {
		// Dispose the binding context.
		if (dataBindingContext != null) {
			dataBindingContext.dispose();
		}
		if (displayTypeViewer != null) {
			displayTypeViewer.dispose();
		}

		if (displayTypeObservableValue != null) {
			displayTypeObservableValue.dispose();
		}
		if (displayPropertiesForm != null){
			displayPropertiesForm.dispose();
		}

		if (section != null){
			section.dispose();
		}
		super.dispose();
	}
}
