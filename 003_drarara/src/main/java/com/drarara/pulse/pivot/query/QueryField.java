/*
 * One axis entry of a query: its label, its name, and a comparator for its header values.
 */
package com.drarara.pulse.pivot.query;

import java.util.Comparator;

public interface QueryField {

	String getLabel();

	String getName();

	Comparator<Object> getNodeValuesComparator();
}
