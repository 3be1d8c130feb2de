/*
 * Orders problem severities by weight: FATAL 3, ERROR 2, WARNING 1.
 */
package com.drarara.platform.runtime.activity.dataentry;

public enum Severity {

	FATAL(3), ERROR(2), WARNING(1);

	final int severity;

	Severity(int sev) {
		this.severity = sev;
	}

	/**
	 * On a tie, it returns sev2.
	 */
	static Severity max(Severity sev1, Severity sev2) {
		if (sev1.severity > sev2.severity) {
			return sev1;
		} else {
			return sev2;
		}
	}

}
