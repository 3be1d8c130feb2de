/*
 * Provides a resizable dialog for editing and testing a notification condition or substitution
 * expression against sample values. The dialog has two tabs. The first holds a property list and
 * the expression editor. The second holds one text field per property. Those fields are filled
 * with sample values, or with data from the newest integration batch when one can be found in the
 * repository. A check button, or Enter in a test field, runs testExpression. It converts every
 * field into a typed Groovy binding and then either evaluates the condition or substitutes the
 * expression, showing the outcome in the result field. The field map built in createDialogArea is
 * shared by testExpression and loadBatchSample, so both need the dialog area to exist first.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.notifications.message.NotificationMessageFormatter;
import com.drarara.notifications.message.SubstitutionHelper;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.integration.polling.NotificationContentHelper;
import com.drarara.platform.integration.polling.NotificationScriptingHelper;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.SubmittableLoad;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.admin.i18n.Messages;

import groovy.lang.Binding;
import groovy.lang.GroovyRuntimeException;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses only supply the initial editor text; the layout, validation and evaluation are fixed
 * here.
 */
public abstract class AbstractNotificationPropertiesDialog extends TitleAreaDialog {
	private static final Logger Logger = LoggerFactory.getLogger(AbstractNotificationPropertiesDialog.class);
	protected Text inputText;
	/**
	 * True for a Groovy condition that yields a value; false for a template whose $-prefixed
	 * variables are substituted.
	 */
	private boolean condition;
	private String editedProperty;
	private Text textResult;
	/**
	 * Maps each displayed property name to its test-value field; filled in createDialogArea and
	 * read by name elsewhere.
	 */
	private Map<String, Text> controls;
	/**
	 * Created lazily by createWorkUnit and reused for every batch load during the dialog's life.
	 */
	private WorkUnitMgr workUnitMgr = null; 
	private final PreferenceStoreProvider prefProvider;
	

	protected AbstractNotificationPropertiesDialog(final Shell shell, final String editedProperty, final boolean condition) {
		super(shell);
		this.condition = condition;
		this.editedProperty = editedProperty;
		prefProvider = ApplicationContextImpl.instance().getPreferenceStoreProvider();
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	/**
	 * Shortens a Groovy error message for display. It reads at most four lines, each followed by a
	 * newline, and stops early when the input runs out. As soon as the built text passes 300
	 * characters it is cut to exactly 300. For example, two lines of 200 characters give 402
	 * characters after the second append, so 300 are returned. Any read failure returns the
	 * exception text instead.
	 */
	private String getGroovyException(String message) {
		@SuppressWarnings("resource") // close quietly
		final BufferedReader reader = new BufferedReader(new StringReader(message));
		try {
			final StringBuilder builder = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				final String line = reader.readLine();
				if (line == null) {
					return builder.toString();
				}
				builder.append(line).append("\n");
				if (builder.length() > 300) {
					return builder.toString().substring(0, 300);
				}
			}
			return builder.toString();
		} catch (Exception e) {
			return e.toString();
		} finally {
			IOUtil.closeQuietly(reader);
		}
	}
	
	/**
	 * Returns the expression placed in the editor when the dialog opens; empty or blank content
	 * leaves the editor empty.
	 */
	protected abstract String getInitialContent();

