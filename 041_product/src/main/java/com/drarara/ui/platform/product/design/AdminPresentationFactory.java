package com.drarara.ui.platform.product.design;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.jface.internal.provisional.action.IToolBarContributionItem;
import org.eclipse.jface.internal.provisional.action.IToolBarManager2;
import org.eclipse.jface.internal.provisional.action.ToolBarContributionItem2;
import org.eclipse.jface.internal.provisional.action.ToolBarManager2;
import org.eclipse.rap.ui.interactiondesign.IWindowComposer;
import org.eclipse.rap.ui.interactiondesign.PresentationFactory;

/**
 * Presentation of the admin workbench: the window is built by AdminWindowComposer (header bar with
 * logo, title, perspective switcher and user menu above the page); menus and tool bars are the
 * plain JFace managers.
 */
public class AdminPresentationFactory extends PresentationFactory {

	@Override
	public IWindowComposer createWindowComposer() {
		// Returns a new composer on every call, so each window gets its own.
		return new AdminWindowComposer();
	}

	@Override
	public ICoolBarManager2 createCoolBarManager() {
		// Each call returns a new manager, so menus and tool bars are never shared between
		// callers.
		return new CoolBarManager2();
	}

	@Override
	public MenuManager createMenuBarManager() {
		return new MenuManager();
	}

	@Override
	public MenuManager createPartMenuManager() {
		return new MenuManager();
	}

	@Override
	public IToolBarContributionItem createToolBarContributionItem(IToolBarManager pToolBarManager, String pId) {
		// The item wraps the given tool bar manager under the given id.
		return new ToolBarContributionItem2(pToolBarManager, pId);
	}

	@Override
	public IToolBarManager2 createToolBarManager() {
		return new ToolBarManager2();
	}

	@Override
	public IToolBarManager2 createViewToolBarManager() {
		return new ToolBarManager2();
	}
}
