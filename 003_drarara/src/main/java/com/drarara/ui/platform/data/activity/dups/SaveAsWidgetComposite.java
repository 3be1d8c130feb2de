/*
 * Lets the user choose to save a filter under a new name. When the filter is not yet saved, a
 * check box is bound to mSaveAsChecked and also drives the enabled state of the name field;
 * otherwise a plain label takes its place, and mSaveAsChecked stays false. Each change of
 * mSaveAsChecked calls updateFilterNameText. When it is checked, the field is bound to mFilterName
 * through FilterNameValidator and decorated with its status; when it is unchecked, that binding is
 * released and the field shows the non-persisted display name. Callers read isSaveAsChecked,
 * getFilterName and getValidationStatusProviders.
 */
package com.drarara.ui.platform.data.activity.dups;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;

import java.util.Locale;
import java.util.Set;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Support composite to provide a check box, a text field and their inter-action
 * to create new DupsFilter minimizing space consumption in parent.
 */
public class SaveAsWidgetComposite extends Composite {
	/**
	 * 
	 * Validator for name.
	 *
	 */
	public class FilterNameValidator implements IValidator {

		/* (non-Javadoc)
		 * @see org.eclipse.core.databinding.validation.IValidator#validate(java.lang.Object)
		 */
		@Override
		public IStatus validate(Object pValue) {
			String name = (String) pValue;
			Locale locale = RWT.getLocale();
			// The blank check runs first, so an empty name reports the empty-name message and
			// never the duplicate one.
			if (!StringUtils.hasText(name)) {
				return ValidationStatus.error(emptyNameMessage(locale));
			} else if (mUsedNames.contains(name)) {
				return ValidationStatus.error(duplicateNameMessage(locale));
			}
			return ValidationStatus.ok();
		}

	}

	/**
	 * These three message hooks are protected so a subclass can supply other texts.
	 */
	protected String duplicateNameMessage(Locale locale) {
			return Messages.getString("DefineFilterPage_DuplicateFilterName",locale); 
	}

	protected String emptyNameMessage(Locale locale) {
		return Messages.getString("DefineFilterPage_EmptyFilterNameDenied",locale); 		
	}

	protected String saveAsFilterLabel(Locale locale) {
		return Messages.getString("DefineFilterPage_SaveFilterAs",locale); 
	}

	private Set<String> mUsedNames;
	/**
	 * When true, no check box is created and nothing ever sets mSaveAsChecked, so the name field
	 * stays disabled.
	 */
	private boolean mAlreadySaved;

	// Globals ----------------------
	private WritableValue mSaveAsChecked = new WritableValue(Boolean.valueOf(false), Boolean.class);
	/**
	 * Because the validator runs before set, only names that pass validation reach this value.
	 */
	private WritableValue mFilterName = new WritableValue("", String.class);

	// Controls ---------------------
	private Text mFilterNameText;
	/**
	 * The binding and its decoration are created together in bindFilterNameText and disposed
	 * together in updateFilterNameText.
	 */
	private Binding mFilterNameTextBinding;
	private ControlDecorationSupport mTextDecoratorSupport;
	private DataBindingContext mDataBindingContext;

	/**
	 * Create the composite page.
	 */
	public SaveAsWidgetComposite(Composite pParent, Set<String> pUsedNames,	boolean pAlreadySaved, String pFilterName) {
		super(pParent, SWT.NONE);
		mUsedNames = pUsedNames;
		mAlreadySaved = pAlreadySaved;
		// This must be set before createContent, since the first binding copies this model value
		// into the text field.
		mFilterName.setValue(pFilterName);
		createContent(pParent);
	}
	
	
	/**
	 * Create content for current page.
	 * @param pParent container composite to use.
	 */
	private void createContent(Composite pParent) {
		mDataBindingContext = new DataBindingContext();

		// SaveAs Filter Composite
		Composite saveFilterComposite =  this ;
		saveFilterComposite.setLayout(new GridLayout(2, false));

		Button saveAsCheckBox = null;
		Locale locale = RWT.getLocale() ;
		{
			// In the already-saved case saveAsCheckBox stays null, which is why the enabled
			// binding below is guarded by the same test.
			if (!mAlreadySaved) {
				saveAsCheckBox = new Button(saveFilterComposite, SWT.CHECK);
				saveAsCheckBox.setText(saveAsFilterLabel(locale)); 
				mDataBindingContext.bindValue(
						SWTObservables.observeSelection(saveAsCheckBox),
						mSaveAsChecked);
			} else {
				Label filterNameLabel = new Label(saveFilterComposite, SWT.CHECK);
				filterNameLabel.setText( saveAsFilterLabel(locale));				
			}
		}

		{
			mFilterNameText = new Text(this, SWT.BORDER);
			mFilterNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));		
			if (!mAlreadySaved) {
				// SaveAsText field enabled only if saveAs is checked
				mDataBindingContext.bindValue(
						SWTObservables.observeEnabled(mFilterNameText),
						SWTObservables.observeSelection(saveAsCheckBox));
			}
			// Applies the starting state: mSaveAsChecked begins false, so the field starts
			// disabled and shows the non-persisted name.
			updateFilterNameText();
		}

		// Register a listener to enabled/disable the filterName text input according
		// to the save as checkbox state.
		mSaveAsChecked.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				updateFilterNameText();
			}
		});
	}

	@Override
	public void dispose() {
		if (mDataBindingContext != null) {
			// Disposing the context releases every binding it created before the widgets
			// themselves are disposed.
			mDataBindingContext.dispose();
		}
		super.dispose();
	}


	public boolean isSaveAsChecked() {
		return (Boolean) mSaveAsChecked.getValue();
	}

	public String getFilterName() {
		return (String) mFilterName.getValue();
	}

	/**
	 * Update filter name according to the check state of the associated checkbox.
	 */
	protected void updateFilterNameText() {
		if (!isSaveAsChecked()) {
			// Before the first check there is no binding, so there is nothing to release.
			if (mFilterNameTextBinding != null) {
				mFilterNameTextBinding.dispose();
				mTextDecoratorSupport.dispose();
			}
			mFilterNameText.setEnabled(false);
			// The binding is disposed before this text is written, so the placeholder name never
			// reaches mFilterName.
			mFilterNameText.setText(AbstractFilter.getNonPersistedDisplayName(RWT.getLocale()));
		} else {
			mFilterNameText.setEnabled(true);
			// Each check creates a new binding, and its initial sync restores the last valid name
			// into the field.
			bindFilterNameText();
		}
	}

	/**
	 * Registration of a binding to validate name uniqueness.
	 */
	private void bindFilterNameText() {
		UpdateValueStrategy strategy = new UpdateValueStrategy();
		// A rejected value leaves mFilterName unchanged, but the binding still reports the error
		// status.
		strategy.setBeforeSetValidator(new FilterNameValidator());
		// Observing SWT.Modify revalidates on every keystroke; the null model-to-target strategy
		// falls back to the default strategy.
		mFilterNameTextBinding = mDataBindingContext.bindValue(SWTObservables.observeText(mFilterNameText,
				SWT.Modify), mFilterName, strategy, null);
		mTextDecoratorSupport = ControlDecorationSupport.create(
				mFilterNameTextBinding, SWT.TOP | SWT.LEFT);
	}

	/**
	 * Return status providers for displaying error when validation fails .
	 * 
	 * @return the {@link IObservableList} previously registered into {@link #mDataBindingContext}
	 */
	public IObservableList getValidationStatusProviders() {
		// The page can watch this list to show errors and to decide whether the entered name is
		// acceptable.
		return mDataBindingContext.getValidationStatusProviders();
	}
}
