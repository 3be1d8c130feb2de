/*
 * Shows a browser preview of the design model in the outline slot, with an auto-sync toggle and a
 * refresh button on the toolbar. createControl builds the browser and both actions, then calls
 * setModel, which loads the model's preview URL and reapplies the auto-sync state. While auto-sync
 * is checked, changeListener is registered with the editor's object manager and turns model
 * changes into a delayed refresh. refresh either navigates to a changed URL or asks the loaded
 * page to reload itself. The selection methods are empty, so the page provides no selection.
 */
package com.drarara.ui.platform.modeldesign.designview.v4;

import com.drarara.commons.mda.objmgr.IChangeListener;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.platform.modeldesign.designview.v4.i18n.Messages;
import com.drarara.ui.platform.modeldesign.designview.v4.model.DesignViewModel;

import java.util.Objects;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class DesignPreviewPage implements IRefreshable, IContentOutlinePage {

	/**
	 * Milliseconds used both as the minimum gap between scheduled refreshes and as the timer delay
	 * before one runs.
	 */
	private static final int DEBOUNCE_DELAY = 200;

	/**
	 * Clicks the first element carrying the preview reload class in the loaded page, reloading the
	 * preview without navigating.
	 */
	private static final String JS_RELOAD_PREVIEW = "document.getElementsByClassName('js-sem-form-preview__reload')[0].click();";

	private DesignViewModel model;

	private Browser previewBrowser;

	private RefreshAction action;

	private Action authoSyncAction;

	private DesignViewEditor editor;

	DesignPreviewPage(DesignViewEditor editor, DesignViewModel model) {
		this.model = model;
		this.editor = editor;
	}

	/**
	 * Needs createControl to have run, since it uses previewBrowser and authoSyncAction.
	 */
	public void setModel(DesignViewModel model) {
		this.model = model;
		if (previewBrowser.isDisposed()) {
			return;
		}
		String url = model.getPreviewUrl();
		previewBrowser.setUrl(url);
		// Unregistering before running the toggle action means the listener ends up registered
		// only when auto-sync is checked.
		editor.getWorkUnit().getObjMgr().unregisterChangeListener(changeListener);
		authoSyncAction.run();
	}

	@Override
	public void refresh() {
		if (!previewBrowser.isDisposed()) {
			String url = model.getPreviewUrl();
			// A new URL is navigated to; the same URL is reloaded through the page script instead.
			if (!Objects.equals(previewBrowser.getUrl(), url)) {
				previewBrowser.setUrl(url);
			} else {
				previewBrowser.evaluate(JS_RELOAD_PREVIEW);
			}
		}
	}

	@Override
	public void createControl(Composite parent) {
		previewBrowser = new Browser(parent, SWT.NONE);
		action = new RefreshAction(this);
		// Check-box action: each run reads the checked state and registers or unregisters the
		// change listener to match.
		authoSyncAction = new Action(Messages.getString("AutoSync_Label", RWT.getLocale()), Action.AS_CHECK_BOX) {
			@Override
			public void run() {
				if (authoSyncAction.isChecked()) {
					editor.getWorkUnit().getObjMgr().registerChangeListener(changeListener);
				} else {
					editor.getWorkUnit().getObjMgr().unregisterChangeListener(changeListener);
				}
			}
		};
		authoSyncAction.setImageDescriptor(CommonIcons.AUTOSYNCH.getImageDescriptor());
		// Loads the preview and applies the initial auto-sync state, which starts unchecked, so no
		// listener is registered.
		setModel(model);
	}

	@Override
	public Control getControl() {
		return previewBrowser;
	}

	@Override
	public void setActionBars(IActionBars actionBars) {
		actionBars.getToolBarManager().add(new ActionContributionItem(authoSyncAction));
		actionBars.getToolBarManager().add(new ActionContributionItem(action));
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {

	}

	@Override
	public ISelection getSelection() {
		return null;
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {

	}

	@Override
	public void setSelection(ISelection selection) {

	}

	/**
	 * Initialized before the constructor body runs, so it exists by the time createControl and
	 * setModel use it.
	 */
	private final IChangeListener changeListener = new IChangeListener() {
		long lastRefresh = System.currentTimeMillis();

		private final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				refresh();
			}

		};

		@Override
		public void referenceChanged(ObjMgr pObjMgr, ObjInst pFromObjInst, IDValue pReferenceType,
				String pReferenceName, IDValue pOldToIDValue, IDValue pNewToIDValue) {
			// Only a reference that previously pointed somewhere triggers a refresh; setting one
			// that was null is ignored.
			if (pOldToIDValue != null) {
				change();
			}
		}

		@Override
		public void propertyChanged(ObjMgr pObjMgr, ObjInst pObjInst, IDValue pObjIDValue, String pPropertyName,
				Object pOldPropertyValue, Object pNewPropertyValue) {
			// A property set for the first time from null does not trigger a refresh.
			if (pOldPropertyValue != null) {
				change();
			}
		}

		private void change() {
			// Example: last scheduled at t=1000; a change at t=1100 (gap 100) is dropped, while
			// one at t=1300 (gap 300) schedules refresh for t=1500 and sets lastRefresh to 1300.
			final long delaySinceLastRefresh = System.currentTimeMillis() - lastRefresh;
			if (delaySinceLastRefresh > DEBOUNCE_DELAY) {
				previewBrowser.getDisplay().timerExec(DEBOUNCE_DELAY, runnable);
				lastRefresh = System.currentTimeMillis();
			}
		}

		@Override
		public void objectRemoved(ObjMgr pObjMgr, ObjInst pObjInst, IDValue aReferenceType) {
			change();
		}

		@Override
		public void objectCreated(ObjMgr pObjMgr, ObjInst pObjInst, IDValue aReferenceType) {
			change();
		}

		@Override
		public boolean isListening() {
			return true;
		}
	};

	@Override
	public void dispose() {
		// Removes the listener whether or not auto-sync was on.
		editor.getWorkUnit().getObjMgr().unregisterChangeListener(changeListener);
	}

	@Override
	public void setFocus() {
		previewBrowser.setFocus();
	}
}
