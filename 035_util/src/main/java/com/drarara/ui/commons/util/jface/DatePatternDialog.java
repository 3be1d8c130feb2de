package com.drarara.ui.commons.util.jface;

import com.drarara.ui.commons.util.databinding.conversion.CurrentDatePatternConverter;
import com.drarara.ui.commons.util.databinding.validation.DatePatternValidator;
import com.drarara.ui.commons.util.i18n.Messages;

import java.text.DateFormatSymbols;
import java.util.Locale;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Date Pattern Dialog
 * 
 */
public class DatePatternDialog extends TrayDialog {
	/**
	 * Helpers fields to keep track of the value of the observable for the input field input value
	 */
	private IObservableValue patternValue;
	private String mPatternValue = null;
	private DataBindingContext bindingContext;
	private IObservableValue mInputObservable;
	private IObservableValue mSampleObservable;
	private Binding patternBinding;
	private DatePatternValidator validator;

	/**
	 * Create the dialog. Creates a PatternDialog.
	 * 
	 * @param pParentShell
	 *            Shell for this dialog as parent
	 * @param pInitial
	 *            Initial pattern value
	 */
	public DatePatternDialog(final Shell pParentShell, final String pInitial) {
		super(pParentShell);

		this.patternValue = new WritableValue();
		this.patternValue.setValue(pInitial);
		this.bindingContext = new DataBindingContext();
	}

	/**
	 * Create a TableColumn with properties
	 * 
	 * @param pTable
	 *            The table to add the column to
	 * @param pName
	 *            Name of the TableColumn
	 * @param pWidth
	 *            Width of the TableColumn
	 */
	private void createColumn(final Table pTable, final String pName, final int pWidth) {
		final TableColumn column = new TableColumn(pTable, SWT.NONE);
		column.setResizable(true);
		column.setMoveable(false);
		column.setText(pName);
		column.setWidth(pWidth);
	}

	/**
	 * Initialize a TableItem for the table
	 * 
	 * @param pTable
	 *            The table which contains the patterns
	 * @param pLetter
	 *            Letter pattern
	 * @param pComp
	 *            Meaning of the pattern
	 * @param pPres
	 *            Result of the pattern when used as a presentation pattern
	 */
	private void createTableItem(final Table pTable, final char pLetter, final String pComp,
			final String pPres) {
		final TableItem item = new TableItem(pTable, SWT.NONE);
		item.setText(0, new String(new char[] { pLetter }));
		item.setText(1, pComp);
		item.setText(2, pPres);
	}

	@Override
	protected Control createButtonBar(final Composite parent) {
		Control control = super.createButtonBar(parent);
		// Runs after super.createButtonBar because button 0 does not exist before that, and after
		// createDialogArea because patternBinding is created there.
		this.patternBinding.getValidationStatus()
				.addValueChangeListener(new IValueChangeListener() {

					@Override
					public void handleValueChange(final ValueChangeEvent event) {
						IStatus newStatus = (IStatus) event.diff.getNewValue();
						// Button 0 is the first button the bar creates, normally OK, so an invalid
						// pattern cannot be confirmed.
						getButton(0).setEnabled(newStatus.isOK());
					}
				});
		// The listener above fires only on later status changes, so the button state for the
		// initial pattern is set here once.
		IStatus newStatus = this.validator.validate(this.patternValue.getValue());
		getButton(0).setEnabled(newStatus.isOK());

		return control;
	}

