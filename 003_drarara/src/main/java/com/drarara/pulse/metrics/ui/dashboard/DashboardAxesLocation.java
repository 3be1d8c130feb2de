/*
 * Declares an empty class with no fields or methods.
 */
package com.drarara.pulse.metrics.ui.dashboard;

public class DashboardAxesLocation {

}
