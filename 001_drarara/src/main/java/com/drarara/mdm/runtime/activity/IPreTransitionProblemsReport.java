package com.drarara.mdm.runtime.activity;

import java.util.Locale;

/**
 * A publicly visible structure that indicates the execution status and summary of a pre transition validation.
 */
public interface IPreTransitionProblemsReport {

    /**
     * Return a string describing the outcome of the pre transition validation. This report is in an HTML format.
     *
     * @param locale The <code>Locale</code> to use in order to display the report.
     * @return A repor of the pretransition validation in HTML format.
     */
    String getSummary(Locale locale);

    /**
     * The highest severity found during the pre transition validation: <code>ERROR</code>, <code>WARNING</code> or <code>INFO</code>.
     *
     * @return The highest severity of the pretransition validation executed.
     */
    IActivityService.Severity getMaxSeverity();
}
