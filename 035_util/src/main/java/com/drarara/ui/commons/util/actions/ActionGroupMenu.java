package com.drarara.ui.commons.util.actions;

import com.drarara.commons.util.lang.Assert;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

/**
 * The helper class to show a menu for an {@link ActionGroup}. {@link ActionGroup} nested into other {@link ActionGroup}s are not
 * rendered in a sub menu, they are all inlined in the root menu.
 * <p>
 * Moreover, this menu is not instantly created with the {@link ActionGroup} given to the constructor. A call to {@link #createMenu(Control)} is
 * required to trigger the menu creation. Else, a call to {@link #getMenu()} fails.
 * </p>
 *
 *
 */
public class ActionGroupMenu {
    /**
     * The helper object triggering of the menu.
     */
    private final ActionGroupSupport actionGroupSupport;
    private Menu menu;

    /**
     * This constructor of {@link ActionGroupMenu} creates a menu for the actionGroup and all the nested actionSets excepted those configured to
     * be hidden in the click vertizing menu.
     *
     * @param actionGroup
     *            The {@link ActionGroup} to show, not <code>null</code>.
     * @param clickVertizingMode
     *            if <code>true</code>, then the click vertizing strategy always hides actions. If <code>false</code> then it never
     *            hides them.
     */
    public ActionGroupMenu(final ActionGroup actionGroup, final boolean clickVertizingMode) {
        // true hides every action in click vertizing mode; false never hides any.
        this(actionGroup, clickVertizingMode ? SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY
                : SimpleClickVertizingStrategy.NEVER_HIDE_ACTION_STRATEGY);
    }

    /**
     * This constructor of {@link ActionGroupMenu} creates a collapsable menu on specific actions.
     *
     * @param actionGroup
     *            The {@link ActionGroup} to show, not <code>null</code>.
     * @param forceVisibleActions
     *            The list of actions which will be forced to be visible (not hidden) in the click vertizing strategy.
     */
    public ActionGroupMenu(final ActionGroup actionGroup, final IAction[] forceVisibleActions) {
        this(actionGroup, new SimpleClickVertizingStrategy(forceVisibleActions));
    }

    /**
     * The manager is made here but the SWT menu is built only in createMenu, which allows one call
     * per instance.
     */
    private ActionGroupMenu(final ActionGroup actionGroup, final ClickVertizingStrategy clickVertizingStrategy) {
        Assert.assertArgumentNotNull(actionGroup);
        Assert.assertArgumentNotNull(clickVertizingStrategy);

        final MenuManager contributionManager = new MenuManager();

        this.actionGroupSupport = new ActionGroupSupport(contributionManager, actionGroup, clickVertizingStrategy);
    }

    /**
     * This method creates and returns the created menu. This method must be called only once.
     *
     * @param parent
     *            The parent control by which the context menu gets disposed. The parent control should not be <code>null</code> .
     * @return The menu associated with a parent control
     */
    public Menu createMenu(final Control parent) {
        // A second call fails even after dispose, because dispose clears the menu but a new menu
        // would reuse a disposed manager.
        Assert.assertState(menu == null, "menu already created");
        menu = ((MenuManager) actionGroupSupport.getRootContributionManager()).createContextMenu(parent);

        // A forced update fills the new menu from the action group's current content.
        actionGroupSupport.getRootContributionManager().update(true);
        return menu;
    }

    /**
     * Returns the menu associated with this object. The menu must have been created and not yet disposed.
     *
     * @return The menu.
     */
    public Menu getMenu() {
        Assert.assertState(menu != null, "menu not yet created or already disposed");
        return menu;
    }

    /**
     * Disposes the menu and all it's items, all SWT resources used by this menu, and all JFace resources like nodes, items, tree handles,
     * cached images, etc. of the associated menu item.
     *
     * <p>
     * It is imperative that this method is called when the menu is no longer needed.
     * </p>
     */
    public void dispose() {
        ((MenuManager) actionGroupSupport.getRootContributionManager()).dispose();
        // The manager is disposed before the support helper; menu is then cleared so getMenu fails
        // from then on.
        actionGroupSupport.dispose();
        menu = null;
    }
}
