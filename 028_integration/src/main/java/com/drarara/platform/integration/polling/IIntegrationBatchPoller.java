package com.drarara.platform.integration.polling;

import org.osgi.service.component.ComponentContext;

/**
 * A poller that runs integration batches on a schedule. PARAM_SCHED_TYPE selects one of the
 * ENUM_SCHED_TYPE_* values, and that value decides which PARAM_SCHED_* key holds the schedule.
 */
public interface IIntegrationBatchPoller {

    String PARAM_SCHED_WEEK_DAY = "choice_sched_weeks_date";

    String PARAM_SCHED_WEEK_TIME = "choice_sched_weeks_time";

    String PARAM_SCHED_DAY = "choice_sched_days_time";

    String PARAM_SCHED_HOUR = "choice_sched_hours_time_m";

    String PARAM_SCHED_SECOND = "choice_sched_seconds";

    String PARAM_SCHED_CRON = "choice_sched_cron";

    String PARAM_SCHED_TYPE = "choice_sched_enum";

    String ENUM_SCHED_TYPE_WEEK = "weeks";

    String ENUM_SCHED_TYPE_DAY = "days";

    String ENUM_SCHED_TYPE_HOUR = "hours";

    String ENUM_SCHED_TYPE_SECOND = "seconds";

    String ENUM_SCHED_TYPE_CRON = "cron";

    /**
     * Configuration PID under which the poller's settings are managed.
     */
    String PID = "drarara.integration.poller";

    void start(ComponentContext pContext);

    void stop();

    void restart(ComponentContext pContext);

    /**
     * Lets the poller dequeue loads (true) or keeps it idle (false), as the instance becomes the
     * active one or not.
     */
    void setActive(boolean pActive);

}
