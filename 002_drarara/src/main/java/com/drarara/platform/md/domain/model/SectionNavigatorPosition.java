package com.drarara.platform.md.domain.model;

/**
 * Where the section navigator of a flow layout is shown.
 */
public enum SectionNavigatorPosition {

	/**
	 * Ordinals follow declaration order: TOP 0, LEFT 1, RIGHT 2. Inserting a constant shifts them.
	 */
	TOP, LEFT, RIGHT
}
