/*
 * Displays a multi-valued LOV attribute of a data row as a single-line text field with a picker
 * button beside it. The text is bound to a DataRowObservable. When the viewer is editable the
 * field text is written into the row; otherwise the row value is converted into display text. The
 * picker opens ListTableSelectionDialog, preset with the LOV values parsed from the current row
 * value. In editable mode the user ticks values, and the codes of the ticked values are written
 * back into the text field, where the binding carries them to the row. mEditable, set again on
 * each input, decides both the binding direction and whether the dialog offers check boxes.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.ui.IComponentDefinitionAttribute;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUITextViewer;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.label.LOVTableLabelProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Default viewer for multi valued lov data attribute. 
 */
public class AttrLovMultiViewer extends AbstractUITextViewer<IComponentDefinitionAttribute, IUIDataInput> {

	/**
	 * When false, createContent passes no label or description, so the field is drawn without its
	 * caption.
	 */
	private boolean mLabelled;
	
	private Button mButton;
	
	private Composite mTextComposite;
	
	/**
	 * Set once at construction; it is the upper bound for mEditable, which is recomputed on every
	 * input.
	 */
	private boolean mEditionEnabled;
	
	/**
	 * True only if edition is enabled and the current row is writable; the picker dialog reads it
	 * when it is built and again after it closes.
	 */
	private boolean mEditable;
	
	/** The data row observable. */
	private DataRowObservable mDataRowObservable;
	
	private ISWTObservableValue mTextObservable;
	
	/**
	 * Separator used both to parse the stored multi-value text into LOV values and to format the
	 * picked values back into text.
	 */
	private String mLovSeparator;
	
	/**
	 * Stays null unless edition is enabled and the context provides an editor exit listener;
	 * dispose checks for null.
	 */
	private FieldExitHandler mFieldExitHandler;
	
	/**
	 * Instantiates a new multi lov viewer.
	 * 
	 * @param pConfig
	 *            the config
	 * @param pComponentDef
	 *            the component def
	 * @param pLabelled
	 *            the labelled
	 */
	protected AttrLovMultiViewer(DataUIComponentContext pConfig,
			IComponentDefinitionAttribute pComponentDef, boolean pLabelled,
			boolean pIdent, boolean pEditionEnabled, String pLovSeparator) {
		super(pConfig, pComponentDef, pIdent);
		mLabelled = pLabelled;
		mEditionEnabled = pEditionEnabled;
		mLovSeparator = pLovSeparator;
	}

	protected AttrLovMultiViewer(DataUIComponentContext pConfig,
			IComponentDefinitionAttribute pComponentDef, boolean pIdent, String pLovSeparator) {
		// Shorthand for a labelled viewer with edition disabled, so the picker only ever shows the
		// current values.
		this(pConfig, pComponentDef, true, pIdent, false, pLovSeparator);
	}
	
	@Override
	public void createContent(Composite pParent) {
		String label = null;
		String description = null;
		// Label and description stay null when unlabelled, and createLabelAndWidgetContent
		// receives them that way.
		if (mLabelled) {
			label = mComponentDef.getLabel(getContext().getLocale());
			description = mComponentDef.getDescription(getContext().getLocale());
		}
		createLabelAndWidgetContent(pParent, label, description);
		// Provisional state taken from the configuration flag; doSetInput later narrows it to
		// mEditable once the row's writability is known.
		mTextField.setEditable(mEditionEnabled);
		// The field stays enabled even when it is not editable.
		mTextField.setEnabled(true);
	}
	
