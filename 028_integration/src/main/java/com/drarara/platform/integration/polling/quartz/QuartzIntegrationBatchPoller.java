/*
 * Runs a single Quartz job that repeatedly drives the base class's dequeue step. doStart creates a
 * scheduler once from quartz.properties and registers this poller in the static handle. It then
 * reads the component properties to pick one of five schedule kinds and schedules DrararaJob under
 * fixed job and trigger keys. restart unschedules the previous trigger, then configures and starts
 * again. stop shuts the scheduler down and clears the handle, and getStatus reports state from the
 * scheduler and the current trigger.
 */
package com.drarara.platform.integration.polling.quartz;

import com.drarara.platform.integration.polling.AbstractIntegrationBatchPoller;
import com.drarara.platform.management.monitoring.ComponentStatus;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.naming.NamingException;

import org.osgi.service.component.ComponentContext;
import org.quartz.CalendarIntervalScheduleBuilder;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.ScheduleBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.SchedulerRepository;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuartzIntegrationBatchPoller extends AbstractIntegrationBatchPoller {

	/**
	 * With no leading slash, Class.getResourceAsStream resolves this name inside this class's own
	 * package.
	 */
	private static final String CONFIG_RESNAME = "quartz.properties";

	private static final Logger sLogger = LoggerFactory.getLogger(QuartzIntegrationBatchPoller.class);

	/**
	 * Created lazily by doStart, it is null before the first start and again after stop.
	 */
	private Scheduler mScheduler = null;
	private JobDetail mJobDetail = null;
	/**
	 * This is the latest trigger built. restart needs its key to remove it before building a
	 * replacement under the same key.
	 */
	private Trigger mTrigger = null;
	/**
	 * mCalendar and mDayFormat only serve the weekly log message, turning the configured day
	 * number into a full day name in the default locale.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private DateFormat mDayFormat = new SimpleDateFormat("EEEE");

	/**
	 * Static handle that DrararaJob uses to reach the poller; set on start and cleared on stop,
	 * so a job firing after stop finds null.
	 */
	private static QuartzIntegrationBatchPoller sInstance;

	/**
	 * Returns null before the first start and after stop.
	 */
	public static QuartzIntegrationBatchPoller instance() {
		return sInstance;
	}

	public QuartzIntegrationBatchPoller() throws NamingException {
		// The job is built once and reused on every start. It is not durable, so Quartz deletes it
		// when restart unschedules its only trigger, which lets doStart schedule it again under
		// the same key.
		mJobDetail = JobBuilder.newJob(DrararaJob.class).withIdentity("DrararaPollerJob", "SemGroup").build();
	}

	/**
	 * Package-private variant that forwards its argument to the base constructor and builds the
	 * same job detail.
	 */
	QuartzIntegrationBatchPoller(final String pFake) {
		super(pFake);
		mJobDetail = JobBuilder.newJob(DrararaJob.class).withIdentity("DrararaPollerJob", "SemGroup").build();

	}

	@Override
	public void stop() {
		if (mScheduler != null) {
			try {
				// With true, Quartz waits for running jobs to finish before shutdown returns.
				mScheduler.shutdown(true);
				// This drops the scheduler's name from Quartz's repository, so a later doStart
				// gets a new scheduler from the factory rather than this one.
				SchedulerRepository.getInstance().remove(mScheduler.getSchedulerName());
				mScheduler = null;
				if (sLogger.isDebugEnabled()) {
					sLogger.debug("Scheduler stopped");
				}
			} catch (final SchedulerException e) {
				sLogger.warn("Error while poller stopped", e);
			}
		}
		// Cleared even when no scheduler existed or shutdown failed.
		sInstance = null;
	}

	@Override
	public void restart(ComponentContext pContext) {
		// Unscheduling frees the trigger key and, with it, the job key that doStart reuses. A
		// failure is only logged, so the reschedule below may then fail on the existing keys.
		if (mTrigger != null) {
			try {
				mScheduler.unscheduleJob(mTrigger.getKey());
			} catch (final SchedulerException e) {
				sLogger.warn("Error while restarting poller", e);
			}
		}
		// Base-class configuration runs first, then doStart rebuilds the trigger from the same
		// context.
		configure(pContext);
		doStart(pContext);

	}

	@Override
	protected void doStart(ComponentContext pContext) {
		// Published before scheduling, so DrararaJob finds this poller from the first firing.
		sInstance = this;
		if (mScheduler == null) {
			try {
				Properties fileProp = new Properties();
				InputStream inputStream = getClass().getResourceAsStream(CONFIG_RESNAME);
				// Any failure while loading or starting is logged and rethrown unchecked, which
				// aborts the start before a trigger is built.
				fileProp.load(inputStream);
				StdSchedulerFactory factory = new StdSchedulerFactory(fileProp);
				mScheduler = factory.getScheduler();
				mScheduler.start();
				inputStream.close();
			} catch (final Exception e) {
				sLogger.error("Cannot initialize scheduler", e);
				throw new IllegalStateException(e);
			}
		}

		Date dateStart = null;
		ScheduleBuilder<?> scheduleBuilder = null;
		Dictionary<?, ?> config = pContext.getProperties();
		// The value of choice_sched_enum picks the branch below; if it is missing, the seconds
		// schedule is used.
		String type = (String) config.get("choice_sched_enum");
		if (type == null) {
			type = "seconds";
		}

		try {
			Object schedule;
			if ("seconds".equals(type)) {
				Object param = config.get("choice_sched_seconds");
				long seconds = 10L;
				if (param != null) {
					// The cast from Object unboxes only a Long, so the property must hold one.
					seconds = (long) param;
				}
				dateStart = new Date();
				// The first firing comes one interval from now. For example, seconds = 30 starts
				// at now + 30000 ms and then repeats every 30 s.
				dateStart.setTime(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds));
				schedule = SimpleScheduleBuilder.simpleSchedule().withIntervalInSeconds((int) seconds)
						.repeatForever();
				sLogger.info("Configuring integration batch polling every {} seconds", seconds);
			} else if ("cron".equals(type)) {
				String cron = (String) config.get("choice_sched_cron");
				// With no start date the trigger starts now, and the cron expression alone sets
				// the firings. An invalid expression makes cronSchedule throw a runtime exception,
				// which the SchedulerException catch below does not handle.
				dateStart = null;
				schedule = CronScheduleBuilder.cronSchedule(cron);
				sLogger.info("Configuring integration batch polling using [ {} ] cron expression", cron);
			} else if ("hours".equals(type)) {
				Object param = config.get("choice_sched_hours_time_m");
				Integer res[];
				if (param != null) {
					res = (Integer[]) param;
				} else {
					res = new Integer[] { 0, 0 };
				}
				Calendar calendar = Calendar.getInstance();
				// The first value is the minute and the second is the second within the hour. For
				// example, at 14:50 with {20, 0} the calendar reads 14:20:00, which has passed, so
				// it moves to 15:20:00 and fires hourly from there.
				calendar.set(Calendar.MINUTE, res[0]);
				calendar.set(Calendar.SECOND, res[1]);
				if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
					calendar.add(Calendar.HOUR_OF_DAY, 1);
				}
				dateStart = calendar.getTime();
				schedule = CalendarIntervalScheduleBuilder.calendarIntervalSchedule().withIntervalInHours(1);
				sLogger.info("Configuring integration batch polling every hour starting at {} ", dateStart);
			} else if ("days".equals(type)) {
				Object param = config.get("choice_sched_days_time");
				Integer res[];
				if (param != null) {
					res = (Integer[]) param;
				} else {
					res = new Integer[] { 0, 0 };
				}
				// The first value is the hour and the second is the minute. No start date is set
				// because the cron schedule fixes the time.
				schedule = CronScheduleBuilder.dailyAtHourAndMinute(res[0], res[1]);
				sLogger.info("Configuring integration batch polling every day at {} hour and {} minute ", res[0],
						res[1]);
			} else if ("weeks".equals(type)) {
				Object param = config.get("choice_sched_weeks_time");
				Integer res[];
				if (param != null) {
					res = (Integer[]) param;
				} else {
					res = new Integer[] { 0, 0 };
				}
				param = config.get("choice_sched_weeks_date");
				// The day uses the numbering shared by Quartz and Calendar, where 1 is Sunday.
				// That makes Sunday the default, and a day of 2 logs Monday.
				int day = 1;
				if (param != null) {
					day = (int) param;
				}
				schedule = CronScheduleBuilder.weeklyOnDayAndHourAndMinute(day, res[0], res[1]);
				mCalendar.set(Calendar.DAY_OF_WEEK, day);
				sLogger.info("Configuring integration batch polling every week starting {} at {} hour and {} minute ",
						mDayFormat.format(mCalendar.getTime()), res[0], res[1]);
			} else {
				// Any other type ends doStart with this exception, which is not caught here.
				throw new IllegalStateException(new StringBuilder().append("Unsupported polling type :").append(type)
						.toString());
			}
			// The trigger key is fixed, so only one polling trigger can exist in the scheduler at
			// a time.
			TriggerBuilder<?> builder = TriggerBuilder.newTrigger()
					.withIdentity("DrararaPollerTrigger", "SemGroup")
					.withSchedule((ScheduleBuilder<?>) schedule);
			// Only the seconds and hours branches set a start date; the others start at Quartz's
			// default of now.
			if (dateStart != null) {
				builder = builder.startAt(dateStart);
			}
			mTrigger = builder.build();
			// If scheduling fails, the error is only logged. mTrigger then names a key the
			// scheduler lacks, so getStatus reports CANCELLED.
			mScheduler.scheduleJob(mJobDetail, mTrigger);
			sLogger.info("Start configured integration batch polling");
		} catch (SchedulerException e) {
			sLogger.error("Cannot start polling", e);
		}

	}

	@Override
	protected ComponentStatus getStatus() {
		try {
			// Before start and after stop mScheduler is null: the poller is stopped then.
			if (mScheduler == null || mScheduler.isShutdown()) {
				return ComponentStatus.STOPPED;
			} else if (mTrigger == null || !mScheduler.checkExists(mTrigger.getKey())) {
				return ComponentStatus.CANCELLED;
			} else {
				return ComponentStatus.RUNNING;
			}
		} catch (final SchedulerException e) {
			sLogger.error("Cannot retrieve status", e);
			return ComponentStatus.UNKNOWN;
		}
	}

	/**
	 * Called by DrararaJob on a Quartz worker thread each time the trigger fires.
	 */
	public void execute() {
		dequeue();
	}

	/**
	 * Package-private access to the current scheduler; it is null when the poller is stopped.
	 */
	Scheduler getScheduler() {
		return mScheduler;
	}

}
