package com.drarara.platform.md.util;

import com.drarara.commons.util.naming.NameUtil;

import java.util.Collections;

/**
 * How the design model derives names: labels and physical (database) names from the names that
 * the designer gives, split at their capitals (see {@link NameUtil}). "CostCenterName" gives the
 * label "Cost Center Name" and the physical name "COST_CENTER_NAME".
 */
public final class ModelNamingRules {

	/**
	 * The name of the objects that an entity is given by default, such as its first display card.
	 */
	public static final String DEFAULT_NAME = "Default"; //$NON-NLS-1$

	/**
	 * The name of the root folder of the actions of an application.
	 */
	public static final String ROOT_FOLDER_NAME = "Root"; //$NON-NLS-1$

	private ModelNamingRules() {
	}

	/**
	 * The longest name of a database object.
	 */
	private static final int MAX_PHYSICAL_NAME_LENGTH = 128;

	/**
	 * @return the physical name of a name: its words in capitals joined by underscores, or null
	 *         for a null name
	 */
	public static String getPhysicalNameFromName(final String pName) {
		// Null and empty names are returned as given, not converted.
		if (pName == null || pName.isEmpty()) {
			return pName;
		}
		// No reserved names are passed, and 128 is the length limit handed to NameUtil.
		return NameUtil.convertAnyNameToDBName(pName, Collections.<String> emptySet(), MAX_PHYSICAL_NAME_LENGTH);
	}

	/**
	 * @return the label of a name: its words joined by blanks, each capitalized
	 */
	public static String getLabelFromName(final String pName) {
		if (pName == null || pName.isEmpty()) {
			return pName;
		}
		return NameUtil.getLabelFromName(pName);
	}

	/**
	 * @return the plural label of a name: its label with an English plural ending
	 */
	public static String getPluralLabelFromName(final String pName) {
		final String label = getLabelFromName(pName);
		if (label == null || label.isEmpty()) {
			return label;
		}
		// The suffix tests are case-sensitive. "Box" gives "Boxes", "Branch" gives "Branches" and
		// "Status" gives "Statuses", but "BOX" gives "BOXs".
		if (label.endsWith("s") || label.endsWith("x") || label.endsWith("sh") || label.endsWith("ch")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return label + "es"; //$NON-NLS-1$
		}
		// A "y" after a consonant becomes "ies", as "Category" gives "Categories". After a vowel
		// it takes "s", as "Day" gives "Days". The length test keeps charAt from reading index -1.
		if (label.endsWith("y") && label.length() > 1 && "aeiou".indexOf(label.charAt(label.length() - 2)) < 0) { //$NON-NLS-1$ //$NON-NLS-2$
			return label.substring(0, label.length() - 1) + "ies"; //$NON-NLS-1$
		}
		return label + "s"; //$NON-NLS-1$
	}

	/**
	 * @return the name of the primary key attribute of an entity: the name of the entity followed
	 *         by "ID"
	 */
	public static String getPKNameFromEntityName(final String pEntityName) {
		// A null name gives just "ID". "Customer" gives "CustomerID".
		return (pEntityName == null ? "" : pEntityName) + "ID"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the size of a type as shown after its name: "(length)", "(precision, scale)" or
	 *         "(precision)", empty when none is set
	 */
	public static String getTypeSizeSuffix(final Integer pLength, final Integer pPrecision, final Integer pScale) {
		// A length wins over precision and scale. Precision 10 with scale 2 gives "(10, 2)". A
		// scale with no precision gives "".
		if (pLength != null) {
			return "(" + pLength + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (pPrecision != null && pScale != null) {
			return "(" + pPrecision + ", " + pScale + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		if (pPrecision != null) {
			return "(" + pPrecision + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return ""; //$NON-NLS-1$
	}
}
