package com.drarara.platform.md.domain.model;

/**
 * The data that a database view shows: golden data (GD), or data of the user tasks (DU).
 */
public enum ViewType {

	/**
	 * The comment above describes GD and DU; MD and SD are used as named.
	 */
	GD, MD, SD, DU
}
