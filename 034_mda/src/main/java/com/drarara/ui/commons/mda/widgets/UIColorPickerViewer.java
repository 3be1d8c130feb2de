/*
 * Shows one domain property in a text field that users cannot type into, kept in sync with the
 * property through Eclipse data binding. createContent builds the label and field, and
 * postLabelAndWidgetCreate then creates the UI observables and conversion strategies, so it must
 * run before doSetInput uses them. doSetInput wraps the input's property in a
 * DomainObservableValue, binds it to the field and attaches validation. clear releases these
 * per-input objects, while dispose releases the UI observables that outlive inputs.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIColorPickerDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.databinding.DomainObservableValue;
import com.drarara.ui.commons.mda.databinding.DomainToUIUpdateValueStrategy;
import com.drarara.ui.commons.mda.databinding.DomainUpdateValueStrategy;
import com.drarara.ui.commons.util.widgets.AbstractUITextViewer;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class UIColorPickerViewer extends
		AbstractUITextViewer<UIColorPickerDef, IDomainSubject> {

	/**
	 * Follows the field's text; it is created once in postLabelAndWidgetCreate and reused for
	 * every input until dispose.
	 */
	private IObservableValue mUIObservable;
	/**
	 * Follows the field's editable state and is bound in doSetInput to the component's enabled
	 * observable.
	 */
	private IObservableValue mUIEnabledObservable;

	/**
	 * Rebuilt on each doSetInput and disposed in clear.
	 */
	private DomainObservableValue mDomainObservableValue = null;

	/**
	 * Stays null, like mDomainToUIStrategy, when the definition has no property definition, and is
	 * then passed to bindValue as null.
	 */
	private UpdateValueStrategy mUpdateValueStrategy = null;

	private UpdateValueStrategy mDomainToUIStrategy = null;

	protected UIColorPickerViewer(MDAUIComponentContext pContext,
			UIColorPickerDef pComponentDef) {
		super(pContext, pComponentDef);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createContent(Composite pParent) {
		// The last argument is true when the text height is anything other than NO_MULTILINE.
		createLabelAndWidgetContent(pParent, mComponentDef
				.getLabel(getContext().getLocale()), mComponentDef
				.getDescription(getContext().getLocale()), getTextHeight() != NO_MULTILINE);
		postLabelAndWidgetCreate();
	}

	/**
	 * Reads mTextField, so it must run after createLabelAndWidgetContent has created the field.
	 */
	protected void postLabelAndWidgetCreate() {
		// set text field to readonly
		mTextField.setEditable(false);

		// set an upper limit to the entered number of characters
		if (mComponentDef.getPropDef() != null
				&& mComponentDef.getPropDef().getPropType().isLengthValidatable()) {
			Integer maxLength =
					mComponentDef.getPropDef().getPropType().getToStrMaxLen();
			mTextField.setTextLimit(maxLength);
		}

		// Observing SWT.Modify updates the value on every text change, not only when focus leaves
		// the field.
		mUIObservable = SWTObservables.observeText(mTextField, SWT.Modify);
		mUIEnabledObservable = SWTObservables.observeEditable(mTextField);
		if (mComponentDef.getPropDef() != null) {
			// Conversion strategies between the UI and the domain model
			mUpdateValueStrategy = new DomainUpdateValueStrategy(
					mComponentDef.getBeanPropType(), getCurrentLocale());
			mDomainToUIStrategy = new DomainToUIUpdateValueStrategy(mComponentDef
					.getBeanPropType(), getCurrentLocale());
		}
	}

	@Override
	protected MDAUIComponentContext getContext() {
		return (MDAUIComponentContext) super.getContext();
	}

	/**
	 * Created per input in doSetInput and disposed in clear.
	 */
	private ValidationSupport mValidationSupport = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doSetInput(IDomainSubject pInput) {
		// The property's type is read from the input itself so that DomainObservableValue can
		// convert values to it.
		String propName =
				mComponentDef.getBeanPropName();
		Class<?> propType =
				InvocationUtils.getPropertyType(pInput, propName);
		mDomainObservableValue =
				new DomainObservableValue(getContext().getEventMgr(),
						pInput, propName, propType);
		mDomainObservableValue.addValueChangeListener(getContext()
				.getValueChangeListener());
		// Runs validation again on every domain change, in addition to the context's shared
		// listener added above.
		mDomainObservableValue.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				mValidationSupport.validate();
			}
		});
		bindValue(mUIEnabledObservable, getComponentEnabledObservable());
		// The domain binding is kept so it can be passed to ValidationSupport.
		Binding domainBinding =
				bindValue(mUIObservable, mDomainObservableValue,
						mUpdateValueStrategy, mDomainToUIStrategy);

		mValidationSupport = new ValidationSupport(pInput,
				(UIComponentDef) mComponentDef, getContext().getMetaData(), domainBinding,
				getDecorationComposite());

		// Validates once straight away so the initial value's state is shown before any change.
		mValidationSupport.validate();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void clear() {
		super.clear();
		// The null checks cover a clear that runs before any input has been set.
		if (mDomainObservableValue != null) {
			mDomainObservableValue.dispose();
		}
		if (mValidationSupport != null) {
			mValidationSupport.dispose();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// Only the UI observables are released here, because clear handles the per-input ones.
		mUIObservable.dispose();
		mUIEnabledObservable.dispose();
		super.dispose();
	}
}
