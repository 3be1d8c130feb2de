package com.drarara.ui.commons.util.actions;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Support class for integration of {@link ActionGroup} into a SWT application.
 */
class ActionGroupSupport implements Observer {

	/**
	 * Fully specified property change listener, handling enable state changes in
	 * actions of the action group.
	 */
	private class ActionEnabledPropertyChangeHandler implements
			IPropertyChangeListener {

		/**
		 * Only the enabled property is forwarded; other action property changes are ignored here.
		 */
		public void propertyChange(final PropertyChangeEvent pEvent) {
			if (pEvent.getProperty().equals(IAction.ENABLED)) {
				ActionGroupSupport.this.handleEnablePropertyChange(pEvent);
			}
		}

	}

	/**
	 * Fully specified property change listener, handling changes in observed
	 * action groups requesting to change their actual style.
	 */
	private class ActionGroupActualStylePropertyChangeHandler implements
			IPropertyChangeListener {

		public void propertyChange(final PropertyChangeEvent pEvent) {
			// The property name is a plain string literal, so it must match exactly the name under
			// which ActionGroup fires its actual style change.
			if (pEvent.getProperty().equals("actualStyle")) {
				ActionGroupSupport.this.handleActualStylePropertyChange(pEvent);
			}
		}

	}

	/**
	 * Fully specified property change listener, handling changes in observed
	 * action groups requesting to rebuild the entire action tree.
	 */
	private class ActionGroupActionSetsChangeHandler implements
			IPropertyChangeListener {

		public void propertyChange(PropertyChangeEvent pEvent) {
			// Any change of action sets, at any depth, triggers a full rebuild from the root.
			if (pEvent.getProperty().equals("actionSets")) {
				ActionGroupSupport.this.handleActionGroupActionSetsPropertyChange(pEvent);
			}
		}

	}

	/**
	 * Base class for contribution item, managing the common handling of
	 * contribution items in this class : visibility through the vertizing
	 * strategy and dirty flag.
	 */
	abstract class BaseContributionItem extends ContributionItem {
		private final IAction action;

		/**
		 * Flag telling this contribution item needs to be updated during next
		 * refresh cycle.
		 */
		private boolean dirty;

		/**
		 * Constructs a new ContributionItem representing pAction.
		 *
		 * @param pAction
		 *            the represented action.
		 */
		public BaseContributionItem(final IAction pAction) {
			// The contribution item id is the action id, so a null or duplicate action id gives a
			// null or duplicate item id in the manager.
			super(pAction.getId());
			this.action = pAction;
		}

		/**
		 * @return action for that this contribution item represents.
		 */
		protected IAction getAction() {
			return this.action;
		}

		@Override
		public boolean isDynamic() {
			// Dynamic items are refilled by the manager on update, which is what lets visibility
			// and actual style changes show up without rebuilding the tree.
			return true;
		}

		/**
		 * @return <code>true</code> if this contribution item is dirty, i.e. if
		 *         during the next refresh this item needs to be updated.
		 */
		public boolean isDirty() {
			return this.dirty;
		}

		/**
		 * Flags the state of this item as dirty or not.
		 *
		 * @param pIsDirty
		 *            flag to set for this item.
		 */
		public void setDirty(final boolean pIsDirty) {
			this.dirty = pIsDirty;
		}

		abstract Widget getWidget();

		/**
		 * Tells if this item should be visible or it if should be hidden.
		 *
		 * @return <code>true</code> if this item should be visible.
		 */
		@Override
		public boolean isVisible() {
			// Visibility is computed on each call from the strategy, so it follows enablement
			// changes without any stored state.
			return !ActionGroupSupport.this.clickVertizingStrategy.shouldHide(this.action);
		};

		/**
		 * Visibility is owned by the strategy; calls from the contribution manager are ignored on
		 * purpose so they cannot override it.
		 */
		@Override
		public void setVisible(final boolean pVisible) {
		}

		@Override
		public String toString() {
			return "ContributionItem [" + this.action.getId() + "]";
		}

		@Override
		public void dispose() {
			super.dispose();
		}
	}