	@Override
	protected void createFormWidget(Composite pParent) {
		mTextComposite = getContext().createComposite(pParent);
		// The composite holds the text field and the picker button side by side.
		mTextComposite.setLayout(UIComponentLayoutFactory.createLongTextLayout(5));
		GridData data = UIComponentLayoutFactory.createFieldEditorLayoutData();
		mTextComposite.setLayoutData(data);
		mTextField = getContext().createText(
				mTextComposite,
				SWT.SINGLE);
		GridData gridData = UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData();
		mTextField.setLayoutData(gridData);
		mButton = getContext().createButton(mTextComposite,
				"", SWT.PUSH);
		mButton.setImage(CommonIcons.PICKER.getImage());
		mButton.setLayoutData(new GridData());
		mButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				textButtonSelected();
				// Puts focus on the picker button once the dialog has closed.
				mButton.forceFocus();
			}
		});
		// Tracks the selected expression of the current data row; the row itself is only attached
		// in doSetInput.
		mDataRowObservable = new DataRowObservable(
				mComponentDef.getSelectExpression(),
				mComponentDef.getViewAttribute());
		// Observes the widget text on every modification, so each setText from the picker reaches
		// the binding.
		mTextObservable = SWTObservables.observeText(mTextField, SWT.Modify);
		if (mEditionEnabled && getContext().getEditorExitListener() != null) {
			mFieldExitHandler = new FieldExitHandler(
					getContext().getEditorExitListener(), mTextComposite,
					mComponentDef.getSelectExpression());
		}
	}
	
	@Override
	protected DataUIComponentContext getContext() {
		// The cast holds because both constructors hand a DataUIComponentContext to the
		// superclass.
		return (DataUIComponentContext)super.getContext();
	}

	/**
	 * Opens the LOV selection dialog and, when editable, writes the chosen codes to the text field.
	 */
	protected void textButtonSelected() {
		IColumnAttribute attribute = (IColumnAttribute) mComponentDef.getViewAttribute().getAttribute();
		ListTableSelectionDialog dlg = new ListTableSelectionDialog(getContext().getShell(), mComponentDef.getLabel(getContext().getLocale()), 
				attribute.getLov().getLovValues(), 
				ArrayContentProvider.getInstance(),
				new LOVTableLabelProvider(RWT.getLocale(), attribute.getLov().getModel().getLabelProvider()),
				mEditable?Messages.getString("AttrLovMultiViewer_Dialog", RWT.getLocale()):"");
		// The model value is read as a String and treated as separator-joined LOV text.
		String text = (String) mDataRowObservable.getValue();
		if (StringUtils.hasText(text)) {
			// Only values that parse as valid for this LOV are preselected; with the separator ";"
			// and a text of two codes, each valid code becomes one preselected LOV value.
			dlg.setInitialElementSelections(DataValueFormatter.parseMultiLov(text, attribute.getLov(), mLovSeparator).getValidValues());
		}
		// In read-only mode the dialog result is never read, so closing with OK changes nothing.
		if (dlg.open() == Window.OK && mEditable) {
			Object[] selected = dlg.getResult();
			List<ILovValue> selectedValues = new ArrayList<ILovValue>();
			for (Object object : selected) {
				selectedValues.add((ILovValue) object);
			}
			// The picked values are formatted as codes joined by mLovSeparator; setting the text
			// fires the Modify observable, and the target-to-model binding stores the text in the
			// row.
			mTextField.setText(DataValueFormatter.formatMultiLov(selectedValues, mLovSeparator, null, RWT.getLocale(), DataValueFormatter.LovFormat.CODE));
		}
	}

	@Override
	public Control getControl() {
		return mTextComposite;
	}

	@Override
	protected void doSetInput(IUIDataInput pInput) {
		// Attaching the row must come before isWritable is asked, because writability depends on
		// the current row.
		mDataRowObservable.setCurrentDataRow(
				pInput.getAdapter(IEntityDataRow.class));
		mEditable = mEditionEnabled && mDataRowObservable.isWritable();
		mTextField.setEditable(mEditable);
		// Read-only mode binds in both directions but converts model to target with
		// DataRowTextToDisplayConverter, so the field shows display text rather than raw codes.
		if (!mEditable) {
			UpdateValueStrategy modelToTarget = new UpdateValueStrategy();
	        modelToTarget.setConverter(new DataRowTextToDisplayConverter(mComponentDef.getViewAttribute(), getContext().getLocale(), true));
			bindValue(mTextObservable, mDataRowObservable, new UpdateValueStrategy(), modelToTarget);
		} else {
			// Editable mode passes the widget text to the model without a converter, so the row
			// receives the raw separator-joined code text.
			UpdateValueStrategy targetToModel = new UpdateValueStrategy();
			bindValue(mTextObservable, mDataRowObservable, targetToModel, null);

		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The observables created in createFormWidget are released here after the superclass has
		// cleaned up.
		mDataRowObservable.dispose();
		mTextObservable.dispose();
		if (mFieldExitHandler != null) {
			mFieldExitHandler.dispose();
		}
		
	}
	
	/**
	 * Listeners attach to the data row observable, so they fire on changes of the row value,
	 * including those that come from the text binding.
	 */
	public void addTextUpdateListener(IValueChangeListener pValueChangeListener) {
		mDataRowObservable.addValueChangeListener(pValueChangeListener);
	}
	
	
    /**
     * Selection dialog over LOV values that uses the enclosing viewer's mEditable. When editable
     * it shows every LOV value in a check-box table with select-all and deselect-all buttons.
     * Otherwise it lists only the initial selections in a plain table.
     */
    private class ListTableSelectionDialog extends SelectionDialog {

    	String S_ALL_TITLE = WorkbenchMessages.get().SelectionDialog_selectLabel;
        String D_ALL_TITLE = WorkbenchMessages.get().SelectionDialog_deselectLabel;

        /**
         * The full LOV value list; the content provider expands it into rows only in editable
         * mode.
         */
        private Object inputElement;

        private ILabelProvider labelProvider;

        private IStructuredContentProvider contentProvider;

        // the visual selection widget group
        TableViewer listViewer;

        // sizing constants
        private static final int SIZING_SELECTION_WIDGET_HEIGHT = 250;

        private static final int SIZING_SELECTION_WIDGET_WIDTH = 300;


        public ListTableSelectionDialog(Shell parentShell, String title, Object input,
                IStructuredContentProvider contentProvider,
                ILabelProvider labelProvider, String message) {
            super(parentShell);
            setTitle(title);
            inputElement = input;
            this.contentProvider = contentProvider;
            this.labelProvider = labelProvider;
            // textButtonSelected always passes a String, which is empty in read-only mode, so the
            // Workbench default message applies only to a null message.
            if (message != null) {
				setMessage(message);
			} else {
				setMessage(WorkbenchMessages.get().ListSelection_message);
			}
        }

        /**
         * Add the selection and deselection buttons to the dialog.
         *
         * @param composite
         * 		composite on which to add the buttons.
         */
        private void addSelectionButtons(Composite composite) {
            Composite buttonComposite = new Composite(composite, SWT.NONE);
            GridLayout layout = new GridLayout();
            // Starts at zero because the JFace Dialog createButton adds one grid column for each
            // button it creates, which gives one column per button here.
            layout.numColumns = 0;
            layout.marginWidth = 0;
            layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
            buttonComposite.setLayout(layout);
            buttonComposite.setLayoutData(new GridData(SWT.END, SWT.TOP,
                    true, false));

            // Casting listViewer to CheckboxTableViewer is valid here because addSelectionButtons
            // is called only in editable mode, where a check list is created.
            Button selectButton = createButton(buttonComposite,
                    IDialogConstants.SELECT_ALL_ID, S_ALL_TITLE, false);
            SelectionListener listener = new SelectionAdapter() {
                @Override
				public void widgetSelected(SelectionEvent e) {
                    ((CheckboxTableViewer) listViewer).setAllChecked(true);
                }
            };
            selectButton.addSelectionListener(listener);

            Button deselectButton = createButton(buttonComposite,
                    IDialogConstants.DESELECT_ALL_ID, D_ALL_TITLE, false);
            listener = new SelectionAdapter() {
                @Override
				public void widgetSelected(SelectionEvent e) {
                    ((CheckboxTableViewer) listViewer).setAllChecked(false);
                }
            };
            deselectButton.addSelectionListener(listener);
        }

        /**
         * Checks all of the elements that are part of the initial selection.
         */
        private void checkInitialSelections() {
            // CheckboxTableViewer.setChecked only affects elements the viewer shows, so an initial
            // selection must be equal to one of the LOV value objects in the input to appear
            // ticked.
            Iterator itemsToCheck = getInitialElementSelections().iterator();
            while (itemsToCheck.hasNext()) {
                ((CheckboxTableViewer) listViewer).setChecked(itemsToCheck.next(), true);
            }
        }

        /* (non-Javadoc)
         * Method declared on Window.
         */
        @Override
		protected void configureShell(Shell shell) {
            super.configureShell(shell);
            PlatformUI.getWorkbench().getHelpSystem().setHelp(shell,
                    "org.eclipse.rap.ui.list_selection_dialog_context");

        }

        @Override
		protected Control createDialogArea(Composite parent) {
            // page group
            Composite composite = (Composite) super.createDialogArea(parent);

            // Must run before addSelectionButtons, which converts dialog units into pixels with
            // these font metrics.
            initializeDialogUnits(composite);

            createMessageArea(composite);
            
            Composite tableComposite = new Composite(composite, SWT.NONE);
            TableColumnLayout layout = new TableColumnLayout();
            tableComposite.setLayout(layout);
            
            // The table type follows mEditable as read when the dialog area is built; every later
            // cast to CheckboxTableViewer depends on this choice.
            if (mEditable) {
                listViewer = CheckboxTableViewer.newCheckList(tableComposite, SWT.BORDER);
            }
            else {
                listViewer = new TableViewer(tableComposite, SWT.BORDER);
            }
            GridData data = new GridData(GridData.FILL_BOTH);
            data.heightHint = SIZING_SELECTION_WIDGET_HEIGHT;
            data.widthHint = SIZING_SELECTION_WIDGET_WIDTH;
            tableComposite.setLayoutData(data);
            listViewer.getTable().setLinesVisible(true);
            // getViewer returns listViewer, so the columns can be added only after the viewer
            // exists; the three columns take width weights 20, 40 and 40, with minimum widths 40,
            // 80 and 80 pixels.
            TableViewerColumn column = new TableViewerColumn(getViewer(), SWT.NONE);
            column.getColumn().setResizable(true);
            layout.setColumnData(column.getColumn(), new ColumnWeightData(20, 40));
            column = new TableViewerColumn(getViewer(), SWT.NONE);
            column.getColumn().setResizable(true);
            layout.setColumnData(column.getColumn(), new ColumnWeightData(40, 80));
            column = new TableViewerColumn(getViewer(), SWT.NONE);
            column.getColumn().setResizable(true);
            layout.setColumnData(column.getColumn(), new ColumnWeightData(40, 80));
            
            listViewer.setLabelProvider(labelProvider);
            listViewer.setContentProvider(contentProvider);
            
            if (mEditable) {
                // Buttons, input and initial checks are set up in this order so that
                // checkInitialSelections finds the rows already created by initializeViewer.
                addSelectionButtons(composite);
                initializeViewer();

                if (!getInitialElementSelections().isEmpty()) {
                    checkInitialSelections();
                }
            }
            else {
                // Read-only mode uses the initial selections themselves as input, so only the
                // values currently stored in the row are listed.
                listViewer.setInput(getInitialElementSelections());
            }
            
            Dialog.applyDialogFont(composite);
            return composite;
        }

        /**
         * Return the viewer used to show the list.
         *
         * @return the viewer, or <code>null</code> if not valid
         */
        protected TableViewer getViewer() {
            return listViewer;
        }

        /**
         * Initializes this viewer with the given input.
         */
        private void initializeViewer() {
            listViewer.setInput(inputElement);
        }

        /* (non-Javadoc)
         * Method declared on Dialog.
         */
        @Override
		protected void okPressed() {
            // Get the input children.
            if (mEditable) {
                // The result is rebuilt from the checked rows in content-provider order, not in
                // the order the user clicked; in read-only mode no result is set.
                Object[] children = contentProvider.getElements(inputElement);

                // Build a list of selected children.
                if (children != null) {
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < children.length; ++i) {
                        Object element = children[i];
                        if (((CheckboxTableViewer) listViewer)
                                .getChecked(element)) {
                            list.add(element);
                        }
                    }
                    // An empty list is stored when nothing is checked, so the caller writes empty
                    // text into the field.
                    setResult(list);
                }
            }
            super.okPressed();
        }
    }
}
