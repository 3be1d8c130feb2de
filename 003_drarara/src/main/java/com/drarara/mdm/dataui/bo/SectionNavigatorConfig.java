/*
 * Immutable settings for a section navigator: whether it is on, where it sits and whether it
 * behaves as tabs or as a table of contents.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Assert;

public final class SectionNavigatorConfig {

    public enum SectionNavigatorBehavior {
        TABS, 
        TOC
    }

    public enum SectionNavigatorPosition {
        LEFT,
        RIGHT, TOP
    }

    private final boolean navigatorEnabled;
    private final SectionNavigatorPosition navigatorPosition;
    private final SectionNavigatorBehavior navigatorBehavior;

    public SectionNavigatorConfig(boolean navigatorEnabled,
                                  SectionNavigatorPosition navigatorPosition,
                                  SectionNavigatorBehavior navigatorBehavior) {
        super( );
        this.navigatorEnabled = navigatorEnabled;
        // Position and behavior must be non-null even when the navigator is disabled, so the
        // getters always return a value.
        this.navigatorPosition = Assert.assertArgumentNotNull(navigatorPosition);
        this.navigatorBehavior = Assert.assertArgumentNotNull(navigatorBehavior);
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
