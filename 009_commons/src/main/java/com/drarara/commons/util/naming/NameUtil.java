package com.drarara.commons.util.naming;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The rules of names: the names of the model's objects (a letter, then letters, digits and
 * underscores), the names of database objects (in upper case, and no reserved word), and labels.
 */
public final class NameUtil {

	/**
	 * The pattern allows ASCII letters only, so accented letters make a name invalid.
	 */
	private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*"); //$NON-NLS-1$

	private static final Pattern VALID_PHYSICAL_NAME = Pattern.compile("[A-Z][A-Z0-9_$#]*"); //$NON-NLS-1$

	private NameUtil() {
	}

	/**
	 * @return true if pName is a valid name of the model: a letter, then letters, digits or
	 *         underscores
	 */
	public static boolean isValidName(String pName) {
		return pName != null && VALID_NAME.matcher(pName).matches();
	}

	/**
	 * @return true if pName is a valid name of a database object: an upper case letter, then upper
	 *         case letters, digits, '_', '$' or '#', and no reserved word
	 */
	public static boolean isValidPhysicalObjectName(String pName) {
		// Both the pattern and the reserved word check are case sensitive, so lower case names
		// fail on the pattern alone.
		return pName != null && VALID_PHYSICAL_NAME.matcher(pName).matches() && !ReservedNames.getReservedDBNames().contains(pName);
	}

	/**
	 * @return pBase if pUsedNames does not hold it, else pBase followed by the smallest number from 1
	 *         that makes it unused; pBase is cut so that the name holds pMaxLength characters at most
	 */
	public static String createUnusedName(String pBase, Collection<String> pUsedNames, int pMaxLength) {
		String name = cut(pBase, pMaxLength);
		// With base "NAME", a maximum of 5 and used names {NAME, NAME1}, this gives NAME2. With a
		// maximum of 4, it gives NAM1.
		for (int i = 1; pUsedNames.contains(name); i++) {
			String suffix = String.valueOf(i);
			// The name is rebuilt from the base each time, so suffixes never pile up, and a longer
			// suffix, such as 10, cuts one more character.
			name = cut(pBase, pMaxLength - suffix.length()) + suffix;
		}
		return name;
	}

	/**
	 * Turns any text into an unused name of database object: in upper case, words split by
	 * underscores ("FirstName" gives FIRST_NAME), other characters than letters and digits turned
	 * into underscores, and a letter first.
	 *
	 * @param pUsedNames the names to avoid, in upper case
	 */
	public static String convertAnyNameToDBName(String pText, Collection<String> pUsedNames, int pMaxLength) {
		StringBuilder dbName = new StringBuilder();
		for (int i = 0; i < pText.length(); i++) {
			char c = pText.charAt(i);
			// An underscore goes only where a lower case letter turns to upper case: "FirstName"
			// gives FIRST_NAME, but "HTTPServer" gives HTTPSERVER.
			if (Character.isUpperCase(c) && i > 0 && Character.isLowerCase(pText.charAt(i - 1))) {
				dbName.append('_');
			}
			// Spaces, punctuation and non-ASCII letters each become one '_', so "first name" gives
			// FIRST_NAME and an accented letter gives '_'.
			dbName.append(Character.isLetterOrDigit(c) && c < 128 ? Character.toUpperCase(c) : '_');
		}
		// An empty result, or one starting with a digit or '_', gets an X first: "1st" gives X1ST.
		if (dbName.length() == 0 || !Character.isLetter(dbName.charAt(0))) {
			dbName.insert(0, 'X');
		}
		// The used names are compared exactly, which is why they must be in upper case.
		return createUnusedName(dbName.toString(), pUsedNames, pMaxLength);
	}

	/**
	 * Turns the name of a database object into a name of the model: CUSTOMER_NAME gives
	 * CustomerName.
	 *
	 * @return the name, null if none is valid
	 */
	public static String convertDBNameToName(String pDBName) {
		StringBuilder name = new StringBuilder();
		boolean wordStart = true;
		// Underscores start a new word. Other characters that are neither letters nor digits are
		// dropped without starting one, so "A$B" gives "Ab".
		for (char c : pDBName.toCharArray()) {
			if (c == '_') {
				wordStart = true;
			} else if (Character.isLetterOrDigit(c)) {
				name.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
				wordStart = false;
			}
		}
		// For example, "_1A" gives "1a", which starts with a digit, so the result is null.
		// Non-ASCII letters kept above also end here as null.
		return isValidName(name.toString()) ? name.toString() : null;
	}

	/**
	 * @return the label of pName (CustomerName or CUSTOMER_NAME gives Customer Name), null if pName is
	 *         not a valid name
	 */
	public static String convertValidNameToLabel(String pName) {
		return isValidName(pName) ? getLabelFromName(pName) : null;
	}

	/**
	 * @return the words of pName, split at underscores and at case changes, each capitalized and
	 *         separated by a space
	 */
	public static String getLabelFromName(String pName) {
		StringBuilder label = new StringBuilder();
		// An underscore first goes between a lower case letter or digit and an upper case letter.
		// Then runs of underscores or white space split the words, so "CustomerName" and
		// "CUSTOMER_NAME" both give Customer and Name.
		String[] words = pName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").split("[_\\s]+"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String word : words) {
			// A leading separator makes split give an empty first word, which is skipped.
			if (!word.isEmpty()) {
				if (label.length() > 0) {
					label.append(' ');
				}
				// Locale.ROOT keeps the lower-casing from depending on the default locale, such as
				// the Turkish dotless i.
				label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1).toLowerCase(Locale.ROOT));
			}
		}
		return label.toString();
	}

	private static String cut(String pText, int pLength) {
		// A negative length cuts the text to the empty string instead of failing in substring.
		return pText.length() > pLength ? pText.substring(0, Math.max(0, pLength)) : pText;
	}
}
