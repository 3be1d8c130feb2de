/*
 * Identifies a pivot axis, either column or row.
 */
package com.drarara.pulse.metrics.ui.dashboard;

public enum Axis {
	COLUMN, ROW
}
