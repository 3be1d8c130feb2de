/*
 * Opens a resizable test dialog for the selected integration job notification policy and sends one
 * sample notification through it. The dialog shows one text field for each notification content
 * property. It prefills these fields from the newest integration batch in the repository, or from
 * sample values and the current date when there is none; the ">" button next to BatchId reloads
 * them from any batch id. On OK, buildNotifContent parses the fields into typed values, and a new
 * instance of the policy's plugin notification server is set up and sends a message built from the
 * policy body and message properties. The controls map is filled in createDialogArea and then read
 * by loadBatchSample and buildNotifContent.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.notifications.message.NotificationMessageFactory;
import com.drarara.notifications.message.NotificationMessageFormatter;
import com.drarara.notifications.server.NotificationServer;
import com.drarara.notifications.server.NotificationServerRegistry;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.integration.polling.NotificationContentHelper;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.Activity;
import com.drarara.platform.repository.domain.repository.ActivityTask;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.JobParamType;
import com.drarara.platform.repository.domain.repository.NotificationMessageProperty;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.repository.job.adapter.MdaRoleProvider;
import com.drarara.platform.repository.job.adapter.ParamValueHelper;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.sql.Connection;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action to test/draft notification
 */
public class TestIntegrationJobNotificationPolicyAction extends AbstractMDAAction {

	/**
	 * Shared converter that turns the text value of a job parameter back into a typed object,
	 * according to its JobParamType, while buildNotifContent rebuilds the JobParameters map.
	 */
	static final ParamValueHelper PARAM_HELPER = new ParamValueHelper();
	static final Logger Logger = LoggerFactory.getLogger(TestIntegrationJobNotificationPolicyAction.class);

