/*
 * Keeps a linear navigation history of states and exposes Back and Forward toolbar actions, each
 * with a drop-down menu of the states it can reach. Callers add states through recordState as the
 * user navigates. The actions, menu items and removals then move a cursor through the list.
 * Restoring a state is delegated to the HistoryManagerConfiguration, which also supplies menu text
 * and images. The cursor mCurrentNavigationIndex is a 1-based position: the current state is at
 * list index mCurrentNavigationIndex - 1, and 0 means the history is empty. Back and Forward
 * enablement is recomputed after each change.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.images.CommonIcons;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class HistoryActionsManager<T> {
  /**
   * A configuration that restores nothing and gives empty menu text and no image; it backs the
   * EMPTY manager.
   */
  private static final HistoryManagerConfiguration<Object> NOOP_CONFIG =
    new HistoryManagerConfiguration<Object>() {
    @Override
    public void restoreState(Object pState) {
      // nop
    }

    @Override
    public String getMenuTextForState(Object pState) {
      return "";
    }

    @Override
    public Image getMenuImageForState(Object pState) {
      return null;
    }
  };
  /**
   * A single static instance, so everyone who uses it shares its recorded states and action
   * enablement.
   */
  public static final HistoryActionsManager<Object> EMPTY = new HistoryActionsManager<Object>(NOOP_CONFIG);

  private List<T>        mNavigationHistory;
  /**
   * A 1-based cursor: the value n means the n-th entry is shown, and list entries from index n
   * onward form the forward history.
   */
  private int            mCurrentNavigationIndex;
  private Action         mBackAction;
  private Action         mForwardAction;
  private HistoryManagerConfiguration<T> mConfig;

  public HistoryActionsManager(HistoryManagerConfiguration<T> config) {
    super();
    mConfig = config;
    mNavigationHistory = new ArrayList<T>();
    mCurrentNavigationIndex = 0;
    // Back moves the cursor down first, then restores the entry before the new position. For
    // example, a cursor of 3 becomes 2 and list entry 1 is restored.
    mBackAction = new Action(Messages.getString("AbstractNavigationViewer_BackLabel", RWT.getLocale()), IAction.AS_DROP_DOWN_MENU) { //$NON-NLS-1$
          @Override
      public void run() {
        mCurrentNavigationIndex--;
        updateActionStates();
        restoreHistoryState(mNavigationHistory.get(mCurrentNavigationIndex - 1));
      }
    };
    mBackAction.setEnabled(false);
    mBackAction.setImageDescriptor(CommonIcons.BACK.getImageDescriptor());
    mBackAction.setToolTipText(Messages.getString("AbstractNavigationViewer_BackTooltip", RWT.getLocale()));
    mBackAction.setMenuCreator(new IMenuCreator() {
      private Menu mMenuBack;

      @Override
      public Menu getMenu(Menu pParent) {
        mMenuBack = new Menu(pParent);
        initMenu(mMenuBack);
        return mMenuBack;
      }

      private void initMenu(Menu pMenuBack) {
        // Starts at cursor - 2, the entry just before the current one, and walks down to 0, so the
        // most recent earlier state is listed first. With a cursor of 1 the loop doesn't run and
        // the menu is empty.
        for (int i = mCurrentNavigationIndex - 2; i >= 0; i--) {
          MenuItem menuItem = new MenuItem(pMenuBack, SWT.PUSH);
          T toDisplay = mNavigationHistory.get(i);
          fillMenu(menuItem, toDisplay);
          menuItem.addSelectionListener(new ItemSelectionListener(toDisplay));

        }
      }

      @Override
      public Menu getMenu(Control pParent) {
        mMenuBack = new Menu(pParent);
        initMenu(mMenuBack);
        return mMenuBack;
      }

      @Override
      public void dispose() {
        if (mMenuBack != null) {
          mMenuBack.dispose();
        }
      }

    });

    // Forward raises the cursor and restores the entry at the new cursor - 1, the one right after
    // the old current entry. For example, a cursor of 2 becomes 3 and list entry 2 is restored.
    mForwardAction = new Action(Messages.getString("AbstractNavigationViewer_ForwardLabel", RWT.getLocale()), IAction.AS_DROP_DOWN_MENU) { //$NON-NLS-1$
          @Override
      public void run() {
        mCurrentNavigationIndex++;
        updateActionStates();
        restoreHistoryState(mNavigationHistory.get(mCurrentNavigationIndex - 1));
      }

    };
    mForwardAction.setImageDescriptor(CommonIcons.FORWARD.getImageDescriptor());
    mForwardAction.setToolTipText(Messages.getString("AbstractNavigationViewer_ForwardTooltip", RWT.getLocale()));
    mForwardAction.setEnabled(false);
    mForwardAction.setMenuCreator(new IMenuCreator() {

      private Menu mMenuForward;

      @Override
      public Menu getMenu(Menu pParent) {
        mMenuForward = new Menu(pParent);
        initMenu(mMenuForward);
        return mMenuForward;
      }

      @Override
      public Menu getMenu(Control pParent) {
        mMenuForward = new Menu(pParent);
        initMenu(mMenuForward);
        return mMenuForward;
      }

      private void initMenu(Menu pMenu) {
        // Lists the entries after the current one, nearest first; list index
        // mCurrentNavigationIndex is the first entry past the current state.
        for (int i = mCurrentNavigationIndex; i < mNavigationHistory.size(); i++) {
          MenuItem menuItem = new MenuItem(mMenuForward, SWT.PUSH);
          T toDisplay = mNavigationHistory.get(i);
          fillMenu(menuItem, toDisplay);
          menuItem.addSelectionListener(new ItemSelectionListener(toDisplay));
        }
      }

      @Override
      public void dispose() {
        if (mMenuForward != null) {
          mMenuForward.dispose();
        }
      }
    });
  }

  /**
   * Resets to the empty state, which disables both actions.
   */
  public void clearHistory() {
    this.mNavigationHistory.clear();
    this.mCurrentNavigationIndex = 0;
    this.updateActionStates();
  }

  public void removeFomHistory(T pObject) {
    // Removes every occurrence, lowering the index once per removal of an entry at or before the
    // current position.
    int index;
    // Example: with history A,B,A and a cursor of 3, removing A first drops index 0 and lowers the
    // cursor to 2. It then drops index 1, and since 1 < 2 the cursor falls to 1, leaving B
    // current.
    while((index = this.mNavigationHistory.indexOf(pObject)) >= 0){
      this.mNavigationHistory.remove(index);
      if (index < mCurrentNavigationIndex) {
        -- mCurrentNavigationIndex;
      }
    }
    this.updateActionStates();
  }

  private void updateActionStates() {
    // Forward needs entries past the cursor, and Back needs the current entry not to be the first.
    // With an empty list the cursor is 0, so both actions are disabled.
    mForwardAction.setEnabled(mCurrentNavigationIndex < mNavigationHistory.size());
    mBackAction.setEnabled(mCurrentNavigationIndex > 1);
  }

  public void fillToolbar(IToolBarManager pToolbarManager) {
    pToolbarManager.add(mBackAction);
    pToolbarManager.add(mForwardAction);

  }

  /**
   * Recording drops all forward entries before appending. Example: with A,B,C and a cursor of 1 (A
   * shown), B and C are removed and D is appended, giving A,D with a cursor of 2.
   */
  public void recordState(T pInput) {
    int navigationSize = mNavigationHistory.size();
    if (mCurrentNavigationIndex < navigationSize) {
      for (int i = mCurrentNavigationIndex; i < navigationSize; i++) {
        // Always removes at the cursor position, because each removal shifts the later entries
        // down; the loop only counts how many entries to drop.
        mNavigationHistory.remove(mCurrentNavigationIndex);
      }
    }
    mNavigationHistory.add(pInput);
    mCurrentNavigationIndex++;
    updateActionStates();
  }

  private void fillMenu(MenuItem pMenuItem, T state) {
    pMenuItem.setText(mConfig.getMenuTextForState(state));
    pMenuItem.setImage(mConfig.getMenuImageForState(state));
  }

  private void restoreHistoryState(T state) {
    mConfig.restoreState(state);
  }
  
  private class ItemSelectionListener extends SelectionAdapter{
    private T mObjectToDisplay;

    public ItemSelectionListener(T pObjectToDisplay) {
      super();
      mObjectToDisplay = pObjectToDisplay;
    }

    @Override
    public void widgetSelected(SelectionEvent pE) {
      // The cursor comes from the first occurrence of the chosen object, so with duplicates the
      // earliest copy becomes current. Enablement is set here directly rather than through
      // updateActionStates.
      mCurrentNavigationIndex = mNavigationHistory.indexOf(mObjectToDisplay)+1;
      mBackAction.setEnabled(mCurrentNavigationIndex != 1);
      mForwardAction.setEnabled(mCurrentNavigationIndex != mNavigationHistory.size());
      restoreHistoryState(mObjectToDisplay);
    }
  }
  
}
