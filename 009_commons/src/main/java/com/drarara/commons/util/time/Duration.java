package com.drarara.commons.util.time;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A length of time, to be shown.
 */
public final class Duration {

	private static final String DEFAULT_FORMAT = "%d$dd %h$02d:%m$02d:%s_f$06.3f"; //$NON-NLS-1$

	private final long mNanoseconds;

	private Duration(long pNanoseconds) {
		mNanoseconds = pNanoseconds;
	}

	public static Duration fromNanoseconds(long pNanoseconds) {
		return new Duration(pNanoseconds);
	}

	public static Duration fromMilliseconds(long pMilliseconds) {
		return new Duration(TimeUnit.MILLISECONDS.toNanos(pMilliseconds));
	}

	/**
	 * Formats the duration as {@link String#format} does, with these fields in place of argument
	 * indexes: {@code %d$} the days, {@code %h$} the hours of the day, {@code %m$} the minutes of the
	 * hour, {@code %s$} the seconds of the minute, {@code %s_f$} the seconds of the minute with their
	 * fraction, {@code %ms$} the milliseconds of the second. For example
	 * {@code "%h$02d:%m$02d:%s$02d"} gives 01:02:03.
	 */
	public String format(String pPattern) {
		long days = TimeUnit.NANOSECONDS.toDays(mNanoseconds);
		// Each element wraps at its unit, so for 25 hours this gives 1, with 1 in days.
		long hours = TimeUnit.NANOSECONDS.toHours(mNanoseconds) % 24;
		long minutes = TimeUnit.NANOSECONDS.toMinutes(mNanoseconds) % 60;
		long seconds = TimeUnit.NANOSECONDS.toSeconds(mNanoseconds) % 60;
		// The nanoseconds left over the whole minutes; 61.5 s gives 1.5.
		double secondsWithFraction = (mNanoseconds % TimeUnit.MINUTES.toNanos(1)) / 1e9;
		long milliseconds = TimeUnit.NANOSECONDS.toMillis(mNanoseconds) % 1000;
		// The default format turns 90061.5 s into "%1$dd %2$02d:%3$02d:%5$06.3f", which gives 1d
		// 01:01:01.500.
		String pattern = pPattern.replace("%s_f$", "%5$").replace("%ms$", "%6$").replace("%d$", "%1$").replace("%h$", "%2$") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				.replace("%m$", "%3$").replace("%s$", "%4$"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// Locale.ROOT keeps a dot as the decimal point whatever the default locale.
		return String.format(Locale.ROOT, pattern, days, hours, minutes, seconds, secondsWithFraction, milliseconds);
	}

	@Override
	public String toString() {
		return format(DEFAULT_FORMAT);
	}
}
