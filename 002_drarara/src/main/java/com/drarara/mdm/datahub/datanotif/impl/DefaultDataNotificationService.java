/*
 * Each public method opens its own work unit, finds the notification by location and name, checks
 * its processing status, then changes and persists it. queue records a new instance and hands only
 * its ID to a sender thread, keeping the Future under the key "location/notification" so that kill
 * and unregister can cancel it. send works in two separate work units around the producer call, so
 * the repository shows RUNNING while the message is out, and it can tell when a kill came in
 * between. A single scheduled thread runs triggerActiveNotifications, first one interval after
 * construction and then one interval after each check ends.
 */
package com.drarara.mdm.datahub.datanotif.impl;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.datanotif.DataNotificationVariableName;
import com.drarara.mdm.datahub.datanotif.producers.MessageProducer;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationLog;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParam;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParameterType;
import com.drarara.platform.repository.domain.repository.DataNotificationProcessingStatus;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetType;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetProperty;
import com.drarara.platform.repository.domain.repository.DataNotificationTriggerType;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the data notifications of the repository.
 * <p>
 * An instance of a notification is a {@link DataNotificationLog} over a range of batches: those
 * after its low batch ID, up to its high batch ID. It is queued (STARTING, the notification
 * PROCESSING), sent to the notification's target (RUNNING) and ends DONE, the notification then
 * WAITING with its low batch ID moved to the instance's high batch ID. A failure ends the instance
 * in ERROR, a kill ends it STOPPED; both leave the notification SUSPENDED until it is resumed.
 * While its trigger is active, a notification triggered on batch completion gets an instance each
 * time batches of its ready data location finish after its low batch ID (checked at each poll).
 * <p>
 * The message of an instance is the notification's named query with the values of its
 * parameters: the literal ones as they are given, the variable ones from the instance (its batch
 * range and the time it was triggered), in a JSON text; its content holds the same values by name.
 */
