package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.mda.databinding.MDAValidatorAdapter;

import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class ValidationSupport provides a dynamic validation. When a model
 * changes, the {@code #validate()} method must be invoked to recompute the
 * validation. The status is propagated to the control decoration.
 * <p>
 * Clients must call the {@code #dispose} method to correctly cleanup the
 * listener.
 * </p>
 * 
 *
 */
public class ValidationSupport {

	/** The Domain validation status holder. */
	private IObservableValue mDomainValidationStatusHolder = new WritableValue(
			ValidationStatus.ok(), IStatus.class);

	/** The status combining the binding and the domain validation. */
	private ComputedValue mComputedStatusHolder = null;

	/** The validation provider sent by SWT DB binding framework. */
	private ValidationStatusProvider mBindingStatusProvider;

	private IDomainSubject mDomainSubject;

	private IMDADomainMetadata mMDADomainMetadata;

	private UIComponentDef mUiComponentDef;

	public ValidationSupport(IDomainSubject domainSubject,
			UIComponentDef uiComponentDef,
			IMDADomainMetadata pMDADomainMetadata,
			ValidationStatusProvider bindingStatusProvider,
			Composite decorationComposite) {

		mDomainSubject = domainSubject;
		mMDADomainMetadata = pMDADomainMetadata;
		mUiComponentDef = uiComponentDef;
		mBindingStatusProvider = bindingStatusProvider;
		init(decorationComposite);

	}

	private void init(Composite decorationComposite) {

		// A binding error takes precedence over the domain status; the domain status is shown only
		// while the binding status is OK.
		mComputedStatusHolder = new ComputedValue(IStatus.class) {
			@Override
			protected Object calculate() {
				IStatus bindingStatus = mBindingStatusProvider
						.getValidationStatus().getValue();
				if (bindingStatus.isOK()) {
					return mDomainValidationStatusHolder.getValue();
				} else {
					return bindingStatus;
				}
			}
		};

		// The decoration reads the combined status but keeps the binding's own targets and models,
		// so it is placed on the bound controls.
		ControlDecorationSupport.create(new ValidationStatusProvider() {

			@Override
			public IObservableValue getValidationStatus() {
				return mComputedStatusHolder;
			}

			@Override
			public IObservableList getTargets() {
				return mBindingStatusProvider.getTargets();
			}

			@Override
			public IObservableList getModels() {
				return mBindingStatusProvider.getModels();
			}

		}, SWT.TOP | SWT.LEFT, decorationComposite);

	}

	/**
	 * A new adapter is built on each call so the status reflects the subject's current state; the
	 * result replaces the previous domain status and triggers recomputation of the combined
	 * status.
	 */
	public void validate() {
		MDAValidatorAdapter mdaValidator = new MDAValidatorAdapter(
				mDomainSubject, mUiComponentDef, mMDADomainMetadata);
		mDomainValidationStatusHolder.setValue(mdaValidator
				.validateSubjectProperty());
	}

	/**
	 * Both holders are disposed; calling validate after this acts on a disposed value.
	 */
	public void dispose() {
		mComputedStatusHolder.dispose();
		mDomainValidationStatusHolder.dispose();
	}

}
