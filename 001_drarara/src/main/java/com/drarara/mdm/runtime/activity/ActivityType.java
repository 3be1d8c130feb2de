/*
 * The two kinds of activity: DUPS_MGMT and DATA_ENTRY.
 */
package com.drarara.mdm.runtime.activity;

public enum ActivityType {
    DUPS_MGMT,
    DATA_ENTRY,
}
