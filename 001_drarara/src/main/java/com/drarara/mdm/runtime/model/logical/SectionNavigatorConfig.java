/*
 * Immutable, serializable settings for a section navigator: an enabled flag plus a position and a
 * behavior, each chosen from a nested enum.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;

public final class SectionNavigatorConfig implements Serializable {
	private final boolean navigatorEnabled;
	private final SectionNavigatorPosition navigatorPosition;
	private final SectionNavigatorBehavior navigatorBehavior;

	public static enum SectionNavigatorBehavior {
		TABS, TOC;
	}

	public static enum SectionNavigatorPosition {
		LEFT, RIGHT, TOP;
	}

	/**
	 * Position and behavior go through Assert.assertArgumentNotNull and are required even when the
	 * navigator is disabled; the flag has no constraint.
	 */
	public SectionNavigatorConfig(boolean navigatorEnabled,
			SectionNavigatorPosition navigatorPosition,
			SectionNavigatorBehavior navigatorBehavior) {
		this.navigatorEnabled = navigatorEnabled;
		this.navigatorPosition = Assert
				.assertArgumentNotNull(navigatorPosition);
		this.navigatorBehavior = Assert
				.assertArgumentNotNull(navigatorBehavior);
	}

	public boolean isNavigatorEnabled() {
		return navigatorEnabled;
	}

	public SectionNavigatorPosition getNavigatorPosition() {
		return navigatorPosition;
	}

	public SectionNavigatorBehavior getNavigatorBehavior() {
		return navigatorBehavior;
	}

}