	public TestIntegrationJobNotificationPolicyAction() {
		super();
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return IActionConstants.ACCEPTED_CLASSES_POLICY_SERVER;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		// The cast relies on the first selected element being a policy; internalIsActionEnabled
		// enables the action only when exactly one element is selected. The anonymous dialog below
		// captures this policy.
		final IntegrationJobNotificationPolicy policy = (IntegrationJobNotificationPolicy) pActionSelection.getFirstElement();

		TrayDialog dialog = new TrayDialog(getSite().getShell()) {

			// Text fields keyed by property name from NotificationContentHelper.ALL_PROPERTIES;
			// the map is created in createDialogArea and must exist before either loader or parser
			// runs.
			private Map<String, Text> controls;

			@Override
			protected boolean isResizable() {
				return true;
			}

			// Fills the fields from the batch whose id is typed in the given text. Blank input
			// does nothing. An unparsable id shows an error naming BatchId and returns before any
			// work unit opens. An unknown batch, or one with no job logs, leaves every field
			// unchanged without any message.
			final void loadBatchSample(Text text) {
				String value = text.getText();
				if(StringUtils.hasText(value)) {
					try {
						Long batchId;
						try {
							batchId = Long.parseLong(value.trim());
						}
						catch (Exception ex) {
							MessageDialog.openError(
									this.getParentShell(),
									this.getShell().getText(),
									Messages.getString("CheckCondition_Message", RWT.getLocale(), value, "BatchId", ex.toString())
							);
							return;
						}
						// The work unit is opened in the policy's realm and closed in the finally
						// block, whether the lookup succeeds or fails.
						IWorkUnit workUnit = createWorkUnit(policy);
						try {
							// Only the first batch returned for the BatchID filter is used.
							Collection<IntegrationBatch> batches = workUnit.getObjects(IntegrationBatch.class, new PropFilter("BatchID", batchId));
							if(!batches.isEmpty()) {
								IntegrationBatch batch = batches.iterator().next();
								if(!batch.getJobInstance().getJobLogs().isEmpty()) {
									IntegrationLoad load = batch.getIntegrationLoad();
									// The batch's first job log supplies all counts, dates, the
									// job name and the parameters below.
									JobLog jobLog = batch.getJobLogs().get(0);
									controls.get("BatchStatus").setText(StringUtils.nullToEmpty(batch.getStatus().name()));
									controls.get("DataLocationName").setText(StringUtils.nullToEmpty(batch.getDataEdition().getDataLocationName()));
									controls.get("DeleteCount").setText(NotificationMessageFormatter.toString(jobLog.getDeleteCount()));
									// A null date becomes an empty field. The locale format used
									// here is the same one buildNotifContent parses with, so a
									// loaded date reads back without error.
									if (jobLog.getEndDate()!= null)
										controls.get("EndDate").setText(FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).format(jobLog.getEndDate()));
									else controls.get("EndDate").setText("");
									controls.get("ErrorCount").setText(NotificationMessageFormatter.toString(jobLog.getErrorCount()));
									controls.get("InsertCount").setText(NotificationMessageFormatter.toString(jobLog.getInsertCount()));
									controls.get("JobName").setText(StringUtils.nullToEmpty(jobLog.getJobDefinition().getName()));
									controls.get("MergeCount").setText(NotificationMessageFormatter.toString(jobLog.getMergeCount()));
									controls.get("QueueName").setText(StringUtils.nullToEmpty(batch.getDeployedModelEditionJob().getQueueName()));
									if (jobLog.getStartDate()!= null)
										controls.get("StartDate").setText(FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).format(jobLog.getStartDate()));
									else controls.get("StartDate").setText("");
									controls.get("TotalRowCount").setText(NotificationMessageFormatter.toString(jobLog.getRowCount()));
									controls.get("UpdateCount").setText(NotificationMessageFormatter.toString(jobLog.getUpdateCount()));
									controls.get("LoadId").setText(NotificationMessageFormatter.toString(Long.valueOf(load.getLoadID())));
									controls.get("ProgramName").setText(StringUtils.nullToEmpty(load.getProgramName()));
									controls.get("LoadDescription").setText(StringUtils.nullToEmpty(load.getDescription()));
									controls.get("BatchSubmitter").setText(StringUtils.nullToEmpty(batch.getInternalCreationUser()));
									controls.get("DataEdition").setText(NotificationMessageFormatter.toString(Long.valueOf(batch.getDataEdition().getEditionID())));
									controls.get("ModelName").setText(StringUtils.nullToEmpty(batch.getDataEdition().getDeployedModelEdition().getModelEdition().getModelName()));
									controls.get("ModelBranch").setText(NotificationMessageFormatter.toString(Long.valueOf(batch.getDataEdition().getDeployedModelEdition().getModelEdition().getBranchID())));
									controls.get("ModelEdition").setText(NotificationMessageFormatter.toString(Long.valueOf(batch.getDataEdition().getDeployedModelEdition().getModelEdition().getEditionID())));

									// These stay empty strings unless the load is an Activity, so
									// non-activity batches leave the activity fields blank and
									// they are later bound as empty or null.
									String wfName = "";
									String actLabel = "";
									String priority = "";
									String initiator = "";
									String lastComment = "";
									if(load instanceof Activity) {
										Activity activity = (Activity)load;
										wfName =  activity.getWorkflowName();
										actLabel = activity.getLabel();
										// The priority field is filled from the activity priority
										// name. buildNotifContent later checks it against
										// ActivityPriority.
										priority = activity.getPriority().name();
										initiator = activity.getInternalCreationUser();
										ActivityTask lastTask = activity.getLastActivityTask();
										if(lastTask!=null) {
											lastComment = lastTask.getCompletionComments();
										}
									}
									controls.get("WorkflowName").setText(StringUtils.nullToEmpty(wfName));
									controls.get("ActivityLabel").setText(StringUtils.nullToEmpty(actLabel));
									controls.get("ActivityPriority").setText(StringUtils.nullToEmpty(priority));
									controls.get("ActivityInitiator").setText(StringUtils.nullToEmpty(initiator));
									controls.get("ActivityLastComment").setText(StringUtils.nullToEmpty(lastComment));

									// A HashSet drops duplicate task names and does not keep the
									// order of getOrderedChildTaskDefinitions.
									Set<String> entityNames = new HashSet<>();
									for (AbstractTaskDefinition taskDefinition : jobLog.getJobDefinition().getOrderedChildTaskDefinitions()) {
										entityNames.add(taskDefinition.getName());
									}
									controls.get("EntityNames").setText(NotificationMessageFormatter.toString(entityNames));
									// Writes each parameter as name;type;value and joins them with
									// commas, which is the format buildNotifContent splits. For
									// example, parameters p1 and p2 give
									// "p1;TYPE1;v1,p2;TYPE2;v2", and a null value is written as an
									// empty string.
									StringBuilder builder = new StringBuilder();
									for (JobLogParam param : jobLog.getJobLogParams()) {
										if(builder.length()>0) {
											builder.append(',');
										}
										builder.append(param.getParamName()).append(';').append(param.getParamType().name()).append(';').append(param.getParamValue() == null ? "" : param.getParamValue());
									}
									controls.get("JobParameters").setText(builder.toString());
									// The restart number is the job instance's log count minus
									// one, so an instance with 3 job logs shows 2.
									controls.get("JobRestartNumber").setText(NotificationMessageFormatter.toString(batch.getJobInstance().getJobLogs().size() -1));
								}
							}
						}
						finally {
							workUnit.close();
						}
					}
					catch (Exception ex) {
						MessageDialog.openError(
								this.getParentShell(),
								this.getShell().getText(),
								Messages.getString("TestConfiguration_Error", RWT.getLocale(), ex.toString()));
						Logger.warn("Unexpected error while testing notification policy", ex);
					}
				}
			}
			// The sample is sent only when every field parses. A null result means
			// buildNotifContent has already shown its error, so the dialog stays open.
			@Override
			protected void okPressed() {
				Map<String, Object> notifContent = buildNotifContent();
				if(notifContent!=null) {
					try {
						// The cast assumes the policy's server is a plugin server. A new server
						// instance is created for every test and set up from that plugin's setup
						// info and the server's name/value properties; for a duplicate property
						// name, the later value wins.
						PluginNotificationServer server =((PluginNotificationServer)policy.getNotificationServer());
						NotificationServer pluginNotifServer =
								NotificationServerRegistry.getNewNotificationServerInstance(server.getServerPluginID());
						Map<String, String> properties = new HashMap<>();
						for (NotificationServerProperty prop : server.getNotificationServerProperties()) {
							properties.put(prop.getName(), prop.getValue());
						}
						pluginNotifServer.setUp(NotificationServerRegistry.getNotificationServerSetupInfo(server.getServerPluginID(), properties));
						String body = policy.getBody();
						Map<String, String> notifProperties = new HashMap<>();
						// The message properties are gathered the same way; for a duplicate name,
						// the last value kept overwrites earlier ones.
						for (NotificationMessageProperty prop : policy.getNotificationMessageProperties()) {
							notifProperties.put(prop.getName(), prop.getValue());
						}
						// A role provider, backed by its own work unit in the policy realm, is
						// built only for servers that notify roles; otherwise null is passed to
						// the message factory.
						MdaRoleProvider provider = null;
						try {
							if(server.isRoleNotification()) {
								IWorkUnit unit = createWorkUnit(policy);
								provider = new MdaRoleProvider(unit);
							}
							pluginNotifServer.send(NotificationMessageFactory.createNotificationMessage(server.getServerPluginID(), notifProperties, body, notifContent, provider));
						}
						finally {
							// tearDown runs even when send throws, and only after it is the
							// provider closed.
							pluginNotifServer.tearDown();
							if(provider!=null) {
								provider.close();
							}
						}
						// The dialog closes only after a successful send.
						super.okPressed();
					}
					catch (Exception e) {
						MessageDialog.openError(this.getParentShell(), this.getShell().getText(),
								Messages.getString("TestConfiguration_Error", RWT.getLocale(), e.toString()));
						Logger.warn("Unexpected error while getting sample execution", e);
					}
				}
			}

