/*
 * Two dashboard layout choices: SLICERS_TOP and SLICERS_LEFT.
 */
package com.drarara.pulse.metrics.ui.dashboard;

public enum Layout {
	SLICERS_TOP, SLICERS_LEFT;
}
