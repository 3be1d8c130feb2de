/*
 * Exposes activity and task operations as a SOAP endpoint. Each operation builds security
 * providers over a container provider that is cached after first use, gets an IActivityService
 * from the injected factory, and converts request values (UUID strings, enum names, locale
 * strings, paging) into runtime types. It then calls the service and maps the results back into
 * generated XML types through the overloaded toXML methods. Illegal-state and permission-denied
 * exceptions are turned into the declared faults only where an operation catches them. Only
 * startActivity uses the models provider, to resolve the start task by name.
 */
package com.drarara.platform.runtime.activity.ws;

import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.CompletionOptions;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.activity.TaskFilterType;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.ws.activity.Activity;
import com.drarara.mdm.ws.activity.ActivityAndTask;
import com.drarara.mdm.ws.activity.ActivityIllegalStateFault;
import com.drarara.mdm.ws.activity.ActivityIllegalStateFault_Exception;
import com.drarara.mdm.ws.activity.ActivityPermissionDeniedFault;
import com.drarara.mdm.ws.activity.ActivityPermissionDeniedFault_Exception;
import com.drarara.mdm.ws.activity.ActivityService;
import com.drarara.mdm.ws.activity.ActivityStatus;
import com.drarara.mdm.ws.activity.ActivityTask;
import com.drarara.mdm.ws.activity.ActivityType;
import com.drarara.mdm.ws.activity.ClaimTask;
import com.drarara.mdm.ws.activity.ClaimTaskResponse;
import com.drarara.mdm.ws.activity.CompleteTask;
import com.drarara.mdm.ws.activity.CompleteTaskResponse;
import com.drarara.mdm.ws.activity.DEPreTransitionValidationReport;
import com.drarara.mdm.ws.activity.DupsPreTransitionValidationReport;
import com.drarara.mdm.ws.activity.FilterType;
import com.drarara.mdm.ws.activity.GetActivity;
import com.drarara.mdm.ws.activity.GetTask;
import com.drarara.mdm.ws.activity.ListTasksResponse;
import com.drarara.mdm.ws.activity.ObjectFactory;
import com.drarara.mdm.ws.activity.PreTransitionValidationReport;
import com.drarara.mdm.ws.activity.StartActivity;
import com.drarara.mdm.ws.activity.TaskFilter;
import com.drarara.mdm.ws.activity.UnclaimTask;
import com.drarara.mdm.ws.activity.UnclaimTaskResponse;
import com.drarara.mdm.ws.activity.impl.DupsTransitionProblemReport;
import com.drarara.platform.data.ws.WSDataManagerProvider;
import com.drarara.platform.data.ws.WSSecurityProvidersFactory;
import com.drarara.platform.infra.ws.WSContainerSecurityProvider;
import com.drarara.platform.runtime.activity.impl.IActivityNotifier;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Resource;
import javax.jws.WebService;
import javax.sql.DataSource;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.WebServiceContext;

/**
 * endpointInterface binds this class to the generated ActivityService contract, so the public
 * method signatures must match that interface and the referenced WSDL.
 */
@WebService(serviceName = "ActivityService", portName = "ActivityServicePort", targetNamespace = "http://www.drarara.com/xml/ws/1.0/activity/ActivityService", wsdlLocation = "../wsdl/ActivityService.wsdl", endpointInterface = "com.drarara.mdm.ws.activity.ActivityService")
public class ActivityWSImpl implements ActivityService {

	/**
	 * Injected by the container and read only when the container security provider is first built,
	 * so it must be set before the first operation runs.
	 */
	@Resource
	WebServiceContext serviceContext;

	/**
	 * Creates the generated response and model objects returned to callers.
	 */
	private ObjectFactory mObjectFactory = new ObjectFactory();

	/**
	 * Not final because it is built lazily by getContainerSecurityProvider and then reused by
	 * every later request.
	 */
	private WSContainerSecurityProvider mContainerSecurityProvider;
	private final IRuntimeModelsProvider mModelsProvider;
	private final WSSecurityProvidersFactory mWSSecurityProvidersFactory;
	/**
	 * Created once in the constructor and shared by all Date-to-XMLGregorianCalendar conversions.
	 */
	private final DatatypeFactory mDatatypeFactory;

	private final IWsActivityServiceFactory mActivityServiceFactory;