public class DefaultDataNotificationService implements DataNotificationService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultDataNotificationService.class);

	/**
	 * The user under which every work unit of this service is created.
	 */
	private static final String USER = "DataNotificationService"; //$NON-NLS-1$

	/** The default time between two checks of the active triggers, in milliseconds. */
	public static final long DEFAULT_POLL_INTERVAL = 30000;

	/**
	 * One mapper shared by all sender threads, which use only writeValueAsString.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	private final MDADomainManager mDomainManager;

	/**
	 * A cached pool, so sends of different notifications run at the same time instead of waiting
	 * in line; daemon threads do not keep the JVM running.
	 */
	private final ExecutorService mSender = Executors.newCachedThreadPool(r -> daemon(r, "Data notification sender")); //$NON-NLS-1$

	/**
	 * A single thread, so two checks of the triggers never overlap.
	 */
	private final ScheduledExecutorService mTrigger = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "Data notification trigger")); //$NON-NLS-1$

	/** The instances being sent, by notification. */
	private final Map<String, Future<?>> mRunning = new ConcurrentHashMap<>();

	public DefaultDataNotificationService(final MDADomainManager pDomainManager) {
		this(pDomainManager, DEFAULT_POLL_INTERVAL);
	}

	/**
	 * @param pPollInterval the time between two checks of the active triggers, in milliseconds
	 */
	public DefaultDataNotificationService(final MDADomainManager pDomainManager, final long pPollInterval) {
		mDomainManager = pDomainManager;
		// A non-positive interval makes scheduleWithFixedDelay throw IllegalArgumentException.
		// With the default, the first check comes 30 s after construction, and each later one 30 s
		// after the previous check ends.
		mTrigger.scheduleWithFixedDelay(this::triggerActiveNotifications, pPollInterval, pPollInterval, TimeUnit.MILLISECONDS);
	}

	@Override
	public void resumeDataNotification(final String pDataLocationName, final String pDataNotificationName, final ResumeMode pResumeMode) {
		// The work unit is closed on every path, including when find or checkStatus throws.
		try (IWorkUnit unit = workUnit()) {
			final DataNotification notification = find(unit, pDataLocationName, pDataNotificationName);
			// Only a SUSPENDED notification, one left after an ERROR or a kill, can be resumed;
			// any other status throws before anything changes.
			checkStatus(notification, DataNotificationProcessingStatus.SUSPENDED);
			notification.setProcessingStatus(DataNotificationProcessingStatus.WAITING);
			final Long latest = latestFinishedBatchID(notification.getDataLocation());
			// SKIP moves the low batch ID up to the latest finished batch, so the piled-up batches
			// fall at or before it and are never sent. For example, low 10 and latest 15 give low
			// 15.
			if (pResumeMode == ResumeMode.SKIP) {
				if (latest != null) {
					notification.setLowBatchID(latest);
				}
				unit.persist();
			} else if (latest != null && latest > lowBatchID(notification)) {
				// For example, low 10 and latest 15 give one instance for batches 11 to 15; queue
				// sets PROCESSING over the WAITING above before it persists.
				queue(unit, notification, lowBatchID(notification), latest, new Date());
			} else {
				// No batch has finished after the low batch ID, or none has finished at all, so
				// the notification just returns to WAITING.
				unit.persist();
			}
		}
	}

	@Override
	public void queueSendNowDataNotificationInstance(final String pDataLocationName, final String pDataNotificationName,
			final Long pLowBatchId, final Long pHighBatchId, final Date pNotificationTriggerTimestamp) {
		try (IWorkUnit unit = workUnit()) {
			final DataNotification notification = find(unit, pDataLocationName, pDataNotificationName);
			// Only a WAITING notification accepts a send-now; the batch IDs and trigger time are
			// stored on the instance as given.
			checkStatus(notification, DataNotificationProcessingStatus.WAITING);
			queue(unit, notification, pLowBatchId, pHighBatchId, pNotificationTriggerTimestamp);
		}
	}

	@Override
	public void killDataNotification(final String pDataLocationName, final String pDataNotificationName) {
		try (IWorkUnit unit = workUnit()) {
			final DataNotification notification = find(unit, pDataLocationName, pDataNotificationName);
			checkStatus(notification, DataNotificationProcessingStatus.PROCESSING);
			final Future<?> running = mRunning.remove(key(pDataLocationName, pDataNotificationName));
			if (running != null) {
				// cancel(true) interrupts the sender thread. If the instance is still STARTING,
				// send finds it STOPPED and sends nothing; if it is RUNNING, send's final check
				// sees STOPPED and leaves it as it is.
				running.cancel(true);
			}
			// Every instance still STARTING or RUNNING is stopped, not only the one in mRunning.
			for (final DataNotificationLog instance : notification.getInstances()) {
				if (instance.getExecutionStatus() == JobLogStatus.STARTING || instance.getExecutionStatus() == JobLogStatus.RUNNING) {
					instance.setExecutionStatus(JobLogStatus.STOPPED);
					instance.setExecutionTimestamp(new Date());
					instance.setMessage("Killed"); //$NON-NLS-1$
				}
			}
			// SUSPENDED makes the trigger poll skip it until resumeDataNotification is called.
			notification.setProcessingStatus(DataNotificationProcessingStatus.SUSPENDED);
			unit.persist();
		}
	}

	/**
	 * Stops sending the notification, which is being removed.
	 */
	@Override
	public void unregisterDataNotification(final String pDataLocationName, final String pDataNotificationName) {
		// Touches only the in-memory map and reads no repository object; when nothing is running
		// for the key it does nothing.
		final Future<?> running = mRunning.remove(key(pDataLocationName, pDataNotificationName));
		if (running != null) {
			running.cancel(true);
		}
	}

	/**
	 * Queues an instance of every active notification triggered on batch completion whose data
	 * location finished batches after its low batch ID.
	 */
	void triggerActiveNotifications() {
		// All notifications are checked in one work unit, so an exception stops the rest of this
		// poll. It is caught below because an exception escaping a task of scheduleWithFixedDelay
		// would cancel every later poll.
		try (IWorkUnit unit = workUnit()) {
			for (final DataNotification notification : unit.getObjects(DataNotification.class, null)) {
				// Requiring WAITING keeps a poll from queuing a second instance while one is
				// PROCESSING, and from restarting a SUSPENDED notification.
				if (notification.isTriggerActive() && notification.getTriggerType() == DataNotificationTriggerType.ON_BATCH_COMPLETE
						&& notification.getProcessingStatus() == DataNotificationProcessingStatus.WAITING
						&& notification.getDataLocation().getStatus() == DataLocationStatus.DL_READY) {
					final Long latest = latestFinishedBatchID(notification.getDataLocation());
					// A null low batch ID counts as 0. For example, low 10 and latest 12 queue
					// batches 11 to 12, while a latest of 10 or less queues nothing.
					if (latest != null && latest > lowBatchID(notification)) {
						queue(unit, notification, lowBatchID(notification), latest, new Date());
					}
				}
			}
		} catch (final RuntimeException e) {
			LOGGER.error("The data notification triggers could not be checked", e); //$NON-NLS-1$
		}
	}

	/**
	 * Records the instance and the notification PROCESSING, then sends the instance in the
	 * background.
	 */
	private void queue(final IWorkUnit pUnit, final DataNotification pNotification, final Long pLowBatchID, final Long pHighBatchID,
			final Date pTriggerTimestamp) {
		// The instance is created in the caller's work unit, so it is persisted together with the
		// PROCESSING status.
		final DataNotificationLog instance = new DataNotificationLog(pUnit.getObjMgr());
		instance.setDataNotification(pNotification);
		instance.setLowBatchID(pLowBatchID);
		instance.setHighBatchID(pHighBatchID);
		instance.setExecutionStatus(JobLogStatus.STARTING);
		pNotification.setProcessingStatus(DataNotificationProcessingStatus.PROCESSING);
		// It must be persisted before submitting, because send reads the instance by ID in another
		// work unit and returns when it is not found STARTING.
		pUnit.persist();
		final String key = key(pNotification.getDataLocation().getName(), pNotification.getName());
		// Only the ID crosses to the sender thread; send reads the instance again in its own work
		// units.
		final IDValue instanceID = instance.getIDValue();
		// This uses the same lock as the removal in send's finally block; a new put replaces any
		// earlier Future under the key.
		synchronized (mRunning) {
			mRunning.put(key, mSender.submit(() -> send(key, instanceID, pTriggerTimestamp)));
		}
	}

	/**
	 * Building or sending errors become the failure text stored on the instance. Errors while
	 * recording are only logged. The finally block drops the key from mRunning on every path,
	 * including the early returns.
	 */
	private void send(final String pKey, final IDValue pInstanceID, final Date pTriggerTimestamp) {
		try {
			InstanceMessage message = null;
			String failure = null;
			try (IWorkUnit unit = workUnit()) {
				final DataNotificationLog instance = unit.getObjectByID(DataNotificationLog.class, pInstanceID);
				// Null or not STARTING means the instance was removed or killed before this thread
				// began, so nothing is sent.
				if (instance == null || instance.getExecutionStatus() != JobLogStatus.STARTING) {
					return;
				}
				instance.setExecutionStatus(JobLogStatus.RUNNING);
				instance.setExecutionTimestamp(new Date());
				// Persisted before the message goes out, so a kill during the send finds RUNNING
				// and can stop it.
				unit.persist();
				try {
					// The message is built while the work unit is open because it reads the
					// notification's properties and parameters. A bad parameter ends the instance
					// in ERROR with nothing sent.
					message = new InstanceMessage(instance.getDataNotification(), instance, pTriggerTimestamp);
				} catch (final RuntimeException e) {
					failure = failure(pKey, e);
				}
			}
			if (message != null) {
				// A failure in create, such as a missing Kafka topic, also counts as a failure;
				// try-with-resources closes the producer even when send throws.
				try (MessageProducer producer = MessageProducer.create(message.mTargetType, message.mTargetProperties)) {
					producer.send(message.mName, message.mPayload, message.mContent);
				} catch (final RuntimeException e) {
					failure = failure(pKey, e);
				}
			}
			try (IWorkUnit unit = workUnit()) {
				final DataNotificationLog instance = unit.getObjectByID(DataNotificationLog.class, pInstanceID);
				if (instance == null || instance.getExecutionStatus() != JobLogStatus.RUNNING) {
					// killed or removed meanwhile
					return;
				}
				final DataNotification notification = instance.getDataNotification();
				instance.setExecutionTimestamp(new Date());
				// On success the next instance starts after this one's high batch; for example,
				// after batches 11 to 15 the low batch ID becomes 15.
				if (failure == null) {
					instance.setExecutionStatus(JobLogStatus.DONE);
					notification.setLowBatchID(instance.getHighBatchID());
					notification.setLastExecutionTimestamp(instance.getExecutionTimestamp());
					notification.setProcessingStatus(DataNotificationProcessingStatus.WAITING);
				} else {
					// The low batch ID is kept, so a resume with PROCESS_IN_ONE_BATCH sends these
					// batches again together with any newer ones.
					instance.setExecutionStatus(JobLogStatus.ERROR);
					instance.setMessage(failure);
					notification.setProcessingStatus(DataNotificationProcessingStatus.SUSPENDED);
				}
				unit.persist();
			}
		} catch (final RuntimeException e) {
			LOGGER.error("The data notification {} could not be recorded", pKey, e); //$NON-NLS-1$
		} finally {
			// Takes the same lock as queue's put.
			synchronized (mRunning) {
				mRunning.remove(pKey);
			}
		}
	}

	/**
	 * What an instance sends, read from the repository before it is sent.
	 */
	private static final class InstanceMessage {

		/**
		 * The notification's name, passed to the producer as the message key.
		 */
		private final String mName;

		private final DataNotificationTargetType mTargetType;

		/**
		 * Target properties by name; a later property with the same name replaces the earlier one.
		 */
		private final Map<String, String> mTargetProperties = new LinkedHashMap<>();

		/**
		 * Filled with fixed names first, then the variables, then the query parameters, so a
		 * parameter overwrites any earlier entry of the same name.
		 */
		private final Map<String, Object> mContent = new LinkedHashMap<>();

		private final String mPayload;

		InstanceMessage(final DataNotification pNotification, final DataNotificationLog pInstance,
				final Date pTriggerTimestamp) {
			mName = pNotification.getName();
			mTargetType = pNotification.getTargetType();
			for (final DataNotificationTargetProperty property : pNotification.getTargetProperties()) {
				mTargetProperties.put(property.getPropertyName(), property.getValue());
			}
			// The values of this instance, looked up by the VARIABLE parameters below.
			final Map<DataNotificationVariableName, Object> variables = new LinkedHashMap<>();
			variables.put(DataNotificationVariableName.LOW_BATCH_ID, pInstance.getLowBatchID());
			variables.put(DataNotificationVariableName.HIGH_BATCH_ID, pInstance.getHighBatchID());
			variables.put(DataNotificationVariableName.NOTIFICATION_TRIGGER_TIMESTAMP, pTriggerTimestamp);
			final Map<String, Object> parameters = new LinkedHashMap<>();
			for (final DataNotificationNamedQueryParam param : pNotification.getQueryParams()) {
				// The value of a VARIABLE parameter must be an exact enum name, such as
				// LOW_BATCH_ID, or valueOf throws IllegalArgumentException. Parameters of any
				// other type pass their text as is.
				parameters.put(param.getParamName(), param.getParamType() == DataNotificationNamedQueryParameterType.VARIABLE
						? variables.get(DataNotificationVariableName.valueOf(param.getParamValue()))
						: param.getParamValue());
			}
			mContent.put("DATA_LOCATION", pNotification.getDataLocation().getName()); //$NON-NLS-1$
			mContent.put("DATA_NOTIFICATION", pNotification.getName()); //$NON-NLS-1$
			mContent.put("NAMED_QUERY", pNotification.getNamedQuery()); //$NON-NLS-1$
			for (final Map.Entry<DataNotificationVariableName, Object> variable : variables.entrySet()) {
				mContent.put(variable.getKey().name(), variable.getValue());
			}
			final Map<String, Object> payload = new LinkedHashMap<>();
			payload.put("dataLocation", pNotification.getDataLocation().getName()); //$NON-NLS-1$
			payload.put("dataNotification", pNotification.getName()); //$NON-NLS-1$
			payload.put("namedQuery", pNotification.getNamedQuery()); //$NON-NLS-1$
			// A copy of the set, in the set's iteration order.
			payload.put("watchedEntities", new ArrayList<>(pNotification.getWatchedEntitiesSet())); //$NON-NLS-1$
			payload.put("lowBatchId", pInstance.getLowBatchID()); //$NON-NLS-1$
			payload.put("highBatchId", pInstance.getHighBatchID()); //$NON-NLS-1$
			payload.put("notificationTriggerTimestamp", iso8601(pTriggerTimestamp)); //$NON-NLS-1$
			final Map<String, Object> jsonParameters = new LinkedHashMap<>();
			for (final Map.Entry<String, Object> parameter : parameters.entrySet()) {
				mContent.put(parameter.getKey(), parameter.getValue());
				// A Date becomes ISO-8601 UTC text in the JSON but stays a Date in the content; a
				// VARIABLE parameter bound to NOTIFICATION_TRIGGER_TIMESTAMP is such a case.
				jsonParameters.put(parameter.getKey(),
						parameter.getValue() instanceof Date ? iso8601((Date) parameter.getValue()) : parameter.getValue());
			}
			payload.put("parameters", jsonParameters); //$NON-NLS-1$
			try {
				mPayload = JSON.writeValueAsString(payload);
			} catch (final JsonProcessingException e) {
				// JsonProcessingException is checked, so it is wrapped; send catches the
				// IllegalStateException as a failure of the instance.
				throw new IllegalStateException(e);
			}
		}
	}

	private static String failure(final String pKey, final RuntimeException pException) {
		LOGGER.warn("The data notification {} could not be sent", pKey, pException); //$NON-NLS-1$
		// The exception's message, or its toString when the message is null, so the stored message
		// is never null.
		return pException.getMessage() == null ? pException.toString() : pException.getMessage();
	}

	private static String iso8601(final Date pDate) {
		if (pDate == null) {
			return null;
		}
		// A new format is made on each call because SimpleDateFormat is not thread-safe and sender
		// threads call this at the same time; in UTC, XXX writes the offset as Z.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"); //$NON-NLS-1$
		format.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		return format.format(pDate);
	}

	private static void checkStatus(final DataNotification pNotification, final DataNotificationProcessingStatus pExpected) {
		if (pNotification.getProcessingStatus() != pExpected) {
			throw new IllegalProcessingStatusException("The data notification " + pNotification.getName() + " is " //$NON-NLS-1$ //$NON-NLS-2$
					+ pNotification.getProcessingStatus() + ", not " + pExpected); //$NON-NLS-1$
		}
	}

	private static long lowBatchID(final DataNotification pNotification) {
		// A notification with no low batch ID yet counts as 0, so any finished batch with a
		// positive ID comes after it.
		return pNotification.getLowBatchID() == null ? 0 : pNotification.getLowBatchID();
	}

	private static Long latestFinishedBatchID(final DataLocation pDataLocation) {
		// Asks the location for its one latest finished batch; the result is null when none has
		// finished.
		final List<IntegrationBatch> latest = pDataLocation.getLatestFinishedBatchIds(1);
		return latest.isEmpty() ? null : latest.get(0).getBatchID();
	}

	private static DataNotification find(final IWorkUnit pUnit, final String pDataLocationName, final String pDataNotificationName) {
		// Searches every location with that name and returns the first notification whose name
		// matches.
		for (final DataLocation location : pUnit.getObjects(DataLocation.class, new PropFilter("Name", pDataLocationName))) { //$NON-NLS-1$
			for (final DataNotification notification : location.getDataNotifications()) {
				if (notification.getName().equals(pDataNotificationName)) {
					return notification;
				}
			}
		}
		throw new IllegalArgumentException("No data notification " + pDataNotificationName + " in " + pDataLocationName); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String key(final String pDataLocationName, final String pDataNotificationName) {
		// For example, location DL and notification N give the key DL/N.
		return pDataLocationName + "/" + pDataNotificationName; //$NON-NLS-1$
	}

	private IWorkUnit workUnit() {
		// A new work unit on each call; the caller closes it.
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER);
	}

	private static Thread daemon(final Runnable pRunnable, final String pName) {
		final Thread thread = new Thread(pRunnable, pName);
		thread.setDaemon(true);
		return thread;
	}
}
