/*
 * Base class for a viewer of one component definition of type T that shows an input of type U.
 * setInput stores the input, removes the previous bindings, points the enabled observable at the
 * new input and calls doSetInput. Each binding made through bindValue is recorded, added to the
 * context's binding context and decorated, so that clear, refresh and dispose can remove it again.
 * setVisible, setEnabled and forceLabelWidth throw unless a subclass overrides them.
 */
package com.drarara.ui.commons.util.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractUIComponentViewer<T, U> {
	private static final String ILLEGAL_STATE_MESSAGE = "Not supported for this component";
	protected static final String DISPLAY_NAME_PROPERTY = "displayName"; //$NON-NLS-1$

	public static final int TABLE_SECTION_HEIGHT_HINT = 190;

	/** Height hint for the tables in the pages (multi section form). */
	public static final int TABLE_PAGE_HEIGHT_HINT = 500;

	protected T mComponentDef;


	private ComponentEnabledObservable mComponentEnabledObservable;
	/**
	 * Bindings created through bindValue for the current input; clear empties this list.
	 */
	private List<Binding> mBindings = new ArrayList<Binding>();
	private U mCurrentInput;
	private UICompContext mUIComponentContext;

	protected UICompContext getContext() {
		return mUIComponentContext;
	}

	protected AbstractUIComponentViewer(UICompContext pUIComponentContext, T pComponentDef) {
		mUIComponentContext = pUIComponentContext;
		mComponentDef = pComponentDef;
		mComponentEnabledObservable = new ComponentEnabledObservable(pUIComponentContext, pComponentDef);
	}

	protected IObservableValue<Boolean> getComponentEnabledObservable() {
		return mComponentEnabledObservable;
	}

	protected Locale getCurrentLocale() {
		return getContext().getLocale();
	}

	public abstract void createContent(Composite pParent);

	protected abstract void doSetInput(U pInput);

	public void setInput(U pInput) {
		mCurrentInput = pInput;
		// clear runs before doSetInput, so the old input's bindings leave the shared context
		// before new ones are added.
		clear();
		mComponentEnabledObservable.setInput(pInput);
		doSetInput(pInput);
	}

	public U getInput() {
		return mCurrentInput;
	}

	/**
	 * With no strategies given, the binding context's default update strategies apply.
	 */
	@SuppressWarnings("unchecked")
	protected Binding bindValue(IObservableValue targetObservableValue, IObservableValue modelObservableValue) {
		return addBinding(getBindingContext().bindValue(targetObservableValue, modelObservableValue));
	}

	protected Binding bindValue(IObservableValue targetObservableValue, IObservableValue modelObservableValue, UpdateValueStrategy targetToModel, UpdateValueStrategy modelToTarget) {
		return addBinding(getBindingContext().bindValue(targetObservableValue, modelObservableValue, targetToModel, modelToTarget));
	}

	/**
	 * Subclasses return the composite that createDecoration should use for their bindings.
	 */
	protected Composite getDecorationComposite() {
		return null;
	}

	private Binding addBinding(Binding pBinding) {
		mBindings.add(pBinding);
		getContext().createDecoration(pBinding, getDecorationComposite());
		return pBinding;
	}

	protected DataBindingContext getBindingContext() {
		return getContext().getBindingContext();
	}

	protected void clear() {
		for (Binding binding : mBindings) {
			// Each binding is removed from the shared DataBindingContext before it is disposed.
			// The list is then emptied, so a second clear does nothing.
			getContext().getBindingContext().removeBinding(binding);
			binding.dispose();
		}
		mBindings.clear();
	}

	public abstract Control getControl();

	public void setEnabled(boolean pEnabled) {
		throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
	}

	public void setVisible(boolean pVisible) {
		throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
	}

	public void forceLabelWidth(int width) {
		throw new IllegalStateException(ILLEGAL_STATE_MESSAGE);
	}

	public void dispose() {
		clear();
		mComponentEnabledObservable.dispose();
	}

	public void refresh() {
		// Re-applies the stored input, which rebuilds every binding; if no input has been set,
		// nothing happens.
		if (mCurrentInput != null) {
			setInput(mCurrentInput);
		}
	}

	public void setAsCurrentSelectionProvider() {
		// nothing
	}

}