			// Converts every field into the binding map handed to the message factory, in this
			// order: strings, numbers, BatchStatus, ActivityPriority, EntityNames, JobParameters,
			// dates. The first invalid field shows an error naming that property and returns null,
			// so nothing is sent.
			private Map<String, Object> buildNotifContent() {
				Map<String, Object> binding = new HashMap<>();
				// String properties are copied exactly as typed, empty text included.
				for (String prop : NotificationContentHelper.STRING_PROPERTIES) {
					String value = controls.get(prop).getText();
					binding.put(prop, value);
				}
				for (String prop : NotificationContentHelper.NUMBER_PROPERTIES) {
					String value = controls.get(prop).getText();
					// Blank number fields bind null. Other values are trimmed and parsed as Long,
					// so " 42 " binds 42L, while "4x" shows an error.
					if(StringUtils.hasText(value)) {
						try {
							Long typeValue = Long.parseLong(value.trim());
							binding.put(prop, typeValue);
						}
						catch (Exception ex) {
							MessageDialog.openError(
									this.getParentShell(),
									this.getShell().getText(),
									Messages.getString("CheckCondition_Message", RWT.getLocale(), value, prop, ex.toString())
							);
							return null;
						}
					}
					else {
						binding.put(prop, null);
					}
				}
				String batchStatusValue = controls.get("BatchStatus").getText();
				if(StringUtils.hasText(batchStatusValue)) {
					try {
						// valueOf only checks that the name is accepted; the binding keeps the
						// original string, or null when the field is blank.
						NotificationContentHelper.BatchStatus.valueOf(batchStatusValue);
					}
					catch (Exception ex) {
						MessageDialog.openError(
								this.getParentShell(),
								this.getShell().getText(),
								Messages.getString("CheckCondition_Message", RWT.getLocale(), batchStatusValue, "BatchStatus", ex.toString())
						);
						return null;
					}
				}
				else {
					batchStatusValue = null;
				}
				binding.put("BatchStatus", batchStatusValue);
				String activityPriorityValue = controls.get("ActivityPriority").getText();
				if(StringUtils.hasText(activityPriorityValue)) {
					try {
						NotificationContentHelper.ActivityPriority.valueOf(activityPriorityValue);
					}
					catch (Exception ex) {
						MessageDialog.openError(
								this.getParentShell(),
								this.getShell().getText(),
								Messages.getString("CheckCondition_Message", RWT.getLocale(), activityPriorityValue, "ActivityPriority", ex.toString())
						);
						return null;
					}
				}
				else {
					activityPriorityValue = null;
				}
				binding.put("ActivityPriority", activityPriorityValue);
				String entityNames = controls.get("EntityNames").getText();
				if(StringUtils.hasText(entityNames)) {
					// Comma-separated names become a set, so "A,B,A" binds the two names A and B;
					// a blank field binds null.
					Set<String> names = SetUtil.asSet(StringUtils.split(entityNames, ","));
					binding.put("EntityNames", names);
				}
				else {
					binding.put("EntityNames", null);
				}
				String jobParameters = controls.get("JobParameters").getText();
				try {
					if(StringUtils.hasText(jobParameters)) {
						Map<String, Object> props = new HashMap<>();
						for(String parameter : StringUtils.split(jobParameters, ",")) {

							// Each entry must split into name, type and value; a missing part or
							// an unknown type name throws and is reported below. A value that
							// itself contains a comma or semicolon is split apart by this format.
							String[] split = StringUtils.split(parameter, ";");
							props.put(split[0], PARAM_HELPER.convertToObject(JobParamType.valueOf(split[1]), split[2]));
						}
						binding.put("JobParameters", props);
					}
					else {
						binding.put("JobParameters", null);
					}
				}
				catch (Exception ex) {
					MessageDialog.openError(
							this.getParentShell(),
							this.getShell().getText(),
							Messages.getString("CheckCondition_Message", RWT.getLocale(), jobParameters, "JobParameters", ex.toString())
					);
					return null;
				}
				for (String prop : NotificationContentHelper.DATE_PROPERTIES) {
					String value = controls.get(prop).getText();
					if(StringUtils.hasText(value)) {
						try {
							// Dates must match the locale date-time format used to prefill them;
							// blank dates bind null.
							Date typeValue = FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).parse(value);
							binding.put(prop, typeValue);
						}
						catch (Exception ex) {
							MessageDialog.openError(
									this.getParentShell(),
									this.getShell().getText(),
									Messages.getString("CheckCondition_Message", RWT.getLocale(), value, prop, ex.toString())
							);
							return null;
						}
					}
					else {
						binding.put(prop, null);
					}
				}
				return binding;
			}

			@Override
			protected final Control createDialogArea(Composite parent) {
				Composite composite = (Composite) super.createDialogArea(parent);
				getShell().setText(Messages.getString("TestConfiguration_Title", RWT.getLocale()));
				// Recreated on every call, so the map only ever holds the fields of the current
				// dialog area.
				controls = new HashMap<>();
				ScrolledComposite scrolledComposite = new ScrolledComposite(composite, SWT.H_SCROLL | SWT.V_SCROLL);
				{
					GridDataFactory.fillDefaults()
					.grab(true, true)
					.applyTo(scrolledComposite);

					Composite testComposite = new Composite(scrolledComposite, SWT.NONE);
					scrolledComposite.setContent(testComposite);
					// The content fills the scrolled area down to the minimum size set below.
					scrolledComposite.setExpandHorizontal(true);
					scrolledComposite.setExpandVertical(true);
					// The minimum size is recomputed on each resize, so scrollbars appear once the
					// property grid is larger than the visible area.
					scrolledComposite.addControlListener(new ControlListener() {

						@Override
						public void controlResized(ControlEvent e) {
							scrolledComposite.setMinSize(testComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
						}

						@Override
						public void controlMoved(ControlEvent e) {

						}
					});
					{
						GridLayoutFactory.fillDefaults()
						.margins(5, 5)
						.numColumns(4)
						.applyTo(testComposite);
						GridDataFactory.fillDefaults()
						.grab(true, true)
						.applyTo(testComposite);

						// -1 marks "no batch". The query takes the highest BATCHID, and a
						// non-numeric result, such as null from an empty table, keeps -1.
						long latestBatch = -1;
						try {
							Connection batchConnection = ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance().getRepositoryDatasource().getConnection();
							try {
								Object lastBatchObject = SQLUtils.querySingleValue(batchConnection, "SELECT max(BATCHID) FROM MTA_INTEG_BATCH");
								if(lastBatchObject instanceof Number) {
									latestBatch = ((Number)lastBatchObject).longValue();
								}

							}
							finally {
								// The connection is closed even when the query fails.
								SQLUtils.close(batchConnection);
							}
						}
						catch (Exception e) {
							// Any failure to reach the repository aborts building the dialog area
							// instead of showing a partial form.
							throw new IllegalStateException(e);
						}

						Text idText = null;
						// Each property adds a label and a field to the four-column grid, so every
						// row holds two property pairs.
						for (int i = 0; i < NotificationContentHelper.ALL_PROPERTIES.length; i++) {
							final String prop = NotificationContentHelper.ALL_PROPERTIES[i];
							Label label = new Label(testComposite, SWT.LEFT);
							{
								GridDataFactory.fillDefaults()
								.applyTo(label);
								label.setText(prop);
							}
							Composite internalComposite = testComposite;
							// The BatchId field is placed in a nested two-column composite
							// together with the load button, so the pair still takes a single grid
							// cell.
							boolean isBatchId = "BatchId".equals(prop);
							if(isBatchId) {
								internalComposite = new Composite(testComposite, SWT.NONE);
								GridLayoutFactory.fillDefaults().numColumns(2).applyTo(internalComposite);
								GridDataFactory.fillDefaults()
								.grab(true, false)
								.applyTo(internalComposite);
							}
							Text text = new Text(internalComposite, SWT.BORDER);
							{
								GridDataFactory.fillDefaults()
								.grab(true, false)
								.applyTo(text);
								controls.put(prop, text);
								// Sample values, or the current date for date properties, are
								// written only when no batch exists; otherwise the fields start
								// empty and the auto-load below fills them.
								if(latestBatch==-1) {
									// no batch
									if (NotificationContentHelper.DATE_PROPERTIES.contains(prop)) {
										text.setText(FormatProviderHolder.getDateTimeFormat(RWT.getLocale()).format(new Date()));
									}
									else {
										text.setText(NotificationContentHelper.getSampleValue(prop));
									}
								}
							}
							// Remembers the BatchId field so the newest batch can be loaded into
							// it after the loop.
							if(isBatchId) {
								idText = text;
								Button loadButton = new Button(internalComposite, SWT.PUSH);
								{
									loadButton.setText(">") ;
									GridDataFactory.fillDefaults().applyTo(loadButton);
									loadButton.addSelectionListener(new SelectionListener() {

										@Override
										public void widgetSelected(SelectionEvent e) {
											loadBatchSample(text);
										}

										@Override
										public void widgetDefaultSelected(SelectionEvent e) {
											// Default selection, such as pressing Enter on the
											// button, acts like a click.
											widgetSelected(e);
										}
									});
								}
							}
						}
						// When a batch exists, its id is put into the field and loaded at once, so
						// the dialog opens already filled with real batch data.
						if(latestBatch > -1) {
							idText.setText(Long.toString(latestBatch));
							loadBatchSample(idText);
						}
						return composite;
					}
				}
			}
		};
		dialog.open();
		// The action returns null whatever happens in the dialog.
		return null;
	}

	/**
	 * Opens a work unit in the policy's realm. The caller owns it and must close it:
	 * loadBatchSample does this in a finally block, and okPressed does it through the role
	 * provider.
	 */
	final IWorkUnit createWorkUnit(IntegrationJobNotificationPolicy policy) {
		return MDASessionContext.instance().createWorkUnit(policy.getRealmID(), null);
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// The test sends a real notification, so it requires read-write access to the selection.
		return hasReadWriteAccess(pActionSelection);
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Enabled only for a single selection, which matches the cast of the first element in
		// executeAction.
		if (pActionSelection.getElements().length == 1) {
			return true;
		}
		return false;
	}

}
