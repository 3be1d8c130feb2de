/*
 * An admin action for trying out one REST client definition interactively. executeAction first
 * offers to save a dirty editor that owns the client, then validates the client; on errors it
 * hands the same selection to ValidateSubjectAction, otherwise it opens ExecutionDialog. The
 * dialog holds two maps, request inputs to values and response outputs to values, and shows each
 * as a table through MapEntryContentProvider. InputValueEditingSupport turns typed text into the
 * input's DataType and stores it on the row's entry. Execute passes the input map to
 * doTestRestClient, which invokes a RestClientInstance by input name and maps the results back by
 * output name; Reset rebuilds both maps with null values.
 */
package com.drarara.ui.platform.admin.actions;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.validation.ValidationCrawlerService;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.DataType;
import com.drarara.platform.repository.domain.repository.RequestInput;
import com.drarara.platform.repository.domain.repository.ResponseOutput;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.platform.repository.domain.restclient.RestClientInstance;
import com.drarara.platform.repository.domain.restclient.RestClientInstanceFactory;
import com.drarara.platform.repository.domain.restclient.RestInvocationException;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Offered only for a single selected RestClient (see getAcceptedClasses and
 * internalIsActionEnabled), and authorized only for users with read-write access on that
 * selection.
 */
public class TestRestClientAction extends AbstractMDAAction {

    /**
     * Retrieves a given value representation so that it can be displayed in the UI
     * 
     * @param value
     *            the value to display. May be {@code null}.
     * @param dataType
     *            the data type of the value.
     * @return the text representation of the value, an empty string for {@code null}.
     */
    private static String getValueAsText(Object value, DataType dataType) throws Exception {
        if (value == null) {
            return "";
        }

        // Inverse of the parsing in InputValueEditingSupport.setValue, so a displayed value can be
        // edited and parsed back. BINARY becomes Base64; for example the bytes 1, 2, 3 give
        // "AQID". The casts throw ClassCastException when the value's Java type does not match its
        // DataType, and callers catch that.
        switch (dataType) {
        case BINARY:
            return Base64.getEncoder().encodeToString((byte[]) value);
        case DATE:
            return DateTimeFormatter.ISO_DATE.format((LocalDate) value);
        case TIMESTAMP:
            // Uses the same DateUtils ISO-8601 format that setValue parses TIMESTAMP input with.
            return DateUtils.createIso8601DateFormat().format(value);
        default:
            // BOOLEAN, NUMBER, STRING and UUID fall here; their toString output is what
            // Boolean.valueOf, BigDecimal, String and UUID.fromString accept back.
            return value.toString();
        }
    }

