/*
 * Priority levels, declared highest first, so HIGH has the smallest ordinal.
 */
package com.drarara.mdm.runtime.activity;

public enum ActivityPriority {
	HIGH,
	NORMAL,
	LOW,
}
