/*
 * Binds a single text widget to one domain property. createContent lets the base class build the
 * label and widget, and postLabelAndWidgetCreate sets the widget read-only, applies the length
 * limit, creates the widget observables and builds the conversion strategies. doSetInput then
 * creates the domain observable, binds editability and text, and starts validation. clear releases
 * the per-input domain observable and validation, while dispose releases the widget observables.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UITextAreaDef;
import com.drarara.commons.mda.metadata.ui.UITextBoxDef;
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

/**
 * A Viewer that represents a basic single line text
 * 
 */
public class UITextViewer extends AbstractUITextViewer<UITextBoxDef, IDomainSubject> {

	/**
	 * The Databinding observable value
	 */
	private DomainObservableValue mDomainObservableValue = null;

	/** The UI observable value. */
	private IObservableValue mUIObservable;

	/**
	 * The UI observable for componet enable/disable state.
	 */
	private IObservableValue mUIEnabledObservable;

	/** The update value strategy. */
	protected UpdateValueStrategy mUpdateValueStrategy = null;

	/** The domain to ui update value strategy. */
	protected UpdateValueStrategy mDomainToUIStrategy = null;

	/**
	 * Created anew in each doSetInput and disposed in clear.
	 */
	private ValidationSupport mValidationSupport = null;

	/**
	 * Constructor.
	 * 
	 * @param pContext
	 *            The UI component config
	 * @param pComponentDef
	 *            The ui component definition
	 */
	protected UITextViewer(MDAUIComponentContext pContext, UITextBoxDef pComponentDef) {
		super(pContext, pComponentDef);
	}

	public void createContent(Composite pParent) {
		// The last argument requests a multi-line widget whenever getTextHeight returns a value
		// other than NO_MULTILINE.
		createLabelAndWidgetContent(pParent, mComponentDef.getLabel(getContext().getLocale()),
				mComponentDef.getDescription(getContext().getLocale()), getTextHeight() != NO_MULTILINE);
		postLabelAndWidgetCreate();
	}
	
	protected MDAUIComponentContext getContext(){
		return (MDAUIComponentContext) super.getContext();
	}

	/**
	 * Runs after the base class has created mTextField, which every step here uses.
	 */
	protected void postLabelAndWidgetCreate() {
		// Read-only at first; doSetInput later binds editability to the component's enabled state.
		mTextField.setEditable(false);

		// A length limit applies only when the property type supports length validation, using its
		// maximum string length.
		if (mComponentDef.getPropDef() != null
				&& mComponentDef.getPropDef().getPropType().isLengthValidatable()) {
			final Integer maxLength = mComponentDef.getPropDef().getPropType().getToStrMaxLen();
			mTextField.setTextLimit(maxLength);
		}

		mUIObservable = SWTObservables.observeText(mTextField, SWT.Modify);
		mUIEnabledObservable = SWTObservables.observeEditable(mTextField);

		// Without a property definition both strategies stay null and bindValue receives nulls.
		if (mComponentDef.getPropDef() != null) {
			mUpdateValueStrategy = new DomainUpdateValueStrategy(mComponentDef.getBeanPropType(),
					getCurrentLocale());
			mDomainToUIStrategy = new DomainToUIUpdateValueStrategy(mComponentDef.getBeanPropType(),
					getCurrentLocale());
		}
	}

	@Override
	protected void doSetInput(IDomainSubject pInput) {
		final String propName = mComponentDef.getBeanPropName();
		final Class<?> propType = InvocationUtils.getPropertyType(pInput, propName);

		// Wraps the input's named property, typed from the input object, as an observable that
		// reports changes to the context's listener and to validation.
		mDomainObservableValue = new DomainObservableValue(getContext().getEventMgr(), pInput, propName, propType);
		mDomainObservableValue.addValueChangeListener(getContext().getValueChangeListener());
		mDomainObservableValue.addValueChangeListener(new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				mValidationSupport.validate();
			}
		});
		// Editability follows the component's enabled observable.
		bindValue(mUIEnabledObservable, getComponentEnabledObservable());
		// The returned binding is handed to ValidationSupport so validation can be tied to this
		// text binding.
		final Binding domainBinding = bindValue(mUIObservable, mDomainObservableValue, mUpdateValueStrategy,
				mDomainToUIStrategy);

		mValidationSupport = new ValidationSupport(pInput, (UIComponentDef) mComponentDef,
				getContext().getMetaData(), domainBinding, getDecorationComposite());
		mValidationSupport.validate();
	}

	@Override
	protected void clear() {
		super.clear();
		if (mDomainObservableValue != null) {
			mDomainObservableValue.dispose();
		}
		// Validation support is disposed with the input because a new one is built on each
		// doSetInput.
		if (mValidationSupport != null) {
			mValidationSupport.dispose();
		}
	}

	@Override
	protected int getTextHeight() {
		// Text area definitions get a fixed height of 50, which createContent compares with
		// NO_MULTILINE to request a multi-line widget.
		if (mComponentDef instanceof UITextAreaDef) {
			return 50;
		}
		return super.getTextHeight();
	}

	@Override
	public void dispose() {
		// Both observables come from postLabelAndWidgetCreate, which must have run before dispose.
		mUIObservable.dispose();
		mUIEnabledObservable.dispose();
		super.dispose();
	}

}
