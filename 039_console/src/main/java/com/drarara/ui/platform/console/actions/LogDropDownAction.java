/*
 * The action is also its own menu creator. Each time the menu is requested, the previous menu is
 * disposed and a new one is filled with one open-part action for each part that the view's
 * getPartActivated returns. The list therefore reflects the parts at that moment. The single
 * current menu is held in a field and released by dispose.
 */
package com.drarara.ui.platform.console.actions;

import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.views.console.LogConsoleView;
import com.drarara.ui.platform.console.views.console.LogWorkbenchPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * Toolbar drop-down of the console view that lists the open log parts; choosing one shows it.
 */
public class LogDropDownAction extends Action implements IMenuCreator {

	private final LogConsoleView mView;

	private Menu mMenu;

	public LogDropDownAction(LogConsoleView pView) {
		super(Messages.getString("LogDropDownAction_Label", RWT.getLocale()), IAction.AS_DROP_DOWN_MENU);
		mView = pView;
		setToolTipText(Messages.getString("LogDropDownAction_Tooltip", RWT.getLocale()));
		setImageDescriptor(CommonIcons.DOWNCOMBO.getImageDescriptor());
		// Registering itself as menu creator makes the drop-down arrow call the getMenu methods
		// below.
		setMenuCreator(this);
	}

	@Override
	public Menu getMenu(Control pParent) {
		// The previous menu is disposed before a new one is built, so at most one menu is held at
		// a time.
		dispose();
		mMenu = new Menu(pParent);
		fillMenu();
		return mMenu;
	}

	@Override
	public Menu getMenu(Menu pParent) {
		dispose();
		mMenu = new Menu(pParent);
		fillMenu();
		return mMenu;
	}

	private void fillMenu() {
		for (LogWorkbenchPart part : mView.getPartActivated()) {
			new ActionContributionItem(new OpenPartAction(part, mView)).fill(mMenu, -1);
		}
	}

	@Override
	public void dispose() {
		if (mMenu != null) {
			mMenu.dispose();
			mMenu = null;
		}
	}

}
