package com.drarara.platform.md.domain.model;

/**
 * How the section navigator of a flow layout moves: to the section (TOC), or by showing only the
 * chosen section (TABS).
 */
public enum SectionNavigatorBehavior {

	/**
	 * Ordinals follow declaration order: TOC 0, TABS 1.
	 */
	TOC, TABS
}
