/*
 * Shows a reference property as a read-only combo of candidate domain objects, with the selection
 * bound to the property and validated. createContent builds the combo, its single-selection
 * observable and an enabled observable; doSetInput must follow to fill, bind and validate.
 * Candidates come from a collection method on the input, plus an empty element for nullable
 * references, sorted by display name. A nested-property listener is registered for each reachable
 * functional-dependency path of the reference and reloads the candidates when those paths change.
 * clearCandidatesObservables unregisters these listeners before each new input and on dispose.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.FuncDepDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIRefPickerDef;
import com.drarara.commons.mda.objmgr.events.IPojoNestedPropertyListener;
import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.commons.mda.databinding.DomainEmptyElement;
import com.drarara.ui.commons.mda.databinding.DomainListLabelProvider;
import com.drarara.ui.commons.mda.databinding.DomainListViewerModelToTargetConverter;
import com.drarara.ui.commons.mda.databinding.DomainListViewerTargetToModelConverter;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainUpdateValueStrategy;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class UIRefListViewer extends AbstractMDAComponentViewer<UIRefPickerDef> {

	private IObservableValue mUIObservable;
	private DomainObservableValue mDomainObservableValue = null;
	private UpdateValueStrategy mUpdateValueStrategy;
	private IObservableValue mUIEnabledObservable;
	private ComboViewer mComboField;
	/**
	 * Dotted paths currently registered with mCandidatesChangeListener on
	 * mCandidatesObservedObject. They are kept so they can be unregistered exactly, and so a path
	 * is never registered twice.
	 */
	private List<String> mCandidatesNestedProperties = new ArrayList<>();
	private IPojoNestedPropertyListener mCandidatesChangeListener;
	private Object mCandidatesObservedObject;
	private ValidationSupport mValidationSupport;

	protected UIRefListViewer(MDAUIComponentContext pConfig, UIRefPickerDef pComponentDef) {
		super(pConfig, pComponentDef);
	}

	@Override
	public void createContent(Composite pParent) {				
		Label lbl = getContext().createLabelForCompDef(pParent, (UIComponentDef) mComponentDef);
		lbl.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());

		// READ_ONLY limits the user to picking one of the candidates.
		mComboField = new ComboViewer(pParent, SWT.READ_ONLY);
		mComboField.setContentProvider(ArrayContentProvider.getInstance());
		mComboField.setLabelProvider(new DomainListLabelProvider(getContext().getMetaData(), getContext().getLocale()));
		Combo combo = mComboField.getCombo();
		getContext().adapt(combo);
		combo.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
		mUIObservable = (IObservableValue) ViewersObservables.observeSingleSelection(mComboField);
		mUIEnabledObservable = SWTObservables.observeEnabled(combo);
	}
	
	/**
	 * Copies the candidate collection into a new list, so adding the empty element and sorting
	 * leave the input's collection untouched.
	 */
	public static List<IDomainSubject> getCandidates(IDomainSubject pInput, final UIRefPickerDef pComponentDef) {
		List<IDomainSubject> candidates = new ArrayList<IDomainSubject>((Collection<? extends IDomainSubject>)
				InvocationUtils.getCollection(pInput, pComponentDef.getCandidatesMethodName()));
		// An empty element is added only for NULLABLE_PROP or NULLABLE_REF references, letting the
		// user choose no reference. When there is no RefDef, none is added.
		if (pComponentDef.getRefDef() != null
				&& (pComponentDef.getRefDef().getType().equals(RefDef.RefType.NULLABLE_PROP)
						|| pComponentDef.getRefDef().getType().equals(RefDef.RefType.NULLABLE_REF))) {
			candidates.add(new DomainEmptyElement());
		}

		// Null entries go first; the rest follow String.compareTo on display names, which is
		// case-sensitive. For example, "Zeta" sorts before "alpha".
		Collections.sort(candidates, new Comparator<IDomainSubject>() {
			@Override
			public int compare(IDomainSubject pO1, IDomainSubject pO2) {
				if (pO1 == null) {
					return -1;
				}
				if (pO2 == null) {
					return 1;
				}
				return pO1.getDisplayName().compareTo(pO2.getDisplayName());
			}
		});
		return candidates;
	}
	
	@Override
	protected void doSetInput(IDomainSubject pInput) {
		
		// Without a RefDef the target-to-model strategy is left unchanged from before.
		if (mComponentDef.getRefDef() != null) {
			mUpdateValueStrategy = new DomainUpdateValueStrategy(
					mComponentDef.getRefDef().getToClass(),
					getCurrentLocale());
			// Converts the combo selection back into the RefDef's target class.
			mUpdateValueStrategy.setConverter(new DomainListViewerTargetToModelConverter(
					mComponentDef.getRefDef().getToClass()));
		}

		// Unregisters the previous input's listeners before new ones are registered for pInput.
		clearCandidatesObservables();
		mComboField.setInput(getCandidates(pInput, mComponentDef));
		createCandidatesObservables(pInput);
		
		String propName = mComponentDef.getBeanPropName();
		Class<?> propType = InvocationUtils.getPropertyType(pInput, propName);
		
		mDomainObservableValue = new DomainObservableValue(getContext().getEventMgr(), pInput, propName,
				propType);
				
		mDomainObservableValue.addValueChangeListener(getContext().getValueChangeListener());
		// Revalidates on every model change, whether it comes from the combo or from elsewhere.
		mDomainObservableValue.addValueChangeListener(new IValueChangeListener() {
			public void handleValueChange(ValueChangeEvent pEvent) {
				mValidationSupport.validate();
			}
		});
		
		UpdateValueStrategy modelToTargetStrategy = new UpdateValueStrategy();
		modelToTargetStrategy.setConverter(new DomainListViewerModelToTargetConverter());
		// The combo's enabled state follows the component's enabled observable.
		bindValue(mUIEnabledObservable, getComponentEnabledObservable());
		
		// Target-to-model uses the DomainUpdateValueStrategy built above; model-to-target converts
		// through DomainListViewerModelToTargetConverter.
		Binding binding1 = bindValue(mUIObservable, mDomainObservableValue,
						mUpdateValueStrategy, modelToTargetStrategy);
		mValidationSupport = new ValidationSupport(pInput,(UIComponentDef)mComponentDef, getContext().getMetaData(), binding1,getDecorationComposite());
		// Runs an initial validation so the decoration reflects the value as loaded.
		mValidationSupport.validate();
	}

	private void createCandidatesObservables(final IDomainSubject pObservedObject) {
		mCandidatesChangeListener = new IPojoNestedPropertyListener() {

			@Override
			public void propertyChanged(NestedPropChangedEvent pChangeEvent) {
				// Rebuilds the list from the same input. The model value is reselected only when
				// the new candidates contain it (by equals); otherwise no selection is set here.
				List<IDomainSubject> candidates = getCandidates(pObservedObject, mComponentDef);
				mComboField.setInput(candidates);
				if (candidates.contains(mDomainObservableValue.getValue())) {
					mComboField.setSelection(new StructuredSelection(mDomainObservableValue.getValue()));
				}
			}

			@Override
			public String toString() {
				return "RefListViewerCandidatesChangeListener for " + mComponentDef.getBeanPropName();
			}

		};

		mCandidatesObservedObject = pObservedObject;
		if (mComponentDef.getRefDef() != null) {
			List<FuncDepDef> funcDeps = mComponentDef.getRefDef().getFuncDepDefs();
			for (FuncDepDef funcDep : funcDeps) {
				List<RefDef> refPath = funcDep.getFromPath().getRefPath();

				// For example, a path of two RefDefs with bean-to-ref names "customer" and
				// "region" joins to "customer.region".
				String nestedPropName = StringUtils.join(refPath, ".", new Function<RefDef, String>() {
					@Override
					public String apply(RefDef pElement) {
						return pElement.getBeanToRefName();
					}
				});

				// A path shared by several functional dependencies is registered only once.
				if (!mCandidatesNestedProperties.contains(nestedPropName)) {
					boolean validProp = false;
					// A probe read: any path whose read throws a RuntimeException on this input is
					// skipped and not registered.
					try {
						InvocationUtils.getNestedProperty(pObservedObject, nestedPropName);
						validProp = true;
					} catch (RuntimeException ex) {
						validProp = false;
					}

					if (validProp) {
						getContext().getEventMgr().registerNestedPropertyListener(mCandidatesChangeListener,
								mCandidatesObservedObject, nestedPropName);
						mCandidatesNestedProperties.add(nestedPropName);
					}
				}

			}
		}
	}

	private void clearCandidatesObservables() {
		// Uses the same listener and object the paths were registered with, so this loop must run
		// before those fields are nulled below.
		for (String prop : mCandidatesNestedProperties) {
			getContext().getEventMgr().unregisterNestedPropertyListener(mCandidatesChangeListener,
					mCandidatesObservedObject, prop);
		}
		mCandidatesNestedProperties.clear();
		mCandidatesObservedObject = null;
		mCandidatesChangeListener = null;
	}
	
	@Override
	protected void clear() {
		super.clear();
		// Candidate listeners are left in place here; they are removed at the next doSetInput or
		// in dispose.
		if (mDomainObservableValue != null) mDomainObservableValue.dispose();
		if (mValidationSupport != null) mValidationSupport.dispose();
	}
	
	@Override
	public Control getControl() {
		return mComboField.getControl();
	}

	@Override
	public void dispose() {
		// Releases the widget-side observables created once in createContent, then unregisters any
		// remaining candidate listeners.
		mUIObservable.dispose();
		mUIEnabledObservable.dispose();
		clearCandidatesObservables();
		super.dispose();
	}
}
