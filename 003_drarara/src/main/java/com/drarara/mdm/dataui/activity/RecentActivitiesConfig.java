package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.lang.Assert;

/**
 * Configuration for recent activities.
 */
public class RecentActivitiesConfig {

	/**
	 * Integer.MAX_VALUE stands for "all days"; a caller passing this value to
	 * createPastDaysRecentActivitiesConfig gets a config that isAllRecentActivitiesConfig reports
	 * as "all".
	 */
	private static final int ALL_DAYS = Integer.MAX_VALUE;
	private static final int PAST_DAY_DAYS = 1;
	private static final int PAST_WEEK_DAYS = 7;
	private static final int PAST_MONTH_DAYS = 31;

	/**
	 * Shared immutable instances; the create* methods for the preset periods return these instead
	 * of allocating.
	 */
	private static final RecentActivitiesConfig ALL_RECENT_ACTIVITIES_CONFIG = new RecentActivitiesConfig(ALL_DAYS);
	private static final RecentActivitiesConfig PAST_MONTH_RECENT_ACTIVITIES_CONFIG = new RecentActivitiesConfig(PAST_MONTH_DAYS);
	private static final RecentActivitiesConfig PAST_WEEK_RECENT_ACTIVITIES_CONFIG = new RecentActivitiesConfig(PAST_WEEK_DAYS);
	private static final RecentActivitiesConfig PAST_DAY_RECENT_ACTIVITIES_CONFIG = new RecentActivitiesConfig(PAST_DAY_DAYS);
	private final int dayNumber;

	/**
	 * Returns the shared {@link RecentActivitiesConfig} instance covering all the past recent activities.
	 *
	 * @return the {@link RecentActivitiesConfig} instance.
	 */
	public static RecentActivitiesConfig createPastRecentActivitiesConfig() {
		return ALL_RECENT_ACTIVITIES_CONFIG;
	}

	/**
	 * Returns the shared {@link RecentActivitiesConfig} covering all the past month.
	 *
	 * @return the {@link RecentActivitiesConfig} instance.
	 */
	public static RecentActivitiesConfig createPastMonthRecentActivitiesConfig() {
		return PAST_MONTH_RECENT_ACTIVITIES_CONFIG;
	}

	/**
	 * Returns the shared {@link RecentActivitiesConfig} covering all the past week.
	 *
	 * @return the {@link RecentActivitiesConfig} instance.
	 */
	public static RecentActivitiesConfig createPastWeekRecentActivitiesConfig() {
		return PAST_WEEK_RECENT_ACTIVITIES_CONFIG;
	}

	/**
	 * Creates a new {@link RecentActivitiesConfig} covering the past x days
	 * (from current time)
	 *
	 * @return the {@link RecentActivitiesConfig} instance.
	 */
	public static RecentActivitiesConfig createPastDaysRecentActivitiesConfig(final int dayNumber) {
		// Rejects zero and negative values; the private constructor does no check of its own.
		Assert.assertArgumentCondition(dayNumber > 0, "Number of days has to be strictly positive");
		// Always a new instance, but with equals by dayNumber it still compares equal to a preset
		// of the same length, for example 7 equals the past-week config.
		return new RecentActivitiesConfig(dayNumber);
	}

	/**
	 * Returns the shared {@link RecentActivitiesConfig} covering the past day activities.
	 *
	 * @return the {@link RecentActivitiesConfig} instance.
	 */

	public static RecentActivitiesConfig createPastDayRecentActivitiesConfig() {
		return PAST_DAY_RECENT_ACTIVITIES_CONFIG;
	}

	private RecentActivitiesConfig(final int dayNumber) {
		this.dayNumber = dayNumber;
	}

	/**
	 * Returns the day number of this configuration.
	 *
	 * @return the dayNumber
	 */
	public int getDayNumber() {
		return dayNumber;
	}

	/**
	 * Returns true if current configuration is the ALL_RECENT_ACTIVITIES_CONFIG.
	 */
	public boolean isAllRecentActivitiesConfig() {
		// Tests by value, not identity, so any instance with the same dayNumber counts as the
		// preset.
		if (this.getDayNumber() == ALL_DAYS ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if current configuration is PAST_MONTH_RECENT_ACTIVITIES_CONFIG.
	 */
	public boolean isPastMonthRecentActivitiesConfig() {
		if (this.getDayNumber() == PAST_MONTH_DAYS ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if current configuration is PAST_WEEK_RECENT_ACTIVITIES_CONFIG.
	 */
	public boolean isPastWeekRecentActivitiesConfig() {
		if (this.getDayNumber() == PAST_WEEK_DAYS ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if current configuration is PAST_DAY_RECENT_ACTIVITIES_CONFIG.
	 */
	public boolean isPastDayRecentActivitiesConfig() {
		if (this.getDayNumber() == PAST_DAY_DAYS ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if current configuration covers a number of days distinct from month, week, day
	 * or all recent activities.
	 */
	public boolean isPastXDaysRecentActivitiesConfig() {
		// True for any count other than 1, 7, 31 or Integer.MAX_VALUE; for example 30 is "past x
		// days" but 31 is "past month".
		return !isAllRecentActivitiesConfig() && !isPastMonthRecentActivitiesConfig()
				&& !isPastWeekRecentActivitiesConfig() && !isPastDayRecentActivitiesConfig();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Depends only on dayNumber, matching equals; for example 7 gives 31 * 1 + 7 = 38.
		result = prime * result + dayNumber;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so a subclass instance never equals a base instance with the
		// same dayNumber.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RecentActivitiesConfig other = (RecentActivitiesConfig) obj;
		if (dayNumber != other.dayNumber) {
			return false;
		}
		return true;
	}

}