	/**
	 * Contribution item handling display for a simple Action. This
	 * contributionItem creates and uses an eclipse
	 * {@link org.eclipse.jface.action.ActionContributionItem}.
	 */
	class ActionContributionItem extends BaseContributionItem {

		/**
		 * The eclipse contribution item used by this simple contributed item.
		 */
		private org.eclipse.jface.action.ActionContributionItem contributionItemDelegate;

		/**
		 * Constructs a new contribution item related to pAction.
		 *
		 * @param pAction
		 *            the represented action.
		 */
		public ActionContributionItem(final IAction pAction) {
			super(pAction);
		}

		/**
		 * The delegate is created lazily on first fill, so getWidget returns null until the item
		 * has been filled once.
		 */
		private org.eclipse.jface.action.ActionContributionItem getContributionItemDelegate() {
			if (this.contributionItemDelegate == null) {
				this.contributionItemDelegate = new org.eclipse.jface.action.ActionContributionItem(getAction());
			}
			return this.contributionItemDelegate;
		}

		@Override
		public void setDirty(final boolean pIsDirty) {
			super.setDirty(pIsDirty);
			// A hidden dirty item drops its delegate so a stale widget is not kept; the next fill
			// builds a fresh one.
			if (pIsDirty && !this.isVisible() && this.contributionItemDelegate != null) {
				// Delegate will be recreated during next refresh cycle.
				this.contributionItemDelegate.dispose();
				this.contributionItemDelegate = null;
			}
		}

		@Override
		Widget getWidget() {
			if (this.contributionItemDelegate == null) {
				return null;
			} else {
				return this.contributionItemDelegate.getWidget();
			}
		}

		@Override
		public void fill(final Menu pMenu, final int pIndex) {
			getContributionItemDelegate().fill(pMenu, pIndex);
		}

		@Override
		public void fill(final ToolBar pParent, final int pIndex) {
			getContributionItemDelegate().fill(pParent, pIndex);
		}

		@Override
		public void dispose() {
			if (this.contributionItemDelegate != null) {
				this.contributionItemDelegate.dispose();
				this.contributionItemDelegate = null;
			}
			super.dispose();
		}
	}

	/**
	 * Contributed Item for a sub-ActionGroup.
	 * <p>
	 * If the action group <i>actual style</i> is 1, then it displays itself as
	 * a single push item running the action group.
	 * </p>
	 * <p>
	 * If the <i>actual style</i> is 4, then it displays itself as a sub-menu in
	 * a menu, or as a drop-down toolItem in a toolBar, holding all its children
	 * actions.
	 * </p>
	 */
	class ActionGroupContributionItem extends BaseContributionItem {

		/**
		 * Property handler bound to visual property changes of the bound
		 * actionGroup. On such a change, the related UI is requested to be
		 * updated.
		 */
		private final IPropertyChangeListener actionVisualPropertyChangeHandler;

		/**
		 * The top widget representing this action group in the UI.
		 * <ul>
		 * <li>A push menuItem in a menu if the actual style is 1.</li>
		 * <li>A push toolItem in a toolBar if the actual style is 1.</li>
		 * <li>A cascade menuItem (<i>sub-menu</i>) in a menu if the actual
		 * style is 4.</li>
		 * <li>A drop-down toolItem in a toolBar if the actual style is 4.</li>
		 * </ul>
		 */
		private Widget uiWidget;

		/**
		 * The menu manager holding the children actions if the actual style is
		 * 4. Otherwise <code>null</code>.
		 */
		private MenuManager menuManager;

		private final ActionGroup actionGroup;

		/**
		 * Final class (to make {@link #handleVisualPropertyChangeHandler()}
		 * private) to handle updates to visual attributes of this action group
		 * contribution item.
		 */
		private final class ActionVisualPropertyChangeHandler implements
				IPropertyChangeListener {
			public void propertyChange(final PropertyChangeEvent pEvent) {
				String property = pEvent.getProperty();
				if (property.equals(IAction.TEXT)) {
					handleVisualPropertyChangeHandler();
				} else if (property.equals(IAction.IMAGE)) {
					handleVisualPropertyChangeHandler();
				} else if (property.equals(IAction.TOOL_TIP_TEXT)) {
					handleVisualPropertyChangeHandler();
				}
			}
		}