    @Override
    public Object executeAction(ActionSelection pActionSelection) {
        // The cast holds because getAcceptedClasses limits the action to RestClient and
        // internalIsActionEnabled requires exactly one element.
        final RestClient restClient = (RestClient) pActionSelection.getFirstElement();
        // if there are unsaved modifications on the model, ask the user what to do.
        IDomainSubject subject = MDAEditorUtility.getClosestEditableOwner(restClient);
        // The dirty check is made on the editor of the closest editable owner, not on the client
        // itself, since that owner is what gets saved.
        AbstractDomainEditor editor = MDAEditorUtility.getEditorForEditableDomainSubject(subject, getSite());
        if (editor != null && editor.isDirty()) {
            boolean shouldSave = MessageDialog.openConfirm(getSite().getShell(),
                    Messages.getString("TestRestClientAction_ConfirmSave_Title", RWT.getLocale()),
                    Messages.getString("TestRestClientAction_ConfirmSave_Message", RWT.getLocale(), restClient.getName())); //$NON-NLS-1$
            if (shouldSave) {
                // Yes -> save the editor and continue
                editor.doSave(new NullProgressMonitor());
            } else {
                // No -> skip execution
                return null;
            }
        }
        // validate restClient
        ValidationReport validation = doValidateRestClient(restClient);
        // Only a report with errors stops the test; in that case the dialog never opens and the
        // user is shown the full validation results instead.
        if (validation.hasErrors()) {
            // informs the user and delegate work to validate action.
            MessageDialog.openInformation(getSite().getShell(), null,
                    Messages.getString("TestRestClientAction_ValidationFailure_Message", RWT.getLocale(),
                            restClient.getName()));
            new ValidateSubjectAction().executeAction(pActionSelection);
        } else {
            // creates and open a dialog that allows to modify inputs and outputs.
            Dialog dialog = new ExecutionDialog(restClient, getSite().getShell());
            // Blocking makes open() return only after the user closes the dialog, so the action
            // finishes after testing is done.
            dialog.setBlockOnOpen(true);
            dialog.open();
        }
        // Every path returns null; the action produces no result value.
        return null;
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { RestClient.class };
    }

    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection) {
        return hasReadWriteAccess(pActionSelection);
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        // if single selection
        if (pActionSelection.getElements().length == 1) {
            return true;
        }
        return false;
    }

    /**
     * Perform the actual invocation of the rest service
     * 
     * @param rc
     *            the rest client to invoke. Must be a valid REST Client definition. Cannot be {@code null}.
     * @param inputs
     *            the input values to use. Cannot be {@code null}.
     * @return the output values. Never {@code null}.
     * @throws RestInvocationException
     *             if the invocation fails
     */
    private Map<ResponseOutput, ?> doTestRestClient(RestClient rc, Map<RequestInput, ?> inputs)
            throws RestInvocationException {
        Preconditions.checkNotNull(rc);
        Preconditions.checkNotNull(inputs);

        // The runtime instance is looked up by the client's name, not by the RestClient object
        // passed in.
        RestClientInstance rci = getRestClientInstanceFactory().getRestClientInstance(rc.getName());

        // The service is called with input names as keys. Inputs never edited are passed with a
        // null value. If two inputs shared a name, only one value would survive, decided by
        // HashMap iteration order.
        Map<String, Object> invokeParams = new HashMap<>();
        for (Map.Entry<RequestInput, ?> input : inputs.entrySet()) {
            invokeParams.put(input.getKey().getName(), input.getValue());
        }

        // Results come back keyed by output name and are mapped back to ResponseOutput objects
        // through rc.getResponseOutput.
        Map<String, ?> result = rci.invoke(invokeParams);
        // A fresh map holds only the names the service returned, so outputs missing from the
        // result vanish from the table instead of showing empty.
        Map<ResponseOutput, Object> outputs = new HashMap<>();
        for (Map.Entry<String, ?> entry : result.entrySet()) {
            outputs.put(rc.getResponseOutput(entry.getKey()), entry.getValue());
        }
        return outputs;
    }

    /**
     * Performs validation of the given restClient.
     * 
     * @param rc
     *            the restClient to validate. Cannot be {@code null}.
     * @return the validation report.
     */
    private ValidationReport doValidateRestClient(RestClient rc) {
        Preconditions.checkNotNull(rc);

        // obtain validation service
        IMDADomainMetadata metaProvider = MDAContext.instance().getDomainManager().getMetadata(RestClient.class);
        if (metaProvider == null) {
            throw new RuntimeException(
                    "Object " + rc + " does " + "\tnot seem to belong to any known metadata domain");
        }

        ValidationCrawlerService validationService = new ValidationCrawlerService(
                metaProvider.getMetaModel(), metaProvider.getValidationRegistry(), RWT.getLocale());

        // The validation context is tied to rc's object manager and limited to the single scope of
        // this validation service.
        IValidationContext validationContext = MDAContext.instance().getDomainManager()
                .createValidationContext(ObjMgrUtil.getObjMgrHack(rc),
                        Arrays.asList(validationService.getScope()));

        // Runs synchronously with a no-op progress monitor; the report is complete when validate
        // returns.
        validationService.validate(rc, new SemProgressMonitorAdapter(new NullProgressMonitor(), RWT.getLocale()),
                validationContext);

        return validationService.getValidationReport();
    }

    /**
     * Taken from the application context singleton on each call rather than cached.
     */
    private RestClientInstanceFactory getRestClientInstanceFactory() {
        return ApplicationContextImpl.instance().getRestClientInstanceFactory();
    }

    /**
     * A simple content provider for maps. No particular ordering of entries is provided.
     *
     */
    private static class MapEntryContentProvider implements IStructuredContentProvider {

        @Override
        public Object[] getElements(Object inputElement) {
            // A null input fails with NullPointerException and a non-Map input fails with
            // IllegalArgumentException; calling setInput with a new map rebuilds all rows.
            Preconditions.checkNotNull(inputElement);
            Preconditions.checkArgument(inputElement instanceof Map<?, ?>);
            return ((Map<?, ?>) inputElement).entrySet().toArray();
        }

        @Override
        public void dispose() {
        }

        @Override
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        }

    }

    /**
     * An editing support for the input values table.
     *
     */
    private class InputValueEditingSupport extends EditingSupport {

        /**
         * One text editor is shared by every row of the inputs table.
         */
        private final CellEditor editor;

        @SuppressWarnings("rawtypes")
        public InputValueEditingSupport(TableViewer viewer) {
            super(viewer);
            this.editor = new TextCellEditor(viewer.getTable());
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void setValue(Object element, Object value) {
            final Map.Entry<RequestInput, Object> input = (Entry<RequestInput, Object>) element;
            // A null value becomes the text "null", which fails every conversion except STRING and
            // BOOLEAN (giving false).
            final String strValue = String.valueOf(value);
            try {
                // put value in appropriate type.
                switch (input.getKey().getDataType()) {
                case BINARY:
                    input.setValue(Base64.getDecoder().decode(strValue));
                    break;
                case BOOLEAN:
                    input.setValue(Boolean.valueOf(strValue));
                    break;
                case DATE:
                    input.setValue(LocalDate.parse(strValue, DateTimeFormatter.ISO_DATE));
                    break;
                case NUMBER:
                    input.setValue(new BigDecimal(strValue));
                    break;
                case STRING:
                    input.setValue(strValue);
                    break;
                case TIMESTAMP:
                    input.setValue(DateUtils.createIso8601DateFormat().parse(strValue));
                    break;
                case UUID:
                    input.setValue(UUID.fromString(strValue));
                    break;
                }
                // refresh the edited row
                getViewer().update(element, null);
            } catch (final Exception e) {
                // On any failure the entry keeps its previous value and the user sees the raw
                // text, the input name and the expected type.
                reportInvalidInputValue(input.getKey(), value);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected String getValue(Object element) {
            Map.Entry<RequestInput, ?> entry = (Entry<RequestInput, ?>) element;
            // An unset input opens as an empty editor; if formatting fails the editor also opens
            // empty instead of raising an error.
            if (entry.getValue() == null) {
                return "";
            }
            try {
                return getValueAsText(entry.getValue(), entry.getKey().getDataType());
            } catch (final Exception e) {
                return "";
            }
        }

        @Override
        protected CellEditor getCellEditor(Object element) {
            return this.editor;
        }

        @Override
        protected boolean canEdit(Object element) {
            // Every input row is editable; the outputs table has no editing support and is
            // read-only.
            return true;
        }

        private void reportInvalidInputValue(RequestInput input, Object value) {
            MessageDialog.openError(getViewer().getControl().getShell(),
                    Messages.getString("TestRestClientAction_InvalidInputValueDialog_Title", RWT.getLocale()),
                    Messages.getString("TestRestClientAction_InvalidInputValueDialog_Message", RWT.getLocale(),
                            value, input.getName(), input.getDataType()));
        }
    }

    /**
     * A dialog that allows to edit input values and execute the REST client.
     *
     */
    private class ExecutionDialog extends TitleAreaDialog {

        /**
         * Fixed for the dialog's lifetime; it supplies the name used both for the title and for
         * the invocation lookup.
         */
        private final RestClient restClient;
        /**
         * One entry per request input, starting as null and changed in place by
         * InputValueEditingSupport; doReset replaces the whole map.
         */
        private Map<RequestInput, ?> inputValues;
        /**
         * Starts with a null entry for every response output and is replaced by the result map
         * after each successful execution.
         */
        private Map<ResponseOutput, ?> outputValues;

        private TableViewer inputsViewer;
        private TableViewer outputsViewer;

        public ExecutionDialog(RestClient rc, Shell parentShell) {
            super(parentShell);
            this.restClient = Preconditions.checkNotNull(rc);
            // Maps are built in the constructor, so they exist before createDialogArea hands them
            // to the viewers.
            initInputsAndOutputs();
        }

        @Override
        protected boolean isResizable() {
            return true;
        }

        private void initInputsAndOutputs() {

            // New maps are created instead of clearing the old ones, so doReset gives the viewers
            // fresh objects. Inputs or outputs that are equal as keys collapse into one row.
            this.inputValues = new HashMap<>();
            final List<RequestInput> inputs = this.restClient.getRequestInputs();
            for (RequestInput input : inputs) {
                this.inputValues.put(input, null);
            }
            this.outputValues = new HashMap<>();
            final List<ResponseOutput> outputs = this.restClient.getResponseOutputs();
            for (ResponseOutput output : outputs) {
                this.outputValues.put(output, null);
            }
        }

        @Override
        public void create() {
            super.create();
            setTitle(Messages.getString("TestRestClientAction_ExecutionDialog_Title", RWT.getLocale(),
                    this.restClient.getName()));
            setMessage(Messages.getString("TestRestClientAction_ExecutionDialog_Message", RWT.getLocale(), 1));
        }

        @Override
        protected void createButtonsForButtonBar(Composite parent) {
            // Only a Close button is offered, as the default button; there is no OK or Cancel
            // result.
            createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.get().CLOSE_LABEL, true);
        }

        @Override
        protected void buttonPressed(int buttonId) {
            // Any other button id is ignored and the dialog stays open.
            if (buttonId == IDialogConstants.CLOSE_ID) {
                close();
            }
        }

        @Override
        protected Control createDialogArea(Composite parent) {
            // Layout is a row of Reset and Execute buttons, then the inputs table above the
            // outputs table; both tables grab extra space and are at least 80 pixels high.
            final Composite area = (Composite) super.createDialogArea(parent);

            // create layout
            final Composite mainContainer = new Composite(area, SWT.NONE);
            mainContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            mainContainer.setLayout(new GridLayout());

            // create execute and reset buttons
            final Composite buttonsContainer = new Composite(mainContainer, SWT.NONE);
            buttonsContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
            // Two columns put Reset and Execute side by side.
            buttonsContainer.setLayout(new GridLayout(2, false));
            final Button resetBtn = new Button(buttonsContainer, SWT.NONE);
            resetBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
            resetBtn.setText(Messages.getString("TestRestClientAction_ExecutionDialog_Reset", RWT.getLocale()));
            resetBtn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    doReset();
                }
            });
            final Button executeBtn = new Button(buttonsContainer, SWT.NONE);
            executeBtn.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
            executeBtn.setText(Messages.getString("TestRestClientAction_ExecutionDialog_Execute", RWT.getLocale()));
            executeBtn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    doExecute();
                }
            });

            // a container for the input and output tables
            final Composite tablesContainer = new Composite(mainContainer, SWT.NONE);
            tablesContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            tablesContainer.setLayout(new GridLayout());

            // inputs table container
            final Composite inputsContainer = new Composite(tablesContainer, SWT.NONE);
            final GridData inputsLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
            inputsLayoutData.minimumHeight = 80;
            inputsContainer.setLayoutData(inputsLayoutData);
            // TableColumnLayout is required here, because createInputsViewer casts the parent's
            // layout to it to set column weights.
            inputsContainer.setLayout(new TableColumnLayout());
            createInputsViewer(inputsContainer);

            // outputs table container
            final Composite outputsContainer = new Composite(tablesContainer, SWT.NONE);
            final GridData outputsLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
            outputsLayoutData.minimumHeight = 80;
            outputsContainer.setLayoutData(outputsLayoutData);
            outputsContainer.setLayout(new TableColumnLayout());
            createOutputsViewer(outputsContainer);

            return area;
        }

        private void createInputsViewer(Composite parent) {
            this.inputsViewer = new TableViewer(parent, SWT.BORDER | SWT.V_SCROLL);
            // Name and value columns share the width 30 to 70 and can both be resized.
            TableViewerColumn inputNameColumn = createInputNameColumn();
            ((TableColumnLayout) parent.getLayout()).setColumnData(inputNameColumn.getColumn(),
                    new ColumnWeightData(30, true));
            TableViewerColumn inputValueColumn = createInputValueColumn();
            ((TableColumnLayout) parent.getLayout()).setColumnData(inputValueColumn.getColumn(),
                    new ColumnWeightData(70, true));
            this.inputsViewer.setContentProvider(new MapEntryContentProvider());
            // The map itself is the viewer input; MapEntryContentProvider turns it into rows, so
            // the columns must be created before this call.
            this.inputsViewer.setInput(this.inputValues);
            final Table table = this.inputsViewer.getTable();
            table.setHeaderVisible(true);
            table.setLinesVisible(true);
        }

        private TableViewerColumn createInputNameColumn() {
            final TableViewerColumn inputColumn = createTableViewerColumn(this.inputsViewer,
                    Messages.getString("TestRestClientAction_ExecutionDialog_InputColumn_Title", RWT.getLocale()));
            inputColumn.setLabelProvider(new ColumnLabelProvider() {
                @SuppressWarnings("unchecked")
                @Override
                public String getText(Object element) {
                    return ((Map.Entry<RequestInput, ?>) element).getKey().getName();
                }
            });
            return inputColumn;
        }
        private TableViewerColumn createInputValueColumn() {
            final TableViewerColumn valueColumn = createTableViewerColumn(this.inputsViewer,
                    Messages.getString("TestRestClientAction_ExecutionDialog_ValueColumn_Title", RWT.getLocale()));
            valueColumn.setLabelProvider(new ColumnLabelProvider() {
                @SuppressWarnings("unchecked")
                @Override
                public String getText(Object element) {
                    final Map.Entry<RequestInput, ?> entry = (Entry<RequestInput, ?>) element;
                    try {
                        // Shares getValueAsText with the editor, so the cell shows the same text
                        // the editor starts with.
                        return getValueAsText(entry.getValue(), entry.getKey().getDataType());
                    } catch (final Exception e) {
                        // A value whose Java type does not fit its DataType is shown as an error
                        // text in the cell instead of breaking the table.
                        return "ERROR: " + e.getMessage();
                    }
                }
            });
            valueColumn.setEditingSupport(new InputValueEditingSupport(this.inputsViewer));
            return valueColumn;
        }
        private void createOutputsViewer(Composite parent) {
            this.outputsViewer = new TableViewer(parent, SWT.BORDER | SWT.V_SCROLL);
            final TableViewerColumn outputNameColumn = createOutputNameColumn();
            ((TableColumnLayout) parent.getLayout()).setColumnData(outputNameColumn.getColumn(),
                    new ColumnWeightData(30, true));
            final TableViewerColumn outputValueColumn = createOutputValueColumn();
            ((TableColumnLayout) parent.getLayout()).setColumnData(outputValueColumn.getColumn(),
                    new ColumnWeightData(70, true));
            this.outputsViewer.setContentProvider(new MapEntryContentProvider());
            // Before any execution every response output is listed with an empty value, because
            // initInputsAndOutputs put null for each.
            this.outputsViewer.setInput(this.outputValues);
            final Table table = this.outputsViewer.getTable();
            table.setHeaderVisible(true);
            table.setLinesVisible(true);
        }

        private TableViewerColumn createOutputNameColumn() {
            final TableViewerColumn column = createTableViewerColumn(this.outputsViewer,
                    Messages.getString("TestRestClientAction_ExecutionDialog_OutputColumn_Title", RWT.getLocale()));
            column.setLabelProvider(new ColumnLabelProvider() {
                @SuppressWarnings("unchecked")
                @Override
                public String getText(Object element) {
                    return ((Map.Entry<ResponseOutput, ?>) element).getKey().getName();
                }
            });
            return column;
        }

        private TableViewerColumn createOutputValueColumn() {
            final TableViewerColumn valueColumn = createTableViewerColumn(this.outputsViewer,
                    Messages.getString("TestRestClientAction_ExecutionDialog_ValueColumn_Title", RWT.getLocale()));
            valueColumn.setLabelProvider(new ColumnLabelProvider() {
                @SuppressWarnings("unchecked")
                @Override
                public String getText(Object element) {
                    final Map.Entry<ResponseOutput, ?> entry = (Map.Entry<ResponseOutput, ?>) element;
                    try {
                        // Output values are formatted by the output's declared DataType, so a
                        // service returning a different Java type shows an error text in that
                        // cell.
                        return getValueAsText(entry.getValue(), entry.getKey().getDataType());
                    } catch (final Exception e) {
                        return "ERROR: " + e.getMessage();
                    }
                }
            });
            return valueColumn;
        }

        /**
         * Shared by both tables; columns can be resized but not reordered.
         */
        private TableViewerColumn createTableViewerColumn(TableViewer viewer, String title) {
            final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
            final TableColumn column = viewerColumn.getColumn();
            column.setText(title);
            column.setResizable(true);
            column.setMoveable(false);
            return viewerColumn;
        }

        private void doReset() {
            // Drops every edited input value and any previous results; the viewers must be given
            // the new maps, or they would keep showing the old ones and edits would go to the
            // discarded map.
            initInputsAndOutputs();
            this.inputsViewer.setInput(this.inputValues);
            this.outputsViewer.setInput(this.outputValues);
        }

        private void doExecute() {
            try {
                // Reads the input map as it is at click time. The results replace the whole output
                // map and the table is refreshed by setting it as the new input.
                this.outputValues = doTestRestClient(this.restClient, this.inputValues);
                this.outputsViewer.setInput(this.outputValues);
            } catch (final RestInvocationException e) {
                MessageDialog.openError(getShell(), "Invocation failed",
                        "Invocation failed with message: \n" + ExceptionUtil.getFriendlyMessage(e, RWT.getLocale()));
            }
        }
    }
}
