/*
 * Job log states; value returns the constant name, and fromValue needs an exact, case-sensitive
 * match.
 */
package com.drarara.mdm.core.domain;

/**
 * The legal job log states
 */
public enum JobLogStatus {
   
    DONE, ERROR, RUNNING, STOPPED, STARTING, SUSPENDED, WARNING;

    public String value() {
        return name();
    }

    public static JobLogStatus fromValue(String v) {
        return valueOf(v);
    }
}