	@Override
	protected Control createDialogArea(final Composite pParent) {
		// General

		/*
		 * Layout
		 */
		final GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginLeft = 5;
		layout.verticalSpacing = 10;
		pParent.setLayout(layout);

		final GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		final Text textInput = new Text(pParent, SWT.BORDER);
		textInput.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		this.mInputObservable = SWTObservables.observeText(textInput, SWT.Modify);
		final UpdateValueStrategy inputStrategy = new UpdateValueStrategy();

		this.validator = new DatePatternValidator();
		// Validates before the value reaches patternValue, so the model and the sample field only
		// ever receive patterns that pass validation.
		inputStrategy.setBeforeSetValidator(this.validator);

		this.patternBinding = this.bindingContext.bindValue(this.mInputObservable, this.patternValue,
				inputStrategy, null);
		// Checks the initial pattern at once, so the control decoration shows an error before the
		// user types anything.
		this.patternBinding.validateModelToTarget();
		ControlDecorationSupport.create(this.patternBinding, SWT.LEFT | SWT.TOP);

		final Text textSample = new Text(pParent, SWT.BORDER);
		textSample.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		textSample.setEditable(false);

		this.mSampleObservable = SWTObservables.observeText(textSample);
		final UpdateValueStrategy strategy = new UpdateValueStrategy();
		strategy.setConverter(new CurrentDatePatternConverter());

		// One-way binding from the model to the sample field; the converter turns the pattern into
		// a sample of the current date.
		this.bindingContext.bindValue(this.mSampleObservable, this.patternValue, null, strategy);

		// Table
		final Table table = new Table(pParent, SWT.BORDER);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setEnabled(false);

		final Locale locale = RWT.getLocale();
		/*
		 * Columns
		 */
		createColumn(table, Messages.getString("DatePatternDialog_Letter", locale), 50); //$NON-NLS-1$
		createColumn(table, Messages.getString("DatePatternDialog_Comp", locale), 200); //$NON-NLS-1$
		createColumn(table, Messages.getString("DatePatternDialog_Pres", locale), 100); //$NON-NLS-1$

		/*
		 * Table Content
		 */
		final String supportedPattern = DateFormatSymbols.getInstance(locale).getLocalPatternChars();

		final String textLabel = Messages.getString("DatePatternDialog_Text", locale); //$NON-NLS-1$
		final String yearLabel = Messages.getString("DatePatternDialog_Year", locale); //$NON-NLS-1$
		final String monthLabel = Messages.getString("DatePatternDialog_Month", locale); //$NON-NLS-1$
		final String numberLabel = Messages.getString("DatePatternDialog_Number", locale); //$NON-NLS-1$
		final String tzLabel = Messages.getString("DatePatternDialog_GTimeZone", locale); //$NON-NLS-1$
		final String rtzLabel = Messages.getString("DatePatternDialog_RFCTimeZone", locale); //$NON-NLS-1$
		// Each entry is indexed by position in getLocalPatternChars, so the order must follow that
		// string; characters of a locale's string beyond these 19 entries are not listed.
		final String[] pres = { textLabel, yearLabel, monthLabel, numberLabel, numberLabel,
				numberLabel, numberLabel, numberLabel, numberLabel, textLabel, numberLabel,
				numberLabel, numberLabel, numberLabel, textLabel, numberLabel, numberLabel, tzLabel, rtzLabel };

		for (int i = 0; i < Math.min(supportedPattern.length(), pres.length); i++) {
			createTableItem(table, supportedPattern.charAt(i),
					Messages.getString("DatePatternDialog_" + i, locale), pres[i]); //$NON-NLS-1$
		}

		final GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
		table.setLayoutData(data);

		textInput.setFocus();

		return pParent;
	}

	@Override
	protected void okPressed() {
		// Copied while the observable is still live, because close disposes it.
		this.mPatternValue = (String) this.patternValue.getValue();
		super.okPressed();
	}

	/**
	 * Getter of the pattern confirmed with OK
	 * 
	 * @return The pattern value, or <code>null</code> if OK was not pressed
	 */
	public String getPatternValue() {
		return this.mPatternValue;
	}

	@Override
	public boolean close() {
		// The context is disposed first so its bindings let go of the observables before those are
		// disposed.
		this.bindingContext.dispose();
		this.patternValue.dispose();
		this.mInputObservable.dispose();
		this.mSampleObservable.dispose();

		return super.close();
	}
}
