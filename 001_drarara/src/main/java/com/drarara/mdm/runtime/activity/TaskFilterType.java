package com.drarara.mdm.runtime.activity;

/**
 * The possible filter types on tasks.
 *
 * @see IActivityService#listTasks(String, TaskFilterType, PageCriteria)
 * @see IActivityService#countTasks(String, TaskFilterType)
 */
public enum TaskFilterType {

    /**
     * This filter type indicates to list (count) only the tasks that are claimed by the current user.
     */
    CLAIMED_BY_ME,

    /**
     * This filter type indicates to list (count) only the tasks that are claimed by other users, but not by the current user.
     */
    CLAIMED_BY_OTHERS,

    /**
     * This filter type indicates to list (count) all the tasks, that are claimed or unclaimed, of all users.
     */
    ALL,

    /**
     * This filter type indicates to list (count) the pending tasks allocated to the current user; these are <code>STARTED</code> and claimable tasks, plus all claimed tasks by the current user.
     */
    PENDING

}
