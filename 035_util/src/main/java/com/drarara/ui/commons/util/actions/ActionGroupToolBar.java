/*
 * Control manager interface that also exposes its action group.
 */
package com.drarara.ui.commons.util.actions;

import com.drarara.ui.commons.util.control.ControlManager;

public interface ActionGroupToolBar extends ControlManager {
	ActionGroup getActionGroup();
}
