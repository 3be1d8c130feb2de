/*
 * Empty abstract base type for the golden-record filters that IDupsTaskService accepts.
 */
package com.drarara.platform.runtime.activity.dups;

public abstract class GoldenRecordsFilter {
}
