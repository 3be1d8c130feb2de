/*
 * Builds a toolbar and a context menu for a column viewer from the actions a subclass supplies for
 * the current input value and selected rows. createComposite adds one dynamic contribution item to
 * a ToolBarManager, and listeners on the input and the selection call updatetb, which makes the
 * manager re-run that item's fill. fill rebuilds the quick-access push buttons and a drop-down
 * menu listing every action. The quick-access set is a list of action ids kept in the preference
 * store under mKey and edited through a selection dialog opened from the drop-down. SEPARATOR is a
 * do-nothing action that both menus turn into separators.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.UtilActivator;
import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.preferences.PreferenceStorageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Subclasses supply only getActions; the toolbar and the context menu are both built from its
 * result.
 */
public abstract class AbstractViewerActionCompositeFactory implements
		IViewerActionCompositeFactory {

	private static final String QUICK_ACTIONS_PREFIX = "quickactions."; //$NON-NLS-1$

	/**
	 * Keyed by the runtime subclass: a subclass com.x.OrdersFactory stores under
	 * "quickactions.com.x.OrdersFactory", so all instances of one subclass share a quick-action
	 * list and different subclasses do not.
	 */
	private String mKey = QUICK_ACTIONS_PREFIX
			+ getClass().getName();

	/**
	 * Prefix of the id that SEPARATOR.getId returns.
	 */
	private static final String ID = "sem.separator"; //$NON-NLS-1$

	@Override
	public final Composite createComposite(Composite pParentComposite,
			final IObservableValue pTableDataInput,
			final IObservableList pTableSelectedDataRows) {
		// Single-column compact grid holding only the toolbar; updatetb relies on this nesting
		// when it lays out.
		Composite tableActionsComposite = new Composite(pParentComposite,
				SWT.NONE);
		tableActionsComposite.setLayout(LayoutUtil.createCompactGridLayout(1));

		ToolBar leftToolBar = new ToolBar(tableActionsComposite, SWT.FLAT
				| SWT.HORIZONTAL);
		final ToolBarManager toolbarManager = new ToolBarManager(leftToolBar);
		// RAP custom variant, so the theme can style this toolbar separately.
		leftToolBar.setData("org.eclipse.rap.rwt.customVariant", "data-editor"); //$NON-NLS-1$ //$NON-NLS-2$

		// The only contribution; every tool item in this toolbar is created by its fill.
		toolbarManager.add(new ActionMenuContributionItem(pTableDataInput,
				pTableSelectedDataRows));

		// A selection change refreshes buttons and enablement without relayout.
		final IListChangeListener listListener = new IListChangeListener() {
			@Override
			public void handleListChange(ListChangeEvent pEvent) {
				updatetb(toolbarManager, false);
			}
		};

		// Listeners are registered only for observables that are given; a null input makes
		// getActions receive a null value.
		if (pTableSelectedDataRows != null) {
			pTableSelectedDataRows.addListChangeListener(listListener);
			// On disposal of the parent, detaches the listener so the observable stops calling
			// into the disposed toolbar, and disposes the manager.
			pParentComposite.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent pEvent) {
					pTableSelectedDataRows
							.removeListChangeListener(listListener);
					toolbarManager.dispose();
				}
			});
		}

		// Built through an overridable hook so subclasses can change how input changes are
		// handled.
		final IValueChangeListener listener = createValueChangeListener(toolbarManager);
		if (pTableDataInput != null) {
			pTableDataInput.addValueChangeListener(listener);
			pParentComposite.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent pEvent) {
					pTableDataInput.removeValueChangeListener(listener);

				}
			});
		}

		// First fill with layout, so the parents size themselves to the new buttons.
		updatetb(toolbarManager, true);
		return tableActionsComposite;
	}

	/**
	 * Default reaction to a new input value: rebuild the toolbar items without relayout.
	 */
	protected IValueChangeListener createValueChangeListener(
			final ToolBarManager pManager) {
		final IValueChangeListener listener = new IValueChangeListener() {
			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				updatetb(pManager, false);
			}
		};
		return listener;
	}

	@Override
	public void registerContextMenu(final ColumnViewer pViewer,
			final IObservableValue pTableDataInput,
			final IObservableList pTableSelectedDataRows) {
		final MenuManager menuManager = new MenuManager();
		// Clears the menu before each show, so the listener below rebuilds it from getActions as
		// they stand at that moment.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				// Reads the input value at show time; the selection is passed as the live
				// observable list, not a copy.
				for (IAction action : getActions(
						(pTableDataInput == null) ? null : pTableDataInput
								.getValue(), pTableSelectedDataRows)) {
					if (SEPARATOR.equals(action)) {
						menuManager.add(new Separator());
					} else {
						menuManager.add(action);
					}
				}
			}
		});
		pViewer.getControl()
				.setMenu(menuManager.createContextMenu(pViewer.getControl()));
	}

	/**
	 * Returns the list of actions to display in the menu
	 */
	protected abstract List<IAction> getActions(Object pDataInput,
			java.util.List<?> pSelectedDataRows);

	/**
	 * Returns true for an empty list and for a list of only separators, such as [SEPARATOR,
	 * SEPARATOR]; it returns false as soon as one real action appears. It decides whether the
	 * quick-action entry is added.
	 */
	private boolean isActionEmpty(List<IAction> pActions) {
		if (pActions.isEmpty()) {
			return true;
		}
		for (IAction iAction : pActions) {
			if (!SEPARATOR.equals(iAction)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Non-static so it can call the outer getActions and updatetb and read mKey.
	 */
	class ActionMenuContributionItem extends ContributionItem {

		/**
		 * Recreated on every fill and filled lazily each time the drop-down opens.
		 */
		private Menu mFilterMenu;
		private IObservableList mTableSelectedDataRows;
		private IObservableValue mTableDataInput;

		public ActionMenuContributionItem(
				IObservableValue pTableDataInput,
				IObservableList pTableSelectedDataRows) {
			mTableSelectedDataRows = pTableSelectedDataRows;
			mTableDataInput = pTableDataInput;
		}

		@Override
		public boolean isDynamic() {
			// True makes the ToolBarManager recreate this item's tool items on every update, which
			// is what updatetb relies on.
			return true;
		}

		@SuppressWarnings("unused")
		@Override
		public void fill(final ToolBar pParent, int pIndex) {
			// Actions are indexed by id so stored preference ids can be resolved; SEPARATOR.getId
			// yields a new id per call, so separators get distinct keys.
			final IndexedList<String, IAction> actions = new IndexedList<String, IAction>(
					new Function<IAction, String>() {
						@Override
						public String apply(IAction pElement) {
							return pElement.getId();
						}
					});
			actions.addAll(AbstractViewerActionCompositeFactory.this
					.getActions((mTableDataInput == null) ? null
							: mTableDataInput.getValue(), mTableSelectedDataRows));

			// Stored ids are resolved in stored order and ids getActions no longer supplies are
			// skipped: stored [a, x, b] with actions a and b gives buttons a, b.
			List<String> selectedFromPref = PreferenceStorageUtil.loadList(
					UtilActivator.instance().getPreferenceStore(),
					mKey);
			final List<IAction> selected = new ArrayList<IAction>();
			if (selectedFromPref != null) {
				for (String actionId : selectedFromPref) {
					IAction action = actions.getByIndex(actionId);
					if (action != null) {
						selected.add(action);
					}
				}
			}
			// Enabled state is read once at fill time; it is re-read only on the next update.
			for (final IAction iAction : selected) {
				ToolItem quickItem = new ToolItem(pParent, SWT.PUSH);
				quickItem.setEnabled(iAction.isEnabled());
				// Images are cached in the shared JFace registry under the action id; the
				// descriptor is registered on first use and reused by later fills.
				Image image = JFaceResources.getImage(iAction.getId());
				if (image == null) {
					JFaceResources.getImageRegistry().put(iAction.getId(),
							iAction.getImageDescriptor());
					image = JFaceResources.getImage(iAction.getId());
				}

				quickItem.setImage(image);
				quickItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent pE) {
						iAction.run();
					}
				});
				// The button shows only the image, so the action text becomes its tooltip.
				quickItem.setToolTipText(iAction.getText());
			}

			ToolItem filterDropDownItem = new ToolItem(pParent, SWT.DROP_DOWN);
			filterDropDownItem.setText(Messages.getString(
					"ViewerActionCompositeFactory_Label", RWT.getLocale())); //$NON-NLS-1$

			// Parented to the toolbar and shown by ToolItemOpenMenu when the drop-down is pressed.
			mFilterMenu = new Menu(pParent);
			ToolItemOpenMenu toolItemOpenMenu = new ToolItemOpenMenu(
					filterDropDownItem, mFilterMenu) {

				@Override
				protected void beforeDisplay() {

					// beforeDisplay runs before each opening, so old items are disposed to keep
					// entries from piling up; the rebuild uses the actions captured by the last
					// fill.
					for (MenuItem item : mFilterMenu.getItems()) {
						item.dispose();
					}

					for (final IAction action : actions) {
						if (SEPARATOR.equals(action)) {
							new MenuItem(mFilterMenu, SWT.SEPARATOR);
						} else {
							MenuItem item = new MenuItem(mFilterMenu,
									SWT.PUSH);
							item.setEnabled(action.isEnabled());
							item.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent pE) {
									action.run();
								}
							});
							item.setText(action.getText());
							// The image is looked up only when there is an id, since the registry
							// is keyed by it.
							if (action.getId() != null) {
								Image image = JFaceResources.getImage(action
										.getId());
								if (image == null) {
									JFaceResources.getImageRegistry().put(
											action.getId(),
											action.getImageDescriptor());
									image = JFaceResources.getImage(action
											.getId());
								}

								item.setImage(image);
							}
						}
					}
					// The quick-action entry, after its own separator, appears only if at least
					// one real action exists.
					if (!isActionEmpty(actions)) {
						new MenuItem(mFilterMenu, SWT.SEPARATOR);
						MenuItem item = new MenuItem(mFilterMenu, SWT.PUSH);
						item.setText(Messages.getString(
								"AbstractViewerActionCompositeFactory_Quick", RWT.getLocale())); //$NON-NLS-1$

						item.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(
									SelectionEvent pE) {
								// The dialog offers only real actions, never separators.
								List<IAction> selectable = ListUtil.filter(
										actions, new Predicate<IAction>() {
											@Override
											public boolean apply(
													IAction pObject) {
												return !SEPARATOR
														.equals(pObject);
											}
										});
								ListSelectionDialog dialog = new ListSelectionDialog(
										pParent.getShell(), selectable,
										ArrayContentProvider.getInstance(),
										new LabelProvider() {
											@Override
											public Image getImage(
													Object pElement) {
												IAction action = (IAction) pElement;
												return JFaceResources
														.getImage(action
																.getId());
											}

											@Override
											public String getText(
													Object pElement) {
												IAction action = (IAction) pElement;
												return action.getText();
											}
										},
										Messages.getString("QuickActionDialog_Label", RWT.getLocale())); //$NON-NLS-1$
								dialog.setTitle(Messages.getString(
										"QuickActionDialog_Title", RWT.getLocale())); //$NON-NLS-1$
								// Pre-checks the actions that are currently quick buttons.
								dialog.setInitialElementSelections(selected);
								if (dialog.open() == Window.OK) {
									Object[] res = dialog.getResult();

									// Collects the ids of the checked actions; storing them
									// replaces the previous list entirely.
									List<String> newSelectedIds = new ArrayList<String>(
											res.length);
									for (Object element : res) {
										newSelectedIds
												.add(((IAction) element).getId());
									}
									PreferenceStorageUtil
											.storeList(
													UtilActivator
															.instance()
															.getPreferenceStore(),
													mKey,
													newSelectedIds);
									// The parent is the manager this item was added to; updating
									// with layout lets added or removed buttons change the toolbar
									// width.
									final IContributionManager manager = ActionMenuContributionItem.this.getParent();
									if (manager instanceof ToolBarManager) {
										updatetb(
												(ToolBarManager) manager, true);
									}
								}

							}
						});
					}
				}
			};
		}
	}

	/**
	 * update(true) forces the dynamic item to refill. With pLayout, lays out three levels up:
	 * toolbar, the composite from createComposite, pParentComposite, then its parent, so size
	 * changes propagate; this assumes that nesting exists.
	 */
	private void updatetb(ToolBarManager pManager, boolean pLayout) {
		pManager.update(true);
		if (pLayout) {
			pManager.getControl().getParent().getParent().getParent()
					.layout(true, true);
		}
	}

	/**
	 * Marker action matched with equals; its setters ignore input, its getters return null, false
	 * or 0, and run does nothing.
	 */
	public final static IAction SEPARATOR = new IAction() {
		@Override
		public void setToolTipText(String pText) {
		}

		@Override
		public void setText(String pText) {
		}

		@Override
		public void setMenuCreator(IMenuCreator pCreator) {
		}

		@Override
		public void setImageDescriptor(ImageDescriptor pNewImage) {
		}

		@Override
		public void setId(String pId) {
		}

		@Override
		public void setHoverImageDescriptor(ImageDescriptor pNewImage) {
		}

		@Override
		public void setHelpListener(HelpListener pListener) {
		}

		@Override
		public void setEnabled(boolean pEnabled) {
		}

		@Override
		public void setDisabledImageDescriptor(ImageDescriptor pNewImage) {
		}

		@Override
		public void setDescription(String pText) {
		}

		@Override
		public void setChecked(boolean pChecked) {
		}

		@Override
		public void setActionDefinitionId(String pId) {
		}

		@Override
		public void setAccelerator(int pKeycode) {
		}

		@Override
		public void runWithEvent(Event pEvent) {
		}

		@Override
		public void run() {
		}

		@Override
		public void removePropertyChangeListener(IPropertyChangeListener pListener) {
		}

		@Override
		public boolean isHandled() {
			return false;
		}

		@Override
		public boolean isEnabled() {
			return false;
		}

		@Override
		public boolean isChecked() {
			return false;
		}

		@Override
		public String getToolTipText() {
			return null;
		}

		@Override
		public String getText() {
			return null;
		}

		@Override
		public int getStyle() {
			return 0;
		}

		@Override
		public IMenuCreator getMenuCreator() {
			return null;
		}

		@Override
		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		@Override
		public String getId() {
			// A new random UUID on every call, so two calls never return the same id and no stored
			// preference id can match a separator.
			return ID + UUID.randomUUID();

		}

		@Override
		public ImageDescriptor getHoverImageDescriptor() {
			return null;
		}

		@Override
		public HelpListener getHelpListener() {
			return null;
		}

		@Override
		public ImageDescriptor getDisabledImageDescriptor() {
			return null;
		}

		@Override
		public String getDescription() {
			return null;
		}

		@Override
		public String getActionDefinitionId() {
			return null;
		}

		@Override
		public int getAccelerator() {
			return 0;
		}

		@Override
		public void addPropertyChangeListener(IPropertyChangeListener pListener) {
		}
	};
}
