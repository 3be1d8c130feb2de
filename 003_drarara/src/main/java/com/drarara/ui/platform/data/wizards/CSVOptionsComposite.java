/*
 * Builds a six-column grid of CSV export options: a file encoding combo, a field separator combo
 * with a hidden text for a custom separator, a decimal separator text, and date and date-time
 * pattern texts that each have a ".." button opening a pattern dialog. Each widget is bound in a
 * DataBindingContext, either its own or a supplied one, to a String-typed observable that callers
 * read or set, and every value is loaded from DataPreferenceHelper at construction. Change
 * listeners on the model values move the combos to matching entries, so a tab is stored as "\t"
 * but shown as "<tab>". isExportPossible checks both date patterns with the shared validator.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.commons.util.io.EncodingConstants;
import com.drarara.ui.commons.util.databinding.validation.DatePatternValidator;
import com.drarara.ui.commons.util.jface.DatePatternDialog;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.ChangeEvent;
import org.eclipse.core.databinding.observable.IChangeListener;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CSVOptionsComposite extends Composite {

   /**
    * Text-widget side of the bindings; the date and date-time ones are what getDateFormat and
    * getDateTimeFormat return.
    */
   private IObservableValue dateFormatSWT;
   private IObservableValue dateTimeFormatSWT;
   private IObservableValue decimalSeparatorSWT;
   private IObservableValue fieldSeparatorSWT;

   /**
    * Model side of the bindings; each holds a String and starts out null.
    */
   private WritableValue dateTimeFormatCSV = new WritableValue(null,
         String.class);
   private WritableValue dateFormatCSV = new WritableValue(null, String.class);
   private WritableValue decimalSeparatorCSV = new WritableValue(null,
         String.class);
   private WritableValue fieldSeparator = new WritableValue(null, String.class);
   private WritableValue fileEncodingCSV = new WritableValue(null, String.class);

   private static final String COMMA_SEPARATOR = ",";
   /**
    * Display label only; the value written to fieldSeparator for this entry is "\t".
    */
   private static final String TABULATION_SEPARATOR = "<tab>";
   private static final String SEMICOLON_SEPARATOR = ";";
   private static final String PIPE_SEPARATOR = "|";

   /**
    * One validator instance serves both date bindings and isExportPossible.
    */
   private DatePatternValidator dateTimePatternValidator = new DatePatternValidator();

   private ComboViewer mFileEncodingComboViewer;
   private Text mFieldSeparatorText;
   private Text mDecimalSeparatorText;
   private Text mDateFormatText;
   private Text mDateTimeFormatText;

   /**
    * Returns a new fixed-size list in display order without the custom entry, which is why the
    * constructor copies it into an ArrayList before appending that entry.
    */
   private static List<String> getFieldSeparators() {
      return Arrays.asList(new String[] { COMMA_SEPARATOR,
            TABULATION_SEPARATOR, SEMICOLON_SEPARATOR, PIPE_SEPARATOR });
   }

   /**
    * Options bound in a data binding context of their own.
    */
   public CSVOptionsComposite(final Composite pParent, final IWidgetToolkit tk) {
      this(pParent, tk, new DataBindingContext());
   }

   public CSVOptionsComposite(final Composite pParent,
         final IWidgetToolkit tk, DataBindingContext databindingContext) {
      super(pParent, SWT.NONE);
      // Six columns make three rows: encoding label, combo and a spacer spanning 4 (1+1+4); field
      // separator label, combo and custom text, then decimal label, text and an empty label (3+3);
      // date label, text and button, then the same for date-time (3+3).
      final GridLayout csvLayout = new GridLayout(6, false);
      csvLayout.marginHeight = 0;

      final int SEP_WIDTH = 20;

      setLayout(csvLayout);

      tk
            .createLabel(
                  this,
                  Messages.getString(
                        "CSVOptionsComposite_FileEncoding", RWT.getLocale())); //$NON-NLS-1$

      final Combo comboFileEncoding = new Combo(this, SWT.DROP_DOWN
            | SWT.READ_ONLY);
      final ComboViewer fileEncodingComboViewer = new ComboViewer(
            comboFileEncoding);
      fileEncodingComboViewer.setContentProvider(ArrayContentProvider
            .getInstance());
      fileEncodingComboViewer.setInput(EncodingConstants.getEncodings());
      mFileEncodingComboViewer = fileEncodingComboViewer;
      GridDataFactory.fillDefaults().grab(true, false).applyTo(
            comboFileEncoding);

      // The empty label spans the last four cells so the encoding row ends on its own.
      final Label remainingSpace = tk.createLabel(this, "");
      GridDataFactory.fillDefaults().span(4, 1).applyTo(remainingSpace);

      // FileEncoding lists are synchronized to currentValue on initialization.
      fileEncodingCSV.addChangeListener(new IChangeListener() {
         @Override
         public void handleChange(ChangeEvent event) {
            // The combo is moved only when the value is one of the known encodings; any other
            // value leaves its selection unchanged. This listener is added before the binding and
            // before the preference is loaded, so the loaded encoding gets selected.
            if (EncodingConstants.getEncodings().contains(
                  fileEncodingCSV.getValue().toString()))
               fileEncodingComboViewer.setSelection(new StructuredSelection(
                     fileEncodingCSV.getValue().toString()));
         }
      });
      // Default strategies copy in both directions, so picking an entry updates fileEncodingCSV
      // and setting fileEncodingCSV updates the selection.
      databindingContext.bindValue(ViewersObservables
            .observeSingleSelection(fileEncodingComboViewer), fileEncodingCSV);

      setFileEncoding(DataPreferenceHelper.loadFileEncoding());

      tk
            .createLabel(
                  this,
                  Messages.getString(
                        "CSVOptionsComposite_FieldSeparator", RWT.getLocale())); //$NON-NLS-1$

      final Combo comboFieldSeparator = new Combo(this, SWT.DROP_DOWN
            | SWT.READ_ONLY);
      final ComboViewer fieldSeparatorComboViewer = new ComboViewer(
            comboFieldSeparator);
      fieldSeparatorComboViewer.setContentProvider(ArrayContentProvider
            .getInstance());
      List<String> inputFieldSeparator = new ArrayList<String>(
            getFieldSeparators());
      // The localized custom-entry label is appended after the four fixed separators and is
      // matched by equality in both listeners.
      final String customFieldSeparatorLabel = Messages
            .getString(
                  "CSVOptionsComposite_OtherSeparator_Label", RWT.getLocale());//$NON-NLS-1$
      inputFieldSeparator.add(customFieldSeparatorLabel);
      fieldSeparatorComboViewer.setInput(inputFieldSeparator);
      GridDataFactory.fillDefaults().grab(true, false).applyTo(
            comboFieldSeparator);

      final Text fieldSeparatorText = new Text(this, SWT.BORDER);
      mFieldSeparatorText = fieldSeparatorText;
      // The custom text starts hidden and read-only; only choosing the custom entry shows it.
      fieldSeparatorText.setEditable(false);

      GridData sepLayoutData = new GridData();
      sepLayoutData.widthHint = SEP_WIDTH;
      fieldSeparatorText.setLayoutData(sepLayoutData);
      fieldSeparatorText.setVisible(false);

      fieldSeparatorSWT = SWTObservables.observeText(fieldSeparatorText,
            SWT.Modify);
      // Typing in the custom text updates fieldSeparator on each Modify, and setting
      // fieldSeparator fills the text.
      databindingContext.bindValue(fieldSeparatorSWT, fieldSeparator);

      fieldSeparator.addChangeListener(new IChangeListener() {
         // Select ComboText when event change occurs
         @Override
         public void handleChange(ChangeEvent event) {
            // Example: "\t" selects "<tab>", ";" selects ";", and "#" selects the custom entry
            // while the binding puts "#" in the text.
            String selectedFieldSeparator = fieldSeparator.getValue()
                  .toString();
            // A stored "\t" is shown as the "<tab>" entry; custom separators not in the list select
            // the custom entry.
            if (selectedFieldSeparator.equals("\t"))
               selectedFieldSeparator = TABULATION_SEPARATOR;
            if (getFieldSeparators().contains(selectedFieldSeparator)) {
               fieldSeparatorComboViewer.setSelection(new StructuredSelection(
                     selectedFieldSeparator));
            } else {
               fieldSeparatorComboViewer.setSelection(new StructuredSelection(
                     customFieldSeparatorLabel));
            }
         }
      });

      // The first entry, ",", is selected before the selection listener exists, so this does not
      // write fieldSeparator.
      fieldSeparatorComboViewer.setSelection(new StructuredSelection(
            inputFieldSeparator.get(0)));

      fieldSeparatorComboViewer
            .addSelectionChangedListener(new ISelectionChangedListener() {
               // Listen to Separator selection in order to allow user to setup
               // his own separator configured in the text field.
               public void selectionChanged(SelectionChangedEvent event) {
                  // Switching to the custom entry clears a stored tab so the text does not start
                  // with an invisible "\t"; any other entry hides the text and writes its value,
                  // mapping "<tab>" back to "\t".
                  StructuredSelection sel = (StructuredSelection) fieldSeparatorComboViewer
                        .getSelection();
                  final String selectedFieldSeparator = (String) sel
                        .getFirstElement();

                  if (customFieldSeparatorLabel.equals(selectedFieldSeparator)) {
                     if (getFieldSeparator().getValue().equals("\t"))
                        setFieldSeparator("");
                     fieldSeparatorText.setEditable(true);
                     fieldSeparatorText.setVisible(true);
                  } else {
                     fieldSeparatorText.setEditable(false);
                     fieldSeparatorText.setVisible(false);
                     if (TABULATION_SEPARATOR.equals(selectedFieldSeparator))
                        setFieldSeparator("\t");
                     else
                        setFieldSeparator(selectedFieldSeparator);
                  }
               }
            });

      // Loading the preference fires the change listener, which selects the combo entry, which
      // fires the selection listener, which shows the custom text or writes the value back.
      setFieldSeparator(DataPreferenceHelper.loadFieldSeparator());

      tk
            .createLabel(
                  this,
                  Messages.getString(
                        "CSVOptionsComposite_DecimalSeparator", RWT.getLocale())); //$NON-NLS-1$

      final Text decimalSeparatorText = new Text(this, SWT.BORDER);
      decimalSeparatorText.setEditable(true);
      mDecimalSeparatorText = decimalSeparatorText;

      GridData decSepLayoutData = new GridData();
      decSepLayoutData.widthHint = SEP_WIDTH;
      decimalSeparatorText.setLayoutData(decSepLayoutData);
      GridDataFactory.fillDefaults().applyTo(decimalSeparatorText);

      // Empty label filling the sixth cell of the separator row.
      tk.createLabel(this, "");

      decimalSeparatorSWT = SWTObservables.observeText(decimalSeparatorText,
            SWT.Modify);
      databindingContext.bindValue(decimalSeparatorSWT, decimalSeparatorCSV);
      // Like the other loaded values, this goes through the model side, and the binding copies it
      // into the text.
      setDecimalSeparator(DataPreferenceHelper.loadDecimalSeparator());

      final Label dateFormatLabel = tk.createLabel(this, Messages.getString(
            "CSVOptionsComposite_DateFormat", RWT.getLocale())); //$NON-NLS-1$
      GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.CENTER).applyTo(
            dateFormatLabel);

      final Text dateFormatText = new Text(this, SWT.BORDER);
      dateFormatText.setEditable(true);
      mDateFormatText = dateFormatText;
      dateFormatText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      GridDataFactory.fillDefaults().applyTo(dateFormatText);
      final Button dateFormatButton = tk.createButton(this, "..", SWT.PUSH); //$NON-NLS-1$
      dateFormatButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(SelectionEvent e) {
            // The dialog opens with the current text; on OK the widget text is replaced and the
            // Modify binding carries it to dateFormatCSV.
            DatePatternDialog dialog = new DatePatternDialog(getShell(),
                  dateFormatText.getText());
            if (dialog.open() == Dialog.OK) {
               dateFormatText.setText(dialog.getPatternValue());
            }
         }
      });

      // The same strategy and validator run in both directions for both date bindings, so an
      // invalid pattern is not copied to or from the model.
      UpdateValueStrategy inputStrategy = new UpdateValueStrategy();
      inputStrategy.setBeforeSetValidator(dateTimePatternValidator);

      dateFormatSWT = SWTObservables.observeText(dateFormatText, SWT.Modify);

      // The decoration at the text's top-left shows the binding's validation status.
      ControlDecorationSupport.create(databindingContext.bindValue(
            dateFormatSWT, dateFormatCSV, inputStrategy, inputStrategy),
            SWT.LEFT | SWT.TOP);

      // Unlike the separators, the loaded pattern is set on the widget side and reaches
      // dateFormatCSV through the validator.
      dateFormatSWT.setValue(DataPreferenceHelper.loadDateFormatCSV());

      final Label csvOptionDateTime = tk.createLabel(this, Messages.getString(
            "CSVOptionsComposite_DateTimeFormat", RWT.getLocale())); //$NON-NLS-1$
      final Text dateTimeFormatText = new Text(this, SWT.BORDER);
      dateTimeFormatText.setEditable(true);
      mDateTimeFormatText = dateTimeFormatText;
      dateTimeFormatText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).applyTo(
            csvOptionDateTime);

      final Button dateTimeFormatButton = tk.createButton(this, "..", SWT.PUSH); //$NON-NLS-1$
      dateTimeFormatButton.addSelectionListener(new SelectionAdapter() {

         @Override
         public void widgetSelected(SelectionEvent e) {
            // Same as the date button, applied to the date-time text.
            DatePatternDialog dialog = new DatePatternDialog(getShell(),
                  dateTimeFormatText.getText());
            if (dialog.open() == Dialog.OK) {
               dateTimeFormatText.setText(dialog.getPatternValue());
            }
         }
      });

      dateTimeFormatSWT = SWTObservables.observeText(dateTimeFormatText,
            SWT.Modify);

      ControlDecorationSupport.create(databindingContext.bindValue(
            dateTimeFormatSWT, dateTimeFormatCSV, inputStrategy, inputStrategy),
            SWT.LEFT | SWT.TOP);

      // Set on the widget side, like the date pattern.
      dateTimeFormatSWT.setValue(DataPreferenceHelper.loadDateTimeFormatCSV());
   }

   public ComboViewer getFileEncodingComboViewer() {
      return mFileEncodingComboViewer;
   }

   public Text getFieldSeparatorText() {
      return mFieldSeparatorText;
   }

   public Text getDecimalSeparatorText() {
      return mDecimalSeparatorText;
   }

   public Text getDateFormatText() {
      return mDateFormatText;
   }

   public Text getDateTimeFormatText() {
      return mDateTimeFormatText;
   }

   public IObservableValue getDecimalSeparator() {
      return decimalSeparatorCSV;
   }

   public void setDecimalSeparator(String strDecimalSeparator) {
      decimalSeparatorCSV.setValue(strDecimalSeparator);
   }

   public IObservableValue getFieldSeparator() {
      return fieldSeparator;
   }

   public void setFieldSeparator(String strFieldSeparator) {
      fieldSeparator.setValue(strFieldSeparator);
   }

   public IObservableValue getFileEncoding() {
      return fileEncodingCSV;
   }

   public void setFileEncoding(String strFileEncoding) {
      fileEncodingCSV.setValue(strFileEncoding);
   }

   public IObservableValue getDateFormat() {
      // Returns the text-widget observable, not dateFormatCSV, so it holds what is typed even when
      // validation rejects it.
      return dateFormatSWT;
   }

   public void setDateFormatCSV(String strDateFormat) {
      // Sets the widget text; the binding then copies it to dateFormatCSV only if it validates.
      dateFormatSWT.setValue(strDateFormat);
   }

   public IObservableValue getDateTimeFormat() {
      return dateTimeFormatSWT;
   }

   public void setDateTimeFormatCSV(String strDateTimeFormatCSV) {
      // Sets the widget text, like setDateFormatCSV.
      dateTimeFormatSWT.setValue(strDateTimeFormatCSV);
   }

   /**
    * Only the date-time observables are disposed here, before the widget itself is disposed.
    */
   @Override
   public void dispose() {
      if (dateTimeFormatCSV != null) {
         dateTimeFormatCSV.dispose();
      }
      if (dateTimeFormatSWT != null) {
         dateTimeFormatSWT.dispose();
      }
      // The Composite's own dispose also disposes its child widgets.
      super.dispose();
   }

   public boolean isExportPossible() {
      // Returns true only when both the date-time and date patterns currently in the texts
      // validate; if either fails, export is refused.
      if (dateTimePatternValidator.validate(
            getDateTimeFormat().getValue().toString()).isOK()
            && dateTimePatternValidator
                  .validate(getDateFormat().getValue().toString()).isOK()) {
         return true;
      } else {
         return false;
      }
   }

}