	/**
	 * Only the models provider, the security providers factory and the activity service factory
	 * are stored. A DatatypeFactory that cannot be created is rethrown as RuntimeException, so the
	 * endpoint cannot be built without one.
	 */
	public ActivityWSImpl(final IRuntimeModelsProvider pModelsProvider,
			final WSDataManagerProvider pDataManagerProvider,
			final WSSecurityProvidersFactory pWSSecurityProvidersFactory,
			final DataSource pRepositoryDataSource,
			final IActivityNotifier pActivityNotifier,
			final IWsActivityServiceFactory pWsActivityServiceFactory) {

		this.mModelsProvider = pModelsProvider;
		this.mWSSecurityProvidersFactory = pWSSecurityProvidersFactory;
		this.mActivityServiceFactory = pWsActivityServiceFactory;
		try {
			this.mDatatypeFactory = DatatypeFactory.newInstance();
		} catch (final DatatypeConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Called once per operation, so each request gets fresh security providers wrapped around the
	 * one cached container provider.
	 */
	private IRuntimeSecurityProviders createSecuProviders() {
		return mWSSecurityProvidersFactory.createSecurityProviders( getContainerSecurityProvider());
	}

	/**
	 * The first call wraps the injected serviceContext. Later calls return the same instance.
	 */
	private WSContainerSecurityProvider getContainerSecurityProvider() {
		if (mContainerSecurityProvider == null) {
			mContainerSecurityProvider = new WSContainerSecurityProvider(
					serviceContext);
		}
		return mContainerSecurityProvider;
	}

	/**
	 * Marks the task as claimed. The two runtime exceptions become faults that carry only the
	 * message, and a malformed UUID string makes UUID.fromString throw IllegalArgumentException,
	 * which is not translated.
	 */
	@Override
	public ClaimTaskResponse claimTask(final ClaimTask pParameters)
			throws ActivityIllegalStateFault_Exception,
			ActivityPermissionDeniedFault_Exception {
		try {
			final IRuntimeSecurityProviders secuProviders = createSecuProviders();

			final IActivityService srv = getActivityService(secuProviders);

			srv.claimTask(UUID.fromString(pParameters.getTaskUUID()));
			return mObjectFactory.createClaimTaskResponse();
		} catch (final ActivityIllegalStateException ex) {
			throw translate(ex);
		} catch (final ActivityPermissionDeniedException ex) {
			throw translate(ex);
		}
	}

	/**
	 * Delegates to the factory and passes the per-request security providers, so every operation
	 * works under the caller's security context.
	 */
	private IActivityService getActivityService(
			final IRuntimeSecurityProviders pSecuProviders) {
		return mActivityServiceFactory.createActivityService(pSecuProviders);
	}

	/**
	 * Only ActivityIllegalStateException is translated here. A missing notification locale reaches
	 * the service as null.
	 */
	@Override
	public UnclaimTaskResponse unclaimTask(final UnclaimTask pParameters)
			throws ActivityIllegalStateFault_Exception {
		try {

			final IRuntimeSecurityProviders secuProviders = createSecuProviders();

			final IActivityService srv = getActivityService(secuProviders);

			srv.unclaimTask(UUID.fromString(pParameters.getTaskUUID()),
					pParameters.isNotifyAssignee(),
					locale(pParameters.getNotificationLocale()));
			return mObjectFactory.createUnclaimTaskResponse();
		} catch (final ActivityIllegalStateException ex) {
			throw translate(ex);
		}
	}

	/**
	 * A null string stays null, so the service gets no locale. Any other value is parsed by
	 * ConversionUtils.
	 */
	private Locale locale(final String pNotificationLocale) {
		if (pNotificationLocale == null) {
			return null;
		}
		return ConversionUtils.convertStringToLocale(pNotificationLocale);
	}

	/**
	 * Maps the WS enum to the runtime enum by constant name, so both enums must declare the same
	 * names. A null priority throws NullPointerException.
	 */
	private ActivityPriority priority(
			final com.drarara.mdm.ws.activity.ActivityPriority pPriority) {
		return ActivityPriority.valueOf(pPriority.name());
	}

	/**
	 * A task the service returns as null gives a null result, because toXML(IActivityTask) passes
	 * null through.
	 */
	private ActivityAndTask taskDetail(final IActivityService pService,
			final UUID pTaskUUID) {
		final IActivityTask task = pService.getTask(pTaskUUID);
		return toXML(task);
	}

	/**
	 * A GregorianCalendar built with no arguments uses the default time zone, so the XML value
	 * carries that zone's offset. A null date stays null.
	 */
	private XMLGregorianCalendar toXML(final Date pDate) {
		if( pDate==null) {
			return null;
		}
		final GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(pDate);
		return mDatatypeFactory.newXMLGregorianCalendar(cal);
	}

	/**
	 * Resolves application, then human workflow, then start task by name from the logical model
	 * before starting the activity. Only permission-denied is translated to a fault.
	 */
	@Override
	public ActivityAndTask startActivity(final StartActivity pParameters)
			throws ActivityPermissionDeniedFault_Exception {
		try {
			final IRuntimeSecurityProviders secuProviders = createSecuProviders();
			final IActivityService srv = getActivityService(secuProviders);

			// The lookups are chained, so each step uses the object returned by the previous one.
			final IApplication application = mModelsProvider.getLogicalModel()
					.getApplication(
							pParameters.getApplicationName());
			final IHumanWorkflow wflow = application.getHumanWorkflow(pParameters
					.getHumanWorkflowName());
			final IHumanTask startTask = wflow.getTask(pParameters.getStartTaskName());

			final IActivityTask newTask = srv.startActivity(startTask,
					pParameters.getActivityLabel(), pParameters.getStartComments(),
					priority(pParameters.getPriority()),
					pParameters.isClaimTask(), pParameters.isNotifyAssignee(),
					locale(pParameters.getNotificationLocale()));

			return toXML(newTask);
		} catch (final ActivityPermissionDeniedException ex) {
			throw translate(ex);
		}
	}

	/**
	 * The fault keeps only the exception message. Its detail is an empty fault object and the
	 * original exception is not attached as cause.
	 */
	private ActivityIllegalStateFault_Exception translate(
			final ActivityIllegalStateException pEx) {
		return new ActivityIllegalStateFault_Exception(pEx.getMessage(),
				new ActivityIllegalStateFault());
	}

	/**
	 * Completes the task through the named transition. The response reports what happened next: a
	 * new task, a workflow submission or cancellation, or a pre-transition validation report.
	 */
	@Override
	public CompleteTaskResponse completeTask(final CompleteTask pParameters)
			throws ActivityIllegalStateFault_Exception,
			ActivityPermissionDeniedFault_Exception {
		try {
			final IRuntimeSecurityProviders secuProviders = createSecuProviders();
			final IActivityService srv = getActivityService(secuProviders);

			// Stays null when the request has no completion options, and the service then receives
			// null.
			CompletionOptions compOptions = null;
			if (pParameters.getCompletionOptions() != null) {
				final com.drarara.mdm.ws.activity.CompletionOptions wsCompOptions = pParameters
						.getCompletionOptions();
				compOptions = new CompletionOptions();
				compOptions.setClaimNextTask(wsCompOptions.isClaimNextTask());
				compOptions.setNotifyNextTaskAssignee(wsCompOptions
						.isNotifyNextTaskAssignee());
				compOptions.setNotificationLocale(locale(wsCompOptions
						.getNotificationLocale()));
			}

			final IActivityService.ITaskCompletionResult result = srv.completeTask(UUID.fromString(pParameters
					.getTaskUUID()), pParameters.getTransitionName(),
					pParameters.getCompletionComments(), compOptions);

			return toXML(result);
		} catch (final ActivityIllegalStateException ex) {
			throw translate(ex);
		} catch (final ActivityPermissionDeniedException ex) {
			throw translate(ex);
		}
	}

	/**
	 * Copies the outcome flags and the submitted batch ID directly. The new task and the
	 * validation report each go through a null-safe toXML, so either can be absent in the
	 * response.
	 */
	private CompleteTaskResponse toXML(final IActivityService.ITaskCompletionResult pResult) {
		final CompleteTaskResponse response = new CompleteTaskResponse();
		response.setCompleted(pResult.isCompleted());

		response.setWorkflowSubmitted(pResult.isWorkflowSubmitted());
		response.setSubmittedBatchID(pResult.getSubmittedBatchID());

		response.setNewTaskStarted(pResult.isNewTaskStarted());

		response.setWorkflowCanceled(pResult.isWorkflowCanceled());

		response.setNewTask(toXML(pResult.getNewTask()));

		response.setPreTransitionValidationReport(toXML(pResult
				.getTransitionValidationReport()));
		return response;
	}

	/**
	 * Returns null when the transition raised no report. The report type depends on the runtime
	 * class: a DupsTransitionProblemReport becomes a DupsPreTransitionValidationReport, and any
	 * other report becomes a DEPreTransitionValidationReport.
	 */
	private PreTransitionValidationReport toXML(
			final IPreTransitionProblemsReport pTransitionFailure) {
		if (pTransitionFailure == null) {
			return null;
		}
		PreTransitionValidationReport report = null;
		if (pTransitionFailure instanceof DupsTransitionProblemReport) {
			report = new DupsPreTransitionValidationReport();
		} else {
			report = new DEPreTransitionValidationReport();
		}
		// Severity is sent as the enum constant name.
		report.setSeverity(pTransitionFailure.getMaxSeverity().name());
		// The summary uses the server's default locale, not the notification locale from the
		// request.
		report.setSummary(pTransitionFailure.getSummary(Locale.getDefault()));
		return report;
	}

	private ActivityPermissionDeniedFault_Exception translate(
			final ActivityPermissionDeniedException pEx) {
		return new ActivityPermissionDeniedFault_Exception(pEx.getMessage(),
				new ActivityPermissionDeniedFault());
	}

	/**
	 * Declares no faults, so exceptions from the service propagate unchanged.
	 */
	@Override
	public ActivityAndTask getTask(final GetTask pParameters) {
		final IRuntimeSecurityProviders secuProviders = createSecuProviders();
		final IActivityService srv = getActivityService(secuProviders);
		return taskDetail(srv, UUID.fromString(pParameters.getTaskUUID()));
	}

	/**
	 * Returns the activity header plus its task history. History entries are bare ActivityTask
	 * objects without the activity wrapper, appended in the order the iterator yields them.
	 */
	@Override
	public Activity getActivity(final GetActivity pParameters) {
		final IRuntimeSecurityProviders secuProviders = createSecuProviders();
		final IActivityService srv = getActivityService(secuProviders);

		final IActivity activity = srv.getActivity(UUID
				.fromString(pParameters.getActivityUUID()));

		final Activity wsActivity = toXML(activity);
		final Iterator<IActivityTask> tasks = activity.getTaskHistory().iterator();
		while (tasks.hasNext()) {
			final IActivityTask task = tasks.next();
			wsActivity.getTaskHistory().add(toXMLTask(task));
		}
		return wsActivity;
	}

	/**
	 * Protected, so subclasses can change the activity mapping. Creation and submit dates are
	 * passed to the setters as the runtime getters return them, and enums are mapped by name.
	 */
	protected Activity toXML(final IActivity activity) {
		if( activity==null) {
			return null;
		}
		final Activity wsActivity = mObjectFactory.createActivity();
		wsActivity.setActivityLabel(activity.getActivityLabel());
		wsActivity.setActivityUUID(activity.getActivityUUID().toString());
		wsActivity.setApplicationName(activity.getApplicationName());
		wsActivity.setCreationDate(activity.getActivityCreationDate());
		wsActivity.setInitiator(activity.getActivityInitiator());
		wsActivity.setLoadID(activity.getLoadID());
		wsActivity.setPriority(toXML(activity.getActivityPriority()));
		wsActivity.setStartComments(activity.getActivityStartComments());
		wsActivity.setStatus(toXML(activity.getActivityStatus()));
		wsActivity.setSubmitDate(activity.getActivitySubmitDate());
		wsActivity.setType(toXML(activity.getActivityType()));
		wsActivity.setWorkflowName(activity.getWorkflowName());
		return wsActivity ;
	}

	/**
	 * Converts the filter type and optional paging, then wraps each returned task together with
	 * its activity, keeping the service's order.
	 */
	@Override
	public ListTasksResponse listTasks(final TaskFilter pParameters) {
		final IRuntimeSecurityProviders secuProviders = createSecuProviders();
		final String applicationName = pParameters.getApplicationName();
		final IActivityService srv = getActivityService(secuProviders);

		final TaskFilterType filterType = getFilter(pParameters.getFilterType());

		final List<IActivityTask> tasks = srv.listTasks(applicationName,
				filterType, pageCriteria(pParameters.getPageCriteria()));
		final ListTasksResponse response = mObjectFactory.createListTasksResponse();
		final Iterator<IActivityTask> activityTasks = tasks.iterator();
		while (activityTasks.hasNext()) {
			final IActivityTask task = activityTasks.next();
			response.getTask().add(toXML(task));
		}
		return response;
	}

	/**
	 * When the request has no page criteria, null is passed to the service.
	 */
	private PageCriteria pageCriteria(final TaskFilter.PageCriteria pPageCriteria) {
		if( pPageCriteria!=null) {
			return new PageCriteria(	pPageCriteria.getStartIndex(), pPageCriteria.getPageSize());
		}
		return null;
	}

	/**
	 * Maps by constant name, so FilterType and TaskFilterType must share names. A null filter type
	 * throws NullPointerException.
	 */
	private TaskFilterType getFilter(
			final FilterType pFilterType) {
		return TaskFilterType.valueOf(pFilterType.name());
	}

	/**
	 * Uses the same application and filter conversion as listTasks but ignores page criteria, so
	 * it counts across all pages.
	 */
	@Override
	public long countTasks(final TaskFilter pParameters) {
		final IRuntimeSecurityProviders secuProviders = createSecuProviders();
		final IActivityService srv = getActivityService(secuProviders);

		final String applicationName = pParameters.getApplicationName();

		final TaskFilterType filterType = getFilter(pParameters.getFilterType());

		return srv.countTasks(applicationName, filterType);
	}

	/**
	 * Null-safe wrapper that pairs the converted task with its parent activity, which the task
	 * itself supplies.
	 */
	private ActivityAndTask toXML(final IActivityTask activityTask) {

		if( activityTask==null) {
			return null;
		}

		final ActivityTask wsTask = toXMLTask(activityTask);

		final ActivityAndTask activityAndTask = mObjectFactory.createActivityAndTask();
		activityAndTask.setTask(wsTask);
		activityAndTask.setActivity(toXML(activityTask.getActivity()));

		return activityAndTask;
	}

	/**
	 * Not null-safe, unlike toXML(IActivityTask). Callers must pass a non-null task, and its UUIDs
	 * are sent as strings.
	 */
	protected ActivityTask toXMLTask(final IActivityTask activityTask) {
		final ActivityTask wsTask = mObjectFactory.createActivityTask();
		wsTask.setActivityUUID(activityTask.getActivityUUID().toString());
		wsTask.setTaskUUID(activityTask.getTaskUUID().toString());

		wsTask.setApplicationName(activityTask.getApplicationName());
		wsTask.setTaskAssigneeRole(activityTask.getTaskAssigneeRole());
		wsTask.setTaskClaimDate(activityTask.getTaskClaimDate());
		wsTask.setTaskCompletionComments(activityTask
				.getTaskCompletionComments());
		wsTask.setTaskCompletionDate(activityTask.getTaskCompletionDate());
		wsTask.setTaskCreationDate(activityTask.getTaskCreationDate());
		wsTask.setTaskCreationUser(activityTask.getTaskCreationUser());
		wsTask.setTaskName(activityTask.getTaskName());
		wsTask.setTaskPerformer(activityTask.getTaskPerformer());
		wsTask.setTaskRevision(activityTask.getTaskRevision());
		wsTask.setTaskRoleNotified(activityTask.isTaskRoleNotified());
		wsTask.setTaskSequence(activityTask.getTaskSequence());
		wsTask.setTransitionTaskName(activityTask.getTransitionTaskName());
		wsTask.setWorkflowName(activityTask.getWorkflowName());
		return wsTask;
	}

	/**
	 * fromValue looks the constant up by the runtime enum's name, so the XML value must equal that
	 * name.
	 */
	private ActivityStatus toXML(
			final com.drarara.mdm.runtime.activity.ActivityStatus pStatus) {
		return ActivityStatus.fromValue(pStatus.name());
	}

	/**
	 * Uses the same name-based lookup as the status mapping.
	 */
	private ActivityType toXML(
			final com.drarara.mdm.runtime.activity.ActivityType pActivityType) {
		return ActivityType.fromValue(pActivityType.name());
	}

	/**
	 * Converts in the opposite direction to priority(), again by constant name.
	 */
	private com.drarara.mdm.ws.activity.ActivityPriority toXML(
			final ActivityPriority pPriority) {
		return com.drarara.mdm.ws.activity.ActivityPriority.fromValue(pPriority
				.name());
	}
}