	/**
	 * Builds a binding from the test fields and runs the edited text against it. Each value is
	 * validated in turn. The first one that fails to parse shows an error naming the value and
	 * property, and the method returns without evaluating anything, so the result field keeps its
	 * previous text.
	 */
	private void testExpression() {
		final Binding binding = new Binding();
		
		// default values
		binding.setVariable("DataEdition", 0);
		// These defaults are set before the property loops, so a loop overwrites any of these
		// names that is also one of the current properties.
		binding.setVariable("ActivityPriority", null);
		binding.setVariable("WorkflowName", null);
		binding.setVariable("ActivityLabel", null);
		binding.setVariable("ActivityInitiator", null);
		binding.setVariable("ActivityLastComment", null);
		
		for (final String prop : NotificationContentHelper.currentStringProperties()) {
			// Needs a field in controls for every current property, which holds only once
			// createDialogArea has run.
			final String value = controls.get(prop).getText();
			binding.setVariable(prop, value);
		}
		
		// Numbers are trimmed and parsed as Long, so " 42 " binds 42L; a blank field binds null
		// rather than zero.
		for (final String prop: NotificationContentHelper.currentNumberProperties() ) {
			final String value = controls.get(prop).getText();
			if (StringUtils.hasText(value)) {
				try {
					final Long typeValue = Long.parseLong(value.trim());
					binding.setVariable(prop, typeValue);
				} catch (Exception ex) {
					MessageDialog.openError(getParentShell(), getShell().getText(),
							Messages.getString("CheckCondition_Message", RWT.getLocale(), value, prop, ex.toString()));
					return;
				}
			} else {
				binding.setVariable(prop, null);
			}
		}
		// BatchStatus
		String batchStatusValue = controls.get("BatchStatus").getText();
		if (StringUtils.hasText(batchStatusValue)) {
			try {
				// valueOf is only used to reject names that are not BatchStatus constants; the
				// binding still receives the plain string.
				NotificationContentHelper.BatchStatus.valueOf(batchStatusValue);
			} catch (Exception ex) {
				MessageDialog.openError(getParentShell(), getShell().getText(),
						Messages.getString("CheckCondition_Message", RWT.getLocale(), batchStatusValue, "BatchStatus", ex.toString()));
				return;
			}
		} else {
			batchStatusValue = null;
		}
		binding.setVariable("BatchStatus", batchStatusValue);
		
		// EntityNames
		final String entityNames = controls.get("EntityNames").getText();
		if (StringUtils.hasText(entityNames)) {
			// The comma-separated names become a set, so "A,B,A" binds two entries.
			final Set<String> names = SetUtil.asSet(StringUtils.split(entityNames, ","));
			binding.setVariable("EntityNames", names);
		} else {
			binding.setVariable("EntityNames", null);
		}
		// JobParameters
		final String jobParameters = controls.get("JobParameters").getText();
		try {
			if (StringUtils.hasText(jobParameters)) {
				// The parser reads the same comma-separated name;type;value text that
				// loadBatchSample writes into this field.
				final Map<String, Object> props = NotificationContentHelper.getJobParameters(jobParameters);
				binding.setVariable("JobParameters", props);
			} else {
				binding.setVariable("JobParameters", null);
			}
		} catch (Exception ex) {
			MessageDialog.openError(getParentShell(), getShell().getText(),
					Messages.getString("CheckCondition_Message", RWT.getLocale(), jobParameters, "JobParameters", ex.toString()));
			return;
		}
		
		for (final String prop : NotificationContentHelper.currentDateProperties()) {
			String value = controls.get(prop).getText();
			if (StringUtils.hasText(value)) {
				try {
					// Dates use the locale's date-time format, the same one used to fill these
					// fields, so prefilled values parse back.
					final Date typeValue = FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).parse(value);
					binding.setVariable(prop, typeValue);
				} catch (Exception ex) {
					MessageDialog.openError(getParentShell(), getShell().getText(),
							Messages.getString("CheckCondition_Message", RWT.getLocale(), value, prop, ex.toString()));
					return;
				}
			} else {
				binding.setVariable(prop, null);
			}
		}
		try {
			// In condition mode the script's return value is shown via String.valueOf, so a null
			// result appears as "null". Otherwise the text is substituted with all binding
			// variables. Only Groovy runtime errors are caught here.
			if (condition) {
				textResult.setText(String.valueOf(NotificationScriptingHelper.evaluate(inputText.getText(), binding)));
			} else {
				textResult.setText(SubstitutionHelper.substitute(inputText.getText(), binding.getVariables()));
			}
		} catch (GroovyRuntimeException ge) {
			MessageDialog.openError(getParentShell(), getShell().getText(), getGroovyException(ge.getMessage()));
		}
	}

	@Override
	protected final Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		getShell().setText(Messages.getString("CheckCondition_Title", RWT.getLocale(), editedProperty));
		setTitle(getShell().getText());
		if (condition) {
			setMessage(Messages.getString("CheckCondition_Description", RWT.getLocale(), editedProperty));
		} else {
			setMessage(Messages.getString("CheckExpression_Description", RWT.getLocale(), editedProperty));
		}

		final Composite mainComposite = new Composite(composite, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(mainComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mainComposite);
		
		final TabFolder tabFolder = new TabFolder(mainComposite, SWT.TOP);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tabFolder);
		
		// Recreated on each call, so only the fields of the current dialog area are reachable by
		// name.
		controls = new HashMap<String, Text>();
		
		final TabItem expressionItem = new TabItem(tabFolder, SWT.NONE);
		expressionItem.setText(Messages.getString("CheckExpression_ItemExpression", RWT.getLocale()));
		
		final Composite expressionComposite = new Composite(tabFolder, SWT.NONE);
		expressionItem.setControl(expressionComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(expressionComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(expressionComposite);

		final ListViewer attributeViewer = new ListViewer(expressionComposite, SWT.V_SCROLL | SWT.H_SCROLL);
		attributeViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Deprecated properties are removed once, and the same list drives both the insert list
		// and the test fields.
		final List<String> propertiesToDisplay = new ArrayList<>( Arrays.asList( NotificationContentHelper.ALL_PROPERTIES ) );
		propertiesToDisplay.removeAll(Arrays.asList(NotificationContentHelper.DEPRECATED_PROPERTIES));
		attributeViewer.setInput(propertiesToDisplay);
		GridDataFactory.fillDefaults().grab(false, true).applyTo(attributeViewer.getControl());
		attributeViewer.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				if (!event.getSelection().isEmpty()) {
					String property = (String)((IStructuredSelection)event.getSelection()).getFirstElement();
					// Substitution templates refer to variables with a leading $, while conditions
					// use the bare name.
					if (!condition) {
						property = "$" + property;
					}
					inputText.insert(property);
				}
			}
		});
		
		inputText = new Text(expressionComposite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(inputText);
		
		final String initialContent = getInitialContent();
		if (StringUtils.hasText(initialContent)) {
			inputText.setText(initialContent);
		}
		// Registering TAB as a RAP cancel and active key keeps the browser from moving focus and
		// delivers the key to the listener below, which inserts a tab character.
		inputText.setData("org.eclipse.rap.rwt.cancelKeys", new String[] { "TAB" });
		inputText.setData("org.eclipse.rap.rwt.activeKeys", new String[] { "TAB" });
		inputText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				switch (e.character) {
				case SWT.TAB:
					inputText.insert("\t");
					break;

				default:
					break;
				}
			}
		});
		
		// In condition mode the label, a one-line result field and the button share a
		// right-aligned three-column row. Otherwise the button sits directly in the main
		// composite, and a multi-line result field is added beneath it.
		Composite buttonComposite = mainComposite;
		
		if (condition) {
			buttonComposite = new Composite(mainComposite, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).applyTo(buttonComposite);
			GridLayoutFactory.fillDefaults().numColumns(3).applyTo(buttonComposite);
			
			final Label label = new Label(buttonComposite, SWT.NONE);
			label.setText(Messages.getString("CheckCondition_Result", RWT.getLocale()));
			GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).applyTo(label);
			
			textResult = new Text(buttonComposite, SWT.BORDER);
			GridDataFactory.fillDefaults().hint(100, SWT.DEFAULT).align(SWT.END, SWT.FILL).applyTo(textResult);
		}
		
		final Button buttonCheck = new Button(buttonComposite, SWT.PUSH);
		
		buttonCheck.setText(Messages.getString("ButtonCheckCondition_Label", RWT.getLocale()));
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER).applyTo(buttonCheck);
		
		if (!condition) {
			textResult = new Text(mainComposite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
			GridDataFactory.fillDefaults().grab(true, true).minSize(SWT.DEFAULT, 100).applyTo(textResult);
		}
		// The result field stays editable in both modes.
		textResult.setEditable(true);
		
		buttonCheck.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				testExpression();
			}
		});
		
		final TabItem testItem = new TabItem(tabFolder, SWT.NONE);
		testItem.setText(Messages.getString("CheckExpression_ItemTest", RWT.getLocale()));
		// The test tab scrolls because it holds one row per property.
		final ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.H_SCROLL | SWT.V_SCROLL);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);
		testItem.setControl(scrolledComposite);
		
		final Composite testComposite = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(testComposite);
		scrolledComposite.addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(final ControlEvent e) {
				// Resizes the content to its preferred size so the scrolled composite can show
				// scrollbars when the fields overflow.
				testComposite.setSize(testComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});
		
		GridLayoutFactory.fillDefaults().margins(5, 5).numColumns(4).applyTo(testComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(testComposite);
		
		// Enter and Return are declared as RAP keys so pressing them in any test field runs the
		// check immediately.
		final String[] keys = new String[] { "RETURN", "ENTER" };
		final KeyAdapter keyAdapter = new KeyAdapter() {
			@Override
			public void keyPressed(final KeyEvent e) {
				switch (e.character) {
				case '\n':
				case '\r':
					testExpression();
					break;
				default:
					break;
				}
			}
		};
		
		// -1 means the query gave no number, for example an empty table, whose max() is null. In
		// that case the fields get sample values. Otherwise they are loaded from the batch with
		// the highest id. A database failure is rethrown and aborts building the dialog area.
		long latestBatch = -1;
		try {
			final Connection batchConnection = CoreServicesLocator.instance().getRepositoryDataSourceProvider().getRepositoryDataSource().getConnection();
			try {
				final Object lastBatchObject = SQLUtils.querySingleValue(batchConnection, "SELECT max(BATCHID) FROM MTA_INTEG_BATCH");
				if (lastBatchObject instanceof Number) {
					latestBatch = ((Number)lastBatchObject).longValue();
				}
			} finally {
				SQLUtils.close(batchConnection);
			}	
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Text idText = null;
		// Each property adds a label and a field. With four columns, two property pairs share a
		// row. BatchId gets a nested two-column composite so its field sits beside a ">" load
		// button.
		for (int i = 0; i < propertiesToDisplay.size(); i++) {
			final String prop = propertiesToDisplay.get(i);
			final Label label = new Label(testComposite, SWT.LEFT);
			GridDataFactory.fillDefaults().applyTo(label);
			label.setText(prop);
			
			Composite internalComposite = testComposite;
			
			final boolean isBatchId = "BatchId".equals(prop);
			if (isBatchId) {
				internalComposite = new Composite(testComposite, SWT.NONE);
				GridLayoutFactory.fillDefaults().numColumns(2).applyTo(internalComposite);
				GridDataFactory.fillDefaults().grab(true, false).applyTo(internalComposite);
			}
			
			int style =  SWT.BORDER;
			final boolean multiline = NotificationContentHelper.MULTILINE_PROPERTIES.contains(prop);
			if (multiline) {
				style |= SWT.WRAP;
			}
			final Text text = new Text(internalComposite,  style);
			

			// Multi-line properties get a wrapping field sized about 350 by 80, while the others
			// use their default size.
			GridDataFactory.fillDefaults().grab(true, false).hint(multiline ? 350 : SWT.DEFAULT, multiline ? 80: SWT.DEFAULT).applyTo(text);
			controls.put(prop, text);
			
			// Sample values are written only when no batch was found. Date properties get the
			// current time in the locale's date-time format.
			if (latestBatch == -1) {
				if (NotificationContentHelper.DATE_PROPERTIES.contains(prop)) {
					text.setText(FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).format(new Date()));
				} else {
					text.setText(NotificationContentHelper.getSampleValue(prop));
				}
			}
			text.setData("org.eclipse.rap.rwt.cancelKeys", keys);
			text.setData("org.eclipse.rap.rwt.activeKeys", keys);
			text.addKeyListener(keyAdapter);
			
			if (isBatchId) {
				idText = text;
				final Button loadButton = new Button(internalComposite, SWT.PUSH);
				loadButton.setText(">");
				GridDataFactory.fillDefaults().applyTo(loadButton);
				loadButton.addSelectionListener(new SelectionAdapter() {
					
					@Override
					public void widgetSelected(final SelectionEvent e) {
						loadBatchSample(text);
					}
				});
			}
		} 
		// With a batch present, its id is written into the BatchId field and all other fields are
		// filled from it.
		if (latestBatch > -1) {
			idText.setText(Long.toString(latestBatch));
			loadBatchSample(idText);
		}
		return composite;
	}

	/**
	 * Fills the test fields from the batch whose id is in the given field. A blank id does
	 * nothing, and a non-numeric id shows an error. Fields change only when a batch matches and
	 * its job instance has at least one job log. Any failure during the load is shown and logged,
	 * and the work unit is closed in every case.
	 */
	private void loadBatchSample(final Text text) {
		String value = text.getText();
		if (StringUtils.hasText(value)) {
			try {
				final Long batchId;
				try {
					batchId = Long.parseLong(value.trim());
				} catch (Exception ex) {
					MessageDialog.openError(getParentShell(), getShell().getText(),
							Messages.getString("CheckCondition_Message", RWT.getLocale(), value, "BatchId", ex.toString()));
					return;
				}
				final IWorkUnit workUnit = createWorkUnit();
				try {
					final Collection<IntegrationBatch> batches = workUnit.getObjects(IntegrationBatch.class, new PropFilter("BatchID", batchId));
					if (! batches.isEmpty()) {
						IntegrationBatch batch = batches.iterator().next();
						if (! batch.getJobInstance().getJobLogs().isEmpty()) {
							final SubmittableLoad load = batch.getIntegrationLoad();
							final JobLog jobLog = batch.getJobLogs().get(0);
						
							controls.get("BatchStatus").setText(batch.getStatus().name());
							controls.get("DataLocationName").setText(batch.getDataLocation().getName());
							controls.get("DeleteCount").setText(NotificationMessageFormatter.toString(jobLog.getDeleteCount()));
							if (jobLog.getEndDate() != null) {
								controls.get("EndDate").setText(FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).format(jobLog.getEndDate()));
							} else {
								controls.get("EndDate").setText("");
							}
							controls.get("ErrorCount").setText(NotificationMessageFormatter.toString(jobLog.getErrorCount()));
							controls.get("InsertCount").setText(NotificationMessageFormatter.toString(jobLog.getInsertCount()));
							controls.get("JobName").setText(jobLog.getJobDefinition().getName());
							controls.get("MergeCount").setText(NotificationMessageFormatter.toString(jobLog.getMergeCount()));
							controls.get("QueueName").setText(batch.getDataLocationJob().getQueueName());
							if (jobLog.getStartDate() != null) {
								controls.get("StartDate").setText(FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).format(jobLog.getStartDate()));
							} else {
								controls.get("StartDate").setText("");
							}
							controls.get("TotalRowCount").setText(NotificationMessageFormatter.toString(jobLog.getRowCount()));
							controls.get("UpdateCount").setText(NotificationMessageFormatter.toString(jobLog.getUpdateCount()));
							controls.get("LoadId").setText(NotificationMessageFormatter.toString(load.getLoadID()));
							controls.get("ProgramName").setText(NotificationMessageFormatter.toString(load.getProgramName()));
							controls.get("LoadDescription").setText(NotificationMessageFormatter.toString(load.getDescription()));
							controls.get("BatchSubmitter").setText(batch.getInternalCreationUser());
							// Model branch and edition are written only when a model edition is
							// set. A model handle supplies just the model name, leaving branch and
							// edition as they were.
							if (batch.getDataLocation().getModelEdition() != null) {
								controls.get("ModelName").setText(batch.getDataLocation().getModelEdition().getModelName());
								controls.get("ModelBranch").setText(NotificationMessageFormatter.toString(batch.getDataLocation().getModelEdition().getBranchID()));
								controls.get("ModelEdition").setText(NotificationMessageFormatter.toString(batch.getDataLocation().getModelEdition().getEditionID()));
							} else if (batch.getDataLocation().getModelHandle() != null) {
								controls.get("ModelName").setText(batch.getDataLocation().getModelHandle().getModelName());
							}
							// Entity names come from the entities processed by the batch's job
							// definition, reduced to their name strings.
							final Set<String> entityNames = ApplicationContextImpl.instance()
								.getIntegrationJobDefinitionFactory()
								.listProcessedEntities(batch.getJobInstance().getJobDefinition()).stream().map(EntityName::nameString)
								.collect(Collectors.toSet());
							
							controls.get("EntityNames").setText(NotificationMessageFormatter.toString(entityNames));
							
							// Writes each parameter as name;TYPE;value with commas between
							// entries, so two parameters give "a;TYPE;1,b;TYPE;". A null value
							// becomes an empty string, as in the second entry.
							final StringBuilder builder = new StringBuilder();
							for (JobLogParam param: jobLog.getJobLogParams()) {
								if (builder.length() > 0) {
									builder.append(',');
								}
								builder.append(param.getParamName()).append(';').append(param.getParamType().name()).append(';').append(param.getParamValue() == null ? "" : param.getParamValue());
							}
							controls.get("JobParameters").setText(builder.toString());
							// Counts earlier runs of the same job instance: three job logs give a
							// restart number of 2.
							controls.get("JobRestartNumber").setText(NotificationMessageFormatter.toString(batch.getJobInstance().getJobLogs().size() - 1));
							
							
							controls.get("ServerBaseUrl").setText(prefProvider.preferences().getServerBaseUrl());
						}
					}
				} finally {
					workUnit.close();
				}
			} catch (Exception ex) {
				MessageDialog.openError(getParentShell(), getShell().getText(), Messages.getString("TestConfiguration_Error", RWT.getLocale(), ex.toString()));
				Logger.warn("Unexpected error while getting sample execution", ex);
			}	
		}
	}
	
	
	/**
	 * Creates the manager on first use only. Each call then returns a new work unit, which the
	 * caller must close.
	 */
	private IWorkUnit createWorkUnit() {
		if (workUnitMgr == null) {
			workUnitMgr = MDAContext.instance().getDomainManager().createWorkUnitMgr(RepositoryRealm.REALM_ID);
		}
		return workUnitMgr.createWorkUnit("DIALOG");
	}
}
