/*
 * Builds a job-log filter through chained calls that change a wrapped JAXB filter object, then
 * hands back that object or turns it into an SQL query string. The nested status list and
 * timeframe are created on first use through the ObjectFactory. A timeframe whose unit is NUMBER
 * becomes a row limit, and any other unit becomes a condition on the start date. Every rendered
 * query is sorted newest start date first.
 */
package com.drarara.mdm.runtime.admin;

import com.drarara.commons.util.collections.ArrayUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.admin.util.SQLQueryUtil;
import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.mdm.ws.admin.JobLogStatus;
import com.drarara.mdm.ws.admin.JobLogStatusListType;
import com.drarara.mdm.ws.admin.ObjectFactory;
import com.drarara.mdm.ws.admin.TimeFrameType;
import com.drarara.mdm.ws.admin.Unit;

/**
 * A filter used to filter Job Logs when a list is obtained.
 */
public class JobLogFilter {

    public static final String COL_START_DATE = "START_DATE";
    public static final String COL_STATUS = "STATUS";
    public static final String COL_CREATOR = "CREATOR";
    public static final String COL_NAME = "NAME";
    public static final String TABLE_NAME = "MTA_JOB_LOG";
    public static final String ORDER_BY = COL_START_DATE+" desc";
    public static final String CLASS_NAME = "JobLog";


    private JobLogFilterType mJaxbFilter;
    private ObjectFactory mFactory = new ObjectFactory();

    /**
     * Starts from an empty JAXB filter; callers reach it through instance().
     */
    private JobLogFilter() {
        mJaxbFilter = mFactory.createJobLogFilterType();
    }

    /**
     * Keeps the given JAXB object itself, so later builder calls change the caller's object as
     * well.
     */
    public JobLogFilter(JobLogFilterType jaxbFilter) {
        mJaxbFilter = jaxbFilter;
    }

    /**
     * Create a new instance of this filter.
     *
     */
    public static JobLogFilter instance() {
        return new JobLogFilter();
    }

    /**
     * @param name the name of the job name
     */
    public JobLogFilter jobNameLike(String name) {
        mJaxbFilter.setJobName(name);
        return this;
    }

    /**
     * @param creator the name of the creator or a part of the creator
     */
    public JobLogFilter createdByLike(String creator) {
        mJaxbFilter.setCreatedBy(creator);
        return this;
    }

    /**
     * @param status the status of the job
     */
    public JobLogFilter status(JobLogStatus status) {
        // The status list is created only when the first status is added.
        JobLogStatusListType statusList = mJaxbFilter.getStatus();
        if (statusList == null) {
            statusList = mFactory.createJobLogStatusListType();
            mJaxbFilter.setStatus(statusList);
        }
        // Repeated statuses are skipped, so status(X) twice stores X once, while different
        // statuses add up into one IN list.
        if (!statusList.getStatus().contains(status)) {
            statusList.getStatus().add(status);
        }
        return this;
    }

    /**
     * @param number  : number of item to return at most
     */
    public JobLogFilter last(int number) {
        return internalSince(number,Unit.NUMBER);
    }

    /**
     * A filter holds only one timeframe, and each call overwrites its number and unit. For
     * example, last(10) then sinceDay(3) leaves 3 DAY and no row limit. The isAfter flag that
     * asString reads is never set here.
     */
    private JobLogFilter internalSince(int number, Unit unit) {
        TimeFrameType tftype = mJaxbFilter.getTimeframe();
        if (tftype == null) {
            tftype = mFactory.createTimeFrameType();
            mJaxbFilter.setTimeframe(tftype);
        }
        tftype.setNumber(number);
        tftype.setUnit(unit);
        return this;
    }


    /**
     * @param number  : between filter date and now
     */
    public JobLogFilter sinceMonth(int number) {
        return internalSince(number,Unit.MONTH);
    }

    /**
     * @param number  : between filter date and now
     */
    public JobLogFilter sinceWeek(int number) {
        return internalSince(number,Unit.WEEK);
    }

    /**
     * @param number  : between filter date and now
     */
    public JobLogFilter sinceDay(int number) {
        return internalSince(number,Unit.DAY);
    }

    /**
     * @param number  : between filter date and now
     */
    public JobLogFilter sinceHour(int number) {
        return internalSince(number,Unit.HOUR);
    }

    /**
     * @param number  : between filter date and now
     */
    public JobLogFilter sinceMinute(int number) {
        return internalSince(number,Unit.MINUTE);
    }

    /**
     * @param number  : between filter date and now
     */
    public JobLogFilter sinceSecond(int number) {
        return internalSince(number,Unit.SECOND);
    }

    /**
     * Only two types are supported, and the casts are unchecked. Asking for JobLogFilterType
     * returns the wrapped field itself, so changes to it show up in this filter.
     */
    public <T> T internalAs(Class<T> clazz) {
        if (JobLogFilterType.class.equals(clazz)) {
            return (T) mJaxbFilter;
        } else if (String.class.equals(clazz)) {
            return (T)asString();
        }
        throw new IllegalStateException("Unsupported type "+clazz);
    }

    private String asString(){
        StringBuilder builder = new StringBuilder();
        TimeFrameType tftype = mJaxbFilter.getTimeframe();
        // A NUMBER timeframe limits the rows instead of filtering by date, and appendSelect is
        // told so from the start.
        boolean rowLimit =  tftype != null && Unit.NUMBER.equals(tftype.getUnit());
        SQLQueryUtil.appendSelect(builder, ArrayUtil.EMPTY_STRING_ARRAY, TABLE_NAME, CLASS_NAME,rowLimit);
        // Blank or null name and creator patterns add no condition.
        if (StringUtils.hasText(mJaxbFilter.getJobName())) {
            SQLQueryUtil.appendLikePattern(builder, COL_NAME, mJaxbFilter.getJobName());
        }
        if (StringUtils.hasText(mJaxbFilter.getCreatedBy())) {
            SQLQueryUtil.appendLikePattern(builder, COL_CREATOR, mJaxbFilter.getCreatedBy());
        }
        JobLogStatusListType statusList = mJaxbFilter.getStatus();
        // An empty or missing status list adds no IN condition.
        if (statusList != null && statusList.getStatus().size()>0) {
            SQLQueryUtil.appendIn(builder, COL_STATUS, statusList.getStatus().toArray());
        }
        // Skipped for a row limit, because the number there is a row count, not an amount of time.
        if (!rowLimit && tftype != null) {
            SQLQueryUtil.appendSince(builder, COL_START_DATE, tftype.getUnit(), tftype.getNumber(), tftype.isAfter());
        }
        SQLQueryUtil.appendOrderBy(builder, ORDER_BY);
        // The row limit follows ORDER BY, so it is applied to the rows already sorted newest
        // first.
        if (rowLimit) {
            SQLQueryUtil.appendRowLimit(builder, tftype.getNumber().intValue(),tftype.isAfter());
        }
        return builder.toString();
    }
}