		/**
		 * Constructs a new contribution item related to pActionGroup, the sub
		 * actionGroup.
		 *
		 * @param pActionGroup
		 *            constructs a contribution item for pActionGroup.
		 */
		public ActionGroupContributionItem(final ActionGroup pActionGroup) {
			super(pActionGroup);

			this.actionGroup = pActionGroup;
			this.actionVisualPropertyChangeHandler = new ActionVisualPropertyChangeHandler();

			// Listen to visual property changes for handling UI update.
			pActionGroup.addPropertyChangeListener(this.actionVisualPropertyChangeHandler);
		}

		@Override
		Widget getWidget() {
			return this.uiWidget;
		}

		/**
		 * @return the {@link MenuManager} created for the children of this
		 *         action group, or <code>null</code> if there are none.
		 */
		MenuManager getMenuManager() {
			return this.menuManager;
		}

		@Override
		public void fill(final Menu pMenu, final int pIndex) {

			if (this.menuManager != null) {
				this.menuManager.dispose();
			}
			// Only actual styles 1 and 4 produce a widget; any other value fills nothing and
			// leaves the previous uiWidget and menuManager in place.
			if (this.actionGroup.getActualStyle() == 1) {
				MenuItem menuItem = new MenuItem(pMenu, SWT.PUSH, pIndex);
				disposeImageOnDispose(menuItem);
				configureMenuItem(menuItem);
				menuItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent pE) {
						ActionGroupContributionItem.this.actionGroup.run();
					};
				});
				this.uiWidget = menuItem;
				this.menuManager = null;
			} else if (this.actionGroup.getActualStyle() == 4) {

				MenuManager menuManager;
				if (this.actionGroup.getImageDescriptor() != null)
					menuManager = new MenuManager(
							this.actionGroup.getText(),
							this.actionGroup
									.getImageDescriptor(),
							this.actionGroup.getId());
				else menuManager = new MenuManager(this.actionGroup.getText(), this.actionGroup.getId());
				fillContributionManager(menuManager, this.actionGroup);
				menuManager.fill(pMenu, pIndex);
				// MenuManager.fill creates the cascade item at pIndex, so the item is read back
				// from the menu at that same index.
				this.uiWidget = pMenu.getItem(pIndex);
				this.menuManager = menuManager;
			}
		}

		@Override
		public void fill(final ToolBar pParent, final int pIndex) {

			if (this.menuManager != null) {
				this.menuManager.dispose();
			}
			if (this.actionGroup.getActualStyle() == 1) {
				final ToolItem toolItem = new ToolItem(pParent, SWT.PUSH, pIndex);
				disposeImageOnDispose(toolItem);
				configureToolItem(toolItem);
				toolItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent pE) {
						ActionGroupContributionItem.this.actionGroup.run();
					}
				});
				this.uiWidget = toolItem;
				this.menuManager = null;
			} else if (this.actionGroup.getActualStyle() == 4) {
				// In a toolbar the children live in a separate menu manager, shown as a context
				// menu from the drop-down.
				final MenuManager menuManager = new MenuManager();
				fillContributionManager(menuManager, this.actionGroup);

				final ToolItem toolItem = new ToolItem(pParent, SWT.DROP_DOWN, pIndex);
				disposeImageOnDispose(toolItem);
				configureToolItem(toolItem);

				toolItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(final SelectionEvent pE) {
						// Clicking the arrow, or clicking the body of a group that is not
						// runnable, opens the children menu; only a runnable group runs on a body
						// click.
						if ((pE.detail == SWT.ARROW) || !ActionGroupContributionItem.this.actionGroup.isRunnable()) {
							// A new context menu is created on every open from the same manager.
							Menu menu = menuManager.createContextMenu(toolItem.getParent());
							showMenu(menu, toolItem);
						} else {
							// Left-Click on item body -> run the group if
							// runnable.
							ActionGroupContributionItem.this.actionGroup.run();
						}
					}
				});

				this.uiWidget = toolItem;
				this.menuManager = menuManager;
			}
		}

		private void handleVisualPropertyChangeHandler() {
			// A cascade menu item is refreshed through its menu manager, while a push item is
			// reconfigured directly.
			if (this.uiWidget instanceof ToolItem) {
				configureToolItem((ToolItem) this.uiWidget);
			} else if (this.uiWidget instanceof MenuItem) {
				if (this.menuManager != null) {
					this.menuManager.setMenuText(this.actionGroup.getText());
					this.menuManager.setImageDescriptor(this.actionGroup
							.getImageDescriptor());
					this.menuManager.update();
				} else {
					configureMenuItem((MenuItem) this.uiWidget);
				}
			}
		}

		private void configureToolItem(final ToolItem toolItem) {
			// The image takes precedence; text is shown on the tool item only when there is no
			// image.
			if (this.actionGroup.getImageDescriptor() != null) {
				Image oldImage = toolItem.getImage();
				toolItem.setImage(this.actionGroup.getImageDescriptor()
						.createImage());
				if (oldImage != null)
					oldImage.dispose();
			} else if (StringUtils.hasText(this.actionGroup.getText()))
				toolItem.setText(this.actionGroup.getText());
			// The tooltip falls back to the group text, and is overridden by the runnable action's
			// tooltip when that one has text.
			String tooltipText = StringUtils.hasText(this.actionGroup.getToolTipText()) ? this.actionGroup
					.getToolTipText()
					: this.actionGroup.getText();
			if (this.actionGroup.isRunnable()
					&& StringUtils.hasText(this.actionGroup.getRunnableAction().getToolTipText())) {
				tooltipText = this.actionGroup.getRunnableAction().getToolTipText();
			}
			toolItem.setToolTipText(tooltipText);
			toolItem.setEnabled(this.actionGroup.isEnabled());
		}

		private void configureMenuItem(MenuItem menuItem) {
			if (StringUtils.hasText(this.actionGroup.getText()))
				menuItem.setText(this.actionGroup.getText());
			if (this.actionGroup.getImageDescriptor() != null) {
				Image oldImage = menuItem.getImage();
				menuItem.setImage(this.actionGroup.getImageDescriptor().createImage());
				if (oldImage != null)
					oldImage.dispose();
			}
			menuItem.setEnabled(this.actionGroup.isEnabled());
		}

		private void disposeImageOnDispose(final Item pItem) {
			pItem.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(final DisposeEvent pEvent) {
					if (pItem.getImage() != null) {
						pItem.getImage().dispose();
					}
				}
			});
		}

		private void showMenu(final Menu menu, final ToolItem toolItem) {
			Rectangle rect = toolItem.getBounds();
			// Anchors the menu at the bottom-left corner of the tool item, converted to display
			// coordinates. For example, bounds (10, 0, 24, 22) give the point (10, 22) before
			// conversion.
			Point pt = new Point(rect.x, rect.y + rect.height);
			pt = toolItem.getParent().toDisplay(pt);
			menu.setLocation(pt.x, pt.y);
			menu.setVisible(true);
		}

		@Override
		public void dispose() {
			// Detaches from the group so a disposed item no longer reacts to text, image or
			// tooltip changes.
			this.actionGroup
					.removePropertyChangeListener(this.actionVisualPropertyChangeHandler);
			this.uiWidget = null;
			this.menuManager = null;
			super.dispose();
		}
	}

	/**
	 * The root action group this class listen to.
	 */
	private final ActionGroup rootActionGroup;
	/**
	 * The root contributionManager this class populates.
	 */
	private final IContributionManager rootContributionManager;
	/**
	 * This map associates actions of the {@link #rootActionGroup} tree with
	 * their related parent {@link ActionGroup}
	 */
	private final Map<IAction, ActionGroup> actionToParentActionGroupMap;
	/**
	 * Map that associates actions to their related filled contributionItems.
	 */
	private final Map<IAction, BaseContributionItem> actionToContributionItemMap;

	/**
	 * Property handler bound to enablement changes on actions of type
	 * {@link IAction}. On such a change, the related UI is requested to be
	 * updated.
	 */
	private final IPropertyChangeListener actionEnabledChangeHandler;

	/**
	 * Property handler bound to actualStyle changes on {@link ActionGroup}s. On
	 * such a change, the related UI is requested to be updated.
	 */
	private final IPropertyChangeListener actionGroupActualStyleChangeHandler;

	/**
	 * Property handler bound to actionSet changes on {@link ActionGroup}s. On
	 * such a change, the related UI is requested to be updated.
	 */
	private final IPropertyChangeListener actionGroupActionSetsChangeHandler;

	private final ClickVertizingStrategy clickVertizingStrategy;

	/**
	 * Builds a new {@link ActionGroupSupport} onto a
	 * {@link IContributionManager} for a {@link ActionGroup} hierarchy.
	 *
	 * @param pContributionManager
	 *            the contributionManager to populate from the actionGroup.
	 * @param pActionGroup
	 *            the actionGroup to extract datas from.
	 * @param pClickVertizingStrategy
	 *            the strategy telling which actions should be hidden.
	 */
	public ActionGroupSupport(final IContributionManager pContributionManager,
			final ActionGroup pActionGroup,
			final ClickVertizingStrategy pClickVertizingStrategy) {
		this.actionToParentActionGroupMap = new HashMap<IAction, ActionGroup>();
		this.actionToContributionItemMap = new HashMap<IAction, BaseContributionItem>();
		this.actionEnabledChangeHandler = new ActionEnabledPropertyChangeHandler();
		this.actionGroupActualStyleChangeHandler = new ActionGroupActualStylePropertyChangeHandler();
		this.actionGroupActionSetsChangeHandler = new ActionGroupActionSetsChangeHandler();

		// The root group is listened to only for action set changes; its own enablement and style
		// are not tracked.
		this.rootActionGroup = Assert.assertArgumentNotNull(pActionGroup,
				"actionGroup must not be null");
		this.rootActionGroup.addPropertyChangeListener(this.actionGroupActionSetsChangeHandler);
		this.rootContributionManager = Assert.assertArgumentNotNull(pContributionManager,
				"contributionManager must not be null");
		this.clickVertizingStrategy = Assert.assertArgumentNotNull(pClickVertizingStrategy,
				"clickVertizingStrategy must not be null");

		// Only observable strategies can announce changes, so only those trigger a refresh on
		// update.
		if (pClickVertizingStrategy instanceof Observable) {
			((Observable) pClickVertizingStrategy).addObserver(this);
		}

		// The tree and listeners must exist before filling, since filling registers the items that
		// the handlers look up.
		buildActionTree(this.rootActionGroup);
		fillRootContributionManager();
	}

	/**
	 * @return the root contribution manager this helper expanded.
	 */
	public IContributionManager getRootContributionManager() {
		return this.rootContributionManager;
	}

	/**
	 * Clean up this support related datas.
	 */
	public void dispose() {
		clearFilledContributionItems();
		clearActionTree();
		if (this.clickVertizingStrategy instanceof Observable) {
			((Observable) this.clickVertizingStrategy).deleteObserver(this);
		}

		// Removed last, after the child listeners are gone, so that no rebuild can start part way
		// through disposal.
		this.rootActionGroup.removePropertyChangeListener(this.actionGroupActionSetsChangeHandler);
	}

	/**
	 * Expands the content of pActionGroup into the pContributionManager and
	 * registers the generated contributionItems.
	 *
	 * @param pContributionManager
	 *            the contribution manager to fill with the content of the
	 *            pActionGroup.
	 * @param pActionGroup
	 *            the actionGroup to expand in the pContributionManager.
	 */
	private void fillContributionManager(final IContributionManager pContributionManager,
			final ActionGroup pActionGroup) {

		// Iterates over the child actions to add a contributionItem for each.
		// If the child is a actionGroup, then we use the ActionGroupContributionItem
		// class to display it.

		for (int i = 0; i < pActionGroup.getActionSetCount(); i++) {
			ActionSet actionSet = pActionGroup.getActionSetAt(i);

			// Each action set becomes its own named group, "group_0", "group_1" and so on, and the
			// separator marks the boundary between sets.
			Separator separator = new Separator("group_" + i);
			pContributionManager.add(separator);

			for (IAction childAction : actionSet) {

				BaseContributionItem contributionItem = null;

				if (childAction instanceof ActionGroup) {
					contributionItem = new ActionGroupContributionItem(
							(ActionGroup) childAction);
				} else {
					contributionItem = new ActionContributionItem(childAction);
				}

				pContributionManager.appendToGroup(separator.getGroupName(), contributionItem);
				// An action that appears twice keeps only the last item in this map, so only that
				// item is marked dirty by later updates.
				this.actionToContributionItemMap.put(childAction, contributionItem);
			}
		}
	}

	/**
	 * Fills this contribution manager root menu from the actions of this
	 * support action group.
	 */
	private void fillRootContributionManager() {
		fillContributionManager(getRootContributionManager(), this.rootActionGroup);
	}

	/**
	 * @return an unmodifiable view of the map associating action and their
	 *         parent actionGroup.
	 */
	Map<IAction, ActionGroup> getActionToParentActionGroupMap() {
		return Collections.unmodifiableMap(this.actionToParentActionGroupMap);
	}

	/**
	 * @return an unmodifiable view of the map associating actions and their related contribution item.
	 */
	Map<IAction, BaseContributionItem> getActionToContributionItemMap() {
		return Collections.unmodifiableMap(this.actionToContributionItemMap);
	}

	/**
	 * @return the <i>contributed</i> item created for supplied action.
	 */
	BaseContributionItem getContributionItemFor(final IAction pAction) {
		return this.actionToContributionItemMap.get(pAction);
	}

	/**
	 * Handler for actualStyle property changes.
	 */
	protected void handleActualStylePropertyChange(final PropertyChangeEvent pEvent) {
		final ActionGroup action = (ActionGroup) pEvent.getSource();
		updateUIForAction(action);
	}

	/**
	 * Handler for enabled property changes. Basically asks the parent
	 * contribution manager to update the related actions - and this phase also
	 * change the enable state of the ContributionItem.
	 *
	 * @param pEvent
	 *            the enable change event received.
	 */
	private void handleEnablePropertyChange(final PropertyChangeEvent pEvent) {
		final IAction action = (IAction) pEvent.getSource();
		updateUIForAction(action);
	}

	/**
	 * Handler method to update the UI when the state of the pAction changes due
	 * to some external case (i.e. a property of the action object changed and
	 * the modification impacted the UI).
	 *
	 * @param pAction
	 *            the action which is flagged as updated, requesting its related
	 *            contributionItem to be updated on next cycle.
	 */
	private void updateUIForAction(final IAction pAction) {
		final BaseContributionItem contributionItemForAction = getContributionItemFor(pAction);
		if (contributionItemForAction != null) {
			contributionItemForAction.setDirty(true);

			updateUIForDirtyContributionItems();
		}
	}

	/**
	 * Handler method to update the UI when the actionSets of an observed
	 * actionGroup changes. Basically this method rebuilds the entire Ui.
	 *
	 * @param pEvent
	 *            the propertyChangeEvent reporting the actionGroup actionSets
	 *            changes.
	 */
	private void handleActionGroupActionSetsPropertyChange(PropertyChangeEvent pEvent) {
		rebuildAllFromRoot();
	}

	/**
	 * Rebuilds the entire ui tree, related lists and maps from scratch.
	 */
	private void rebuildAllFromRoot() {

		// Items are disposed before the tree is cleared, and the manager is emptied only after the
		// new tree is built, so that the refill sees fresh maps.
		clearFilledContributionItems();
		clearActionTree();
		buildActionTree(this.rootActionGroup);

		this.getRootContributionManager().removeAll();
		fillRootContributionManager();
		// A non-forced update is enough here since every item is new.
		this.getRootContributionManager().update(false);
		reLayoutRootContributionManagerControl();
	}

	/**
	 * Build the full tree of pActionGroup actions. More precisely builds the
	 * related map forming a reverse-tree from children-to-parent.
	 * <p>
	 * This method listens to sub-actionGroup action sets changes to handle
	 * UI refresh. This will indeed call this method again in order to rebuild a
	 * new entire tree.
	 * </p>
	 *
	 * @param pActionGroup
	 *            the actionGroup from which we begin the building of the sub-tree.
	 */
	private void buildActionTree(final ActionGroup pActionGroup) {

		for (final ActionSet actionSet : pActionGroup.getActionSets()) {
			for (final IAction action : actionSet) {
				// An action that appears under several groups keeps only the last parent seen.
				this.actionToParentActionGroupMap.put(action, pActionGroup);
				// Every action, groups included, gets the enabled listener, so enablement changes
				// on groups also mark their items dirty.
				action.addPropertyChangeListener(this.actionEnabledChangeHandler);
				if (action instanceof ActionGroup) {
					((ActionGroup) action).addPropertyChangeListener(this.actionGroupActionSetsChangeHandler);
					((ActionGroup) action).addPropertyChangeListener(this.actionGroupActualStyleChangeHandler);
				}

				if (action instanceof ActionGroup) {
					buildActionTree((ActionGroup) action);
				}
			}
		}
	}

	private void clearFilledContributionItems() {
		for (final IContributionItem contributionItem : this.actionToContributionItemMap.values()) {
			contributionItem.dispose();
		}

		this.actionToContributionItemMap.clear();
	}

	private void clearActionTree() {
		for (final IAction action : this.actionToParentActionGroupMap.keySet()) {
			action.removePropertyChangeListener(this.actionEnabledChangeHandler);
			if (action instanceof ActionGroup) {
				// Stops listening to action group modifications.
				action.removePropertyChangeListener(this.actionGroupActionSetsChangeHandler);
				action.removePropertyChangeListener(this.actionGroupActualStyleChangeHandler);
			}
		}

		this.actionToParentActionGroupMap.clear();
	}

	@Override
	public void update(final Observable pO, final Object pArg) {
		// In this case, iterates over the action list and updates the items
		// in the contribution manager.

		for (final Map.Entry<IAction, BaseContributionItem> entryItem : this.actionToContributionItemMap.entrySet()) {
			// Marks every item dirty, as an item may have been hidden or shown: the newly hidden
			// ones drop their delegates, and each manager, even one with only hidden items, is
			// refreshed.
			entryItem.getValue().setDirty(true);
		}

		updateUIForDirtyContributionItems();
	}

	private void updateUIForDirtyContributionItems() {
		final Set<IContributionManager> dirtyManagers = new HashSet<IContributionManager>();
		for (final BaseContributionItem item : this.actionToContributionItemMap.values()) {
			if (item.isDirty()) {
				// Each manager is updated once, however many of its items changed.
				dirtyManagers.add(item.getParent());
			}
		}
		for (final IContributionManager manager : dirtyManagers) {
			manager.update(false);
		}
		// Now resets the dirty state of each item of the map - as they have
		// been requested to be updated.
		for (final BaseContributionItem item : this.actionToContributionItemMap.values()) {
			// Every item is cleared, not only the dirty ones, so no item keeps its dirty flag
			// after this call.
			item.setDirty(false);
		}

		reLayoutRootContributionManagerControl();
	}

	/**
	 * Relayout the root contribution manager control.
	 */
	private void reLayoutRootContributionManagerControl() {
		if (getRootContributionManager() instanceof ToolBarManager) {

			final ToolBar toolbar = ((ToolBarManager) getRootContributionManager())
					.getControl();
			if (toolbar != null) {
				Composite parentComposite = toolbar.getParent();
				// Lays out from the grandparent when there is one, so the containers around the
				// toolbar also resize.
				if (parentComposite.getParent() != null) {
					parentComposite = parentComposite.getParent();
				}
				parentComposite.layout(true, true);
			}
		}
	}

	/**
	 * @return the direct parent {@link ActionGroup} if pAction is related to an
	 *         actionGroup direct sub-action,. Otherwise returns
	 *         <code>null</code>.
	 */
	ActionGroup getParentActionGroup(final IAction pAction) {
		return this.actionToParentActionGroupMap.get(pAction);
	}

	/**
	 * @return the observed {@link ActionGroup}.
	 */
	public ActionGroup getRootActionGroup() {
		return this.rootActionGroup;
	}
}
