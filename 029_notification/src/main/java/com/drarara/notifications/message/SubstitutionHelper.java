package com.drarara.notifications.message;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces the variables of a text, written $Name or ${Name}, with their values formatted by
 * {@link NotificationMessageFormatter}. A variable that is not in the values is left as written;
 * $$ gives a single $.
 */
public final class SubstitutionHelper {

	/**
	 * $$ is tried first, so "$$Name" gives "$Name" and is not substituted. A bare name takes every
	 * name character: "$Namex" looks up Namex, while "${Name}x" looks up Name.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\$|\\$\\{([A-Za-z_][A-Za-z0-9_]*)\\}|\\$([A-Za-z_][A-Za-z0-9_]*)");

	private SubstitutionHelper() {
	}

	/**
	 * @return the text with its variables replaced; null for a null text
	 */
	public static String substitute(final String pText, final Map<?, ?> pValues) {
		if (pText == null) {
			return null;
		}
		final Matcher matcher = VARIABLE.matcher(pText);
		final StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			final String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
			final String replacement;
			// Only $$ matches without a name.
			if (name == null) {
				replacement = "$";
			} else if (pValues != null && pValues.containsKey(name)) {
				replacement = NotificationMessageFormatter.toString(pValues.get(name));
			} else {
				replacement = matcher.group();
			}
			// Quoted, since a value may hold $ or \, which appendReplacement would otherwise
			// interpret.
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
